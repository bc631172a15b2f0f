/*
 * Checks a smart card PIN by opening a PKCS#11 session with it and logging out at once, then turns
 * any token error into a short Italian message. A null return means the session opened; a non-null
 * string says why the check failed or that no PIN was given.
 */
package it.tref.firma.util;

import iaik.pkcs.pkcs11.TokenException;

import it.trento.comune.j4sign.pkcs11.PKCS11Signer;
import it.trento.comune.j4sign.pkcs11.PKCS11SignerWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartCardUtil {

	private static final Logger _log = LoggerFactory
			.getLogger(SmartCardUtil.class);

	public static String controlloPinSmartCard(char[] pin) {

		// Stays null, so the wrapper is asked for a signer with a null provider implementation.
		String providerImpl = null;
		// Stringa di ritorno degli errori
		String errorMessage = null;

		// Istanza Provider

		PKCS11Signer pkcs11Signer = PKCS11SignerWrapper.getInstance()
				.getPkcs11Signer(providerImpl);

		// Controllo che il PIN non sia nullo; recupero l'errore

		if (pin != null) {
			try {
				// The session is opened only to prove the PIN, so it is logged out right after.
				pkcs11Signer.openSession(pin);
				pkcs11Signer.logout();
			} catch (TokenException ex) {

				_log.debug("Messaggio helper.openSession(): {}", ex.getMessage());

				// Prefixes are tested in order; for example a message starting with CKR_PIN_LOCKED
				// yields "PIN bloccato", and an unmatched one falls to the generic text with the
				// message appended.
				if (ex.toString().startsWith(
						"iaik.pkcs.pkcs11.wrapper.PKCS11Exception: "
								+ "CKR_PIN_INCORRECT")
						|| ex.toString().startsWith("CKR_PIN_INCORRECT")) {
					errorMessage = "PIN sbagliato";
				} else if (ex.getMessage().startsWith("CKR_PIN_LOCKED")) {
					errorMessage = "PIN bloccato";
				} else if (ex.getMessage().startsWith("CKR_PIN_LEN_RANGE")) {
					errorMessage = "PIN sbagliato: lunghezza sbagliata";
				} else if (ex.getMessage().startsWith("CKR_TOKEN_NOT_RECOGNIZED")) {
					errorMessage = "CKR_TOKEN_NOT_RECOGNIZED";
				} else if (ex.getMessage().startsWith("CKR_FUNCTION_FAILED")) {
					errorMessage = "CKR_FUNCTION_FAILED";
				} else if (ex.getMessage().startsWith("CKR_ARGUMENTS_BAD")) {
					errorMessage = "CKR_ARGUMENTS_BAD";
				} else {
					errorMessage = "PKCS11Exception:\n" + ex.getMessage() + ".";
				}
			}
			_log.debug("Pin corretto.");
		} else {
			// A null PIN skips the token entirely and is reported as an error.
			errorMessage = "Pin non inserito";
			_log.error("Errore pin: {}", errorMessage);
		}
		return errorMessage;
	}
}
