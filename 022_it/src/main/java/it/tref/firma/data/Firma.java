/*
 * Mutable holder whose fields all start null and are set independently. Nothing here enforces that
 * only the result or only the error is filled, and the arrays are stored and returned as given.
 */
package it.tref.firma.data;

/**
 * One signature made on the card: the signature value and the signer's certificate (DER), or the
 * error message.
 */
public class Firma {

	private String errorMessage;
	private byte[] certBytes;
	private byte[] encDigestBytes;

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public byte[] getCertBytes() {
		return certBytes;
	}

	public void setCertBytes(byte[] certBytes) {
		this.certBytes = certBytes;
	}

	public byte[] getEncDigestBytes() {
		return encDigestBytes;
	}

	public void setEncDigestBytes(byte[] encDigestBytes) {
		this.encDigestBytes = encDigestBytes;
	}
}
