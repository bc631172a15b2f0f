/*
 * Mutable holder filled by setters. esito defaults to false and file to null until set, and the
 * byte array is kept exactly as given.
 */
package it.tref.firma.data;

/**
 * Outcome of a signing: whether it succeeded and the signed file (CMS).
 */
public class FileByFirma {

	private boolean esito;
	private byte[] file;

	public boolean isEsito() {
		return esito;
	}

	public void setEsito(boolean esito) {
		this.esito = esito;
	}

	public byte[] getFile() {
		return file;
	}

	public void setFile(byte[] file) {
		this.file = file;
	}
}
