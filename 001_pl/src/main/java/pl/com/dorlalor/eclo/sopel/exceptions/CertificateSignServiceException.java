/*
 * Sign-service exception that adds a key error code from its nested enum; each constructor stores
 * the code next to the message and an optional cause, and getKeyErrorCode reads it back.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

public class CertificateSignServiceException extends SignServiceException {
	private KeyErrorCode keyErrorCode;

	public static enum KeyErrorCode {
		E_OK, E_NO_KEYS_ON_TOKEN, E_TOKEN_NOT_FOUND, E_INCORRECT_PIN, E_ERROR_READING_FROM_TOKEN, E_ERROR_SIGNING_WITH_PRIVATE_KEY, E_KEY_NOT_FOUND
        }

    /**
     * The inherited ExceptionErrorCode stays null here because only the message goes to the base
     * class, so getErrorCode() returns null for these instances.
     */
    public CertificateSignServiceException(String message, KeyErrorCode keyErrorCode) {
        super(message);
        this.keyErrorCode = keyErrorCode;
    }

    public CertificateSignServiceException(String message, KeyErrorCode keyErrorCode, Throwable cause) {
        super(message, cause);
        this.keyErrorCode = keyErrorCode;
    }

    public KeyErrorCode getKeyErrorCode() {
        return keyErrorCode;
    }
}
