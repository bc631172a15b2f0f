/*
 * Checked exception with the two usual constructors. The second keeps the underlying failure as
 * its cause.
 */
package pl.com.dorlalor.provider.exception;

/**
 * Making a key pair and its self-signed certificate failed.
 */
public class KeyGenerateException extends Exception {

	private static final long serialVersionUID = 1L;

	public KeyGenerateException(String message) {
		super(message);
	}

	public KeyGenerateException(String message, Throwable cause) {
		super(message, cause);
	}
}
