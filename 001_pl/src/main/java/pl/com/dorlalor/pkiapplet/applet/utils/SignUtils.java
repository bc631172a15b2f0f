/*
 * Produces a Base64 signature of a text in one call. An EC key selects SHA256withECDSA, and every
 * other key algorithm gets SHA256withRSA, which fails at initSign with an InvalidKeyException if
 * the key is not RSA.
 */
package pl.com.dorlalor.pkiapplet.applet.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

/**
 * Signs a text with a private key: SHA-256 with the key's algorithm over the UTF-8 bytes, the
 * signature in Base64.
 */
public class SignUtils {

	public static String signMessageWithPrivateKey(String message, PrivateKey privateKey) throws GeneralSecurityException {
		Signature signature = Signature.getInstance("EC".equals(privateKey.getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA");
		signature.initSign(privateKey);
		// The text is always encoded as UTF-8, so a verifier must hash the same UTF-8 bytes.
		signature.update(message.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(signature.sign());
	}
}
