/*
 * Turns DSS enums and extension types into display text by building a key from a fixed prefix plus
 * the constant name and passing it to Translator.translateMessage.
 */
package pl.com.dorlalor.pki.dss.utils;

import eu.europa.esig.dss.enumerations.SubIndication;
import eu.europa.esig.dss.validation.process.MessageTag;

import java.security.cert.CRLReason;

import pl.com.dorlalor.eclo.sopel.types.SopelExtensionType;

public class DSSTranslator {

	public static String translate(SubIndication subIndication) {
			return Translator.translateMessage("SubIndication."+subIndication.name());
	}

	public static String translate(MessageTag errorCode) {
			return Translator.translateMessage("MessageTag."+errorCode.name());
	}

	public static String translate(CRLReason reason) {
			return Translator.translateMessage("CRLReason."+reason.name());
	}

	public static String translate(SopelExtensionType type) {
		// A null type yields an empty string. Otherwise the name is lowercased, so X_L becomes the
		// key "ExtensionType.x_l".
		if (type==null) return "";
		return Translator.translateMessage("ExtensionType."+type.name().toLowerCase());
	}
}
