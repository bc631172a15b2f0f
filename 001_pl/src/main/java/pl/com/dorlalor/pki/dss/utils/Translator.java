/*
 * Looks up Polish (pl_PL) texts for CustomMessage values in the "messages" resource bundle, with
 * keys such as "CustomMessage.CERT_NOT_STRICT_TRUSTED".
 */
package pl.com.dorlalor.pki.dss.utils;

import java.util.Locale;
import java.util.ResourceBundle;

public class Translator {
	
	public static final Locale CURRENT_LOCALE = new Locale("pl", "PL");
	
	public static enum CustomMessage {

		CERT_NOT_STRICT_TRUSTED
	}
	
	public static String translate(CustomMessage message) {
		
		return translateMessage("CustomMessage." + message.name());
	}

	private static ResourceBundle resourceBundle;

	static String translateMessage(String text) {

		// The bundle is loaded on first use and then reused.
		if (resourceBundle == null) {

			resourceBundle = ResourceBundle.getBundle("messages", CURRENT_LOCALE);
		}

		return resourceBundle.getString(text);
	}
}
