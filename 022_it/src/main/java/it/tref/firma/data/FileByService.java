/*
 * Holds a name and content fixed by the constructor. getFile returns the same array it was given,
 * not a copy.
 */
package it.tref.firma.data;

/**
 * A document fetched from the service: its name and content.
 */
public class FileByService {

	private String nomeFile;
	private byte[] file;

	public FileByService(String nomeFile, byte[] file) {
		this.nomeFile = nomeFile;
		this.file = file;
	}

	public String getNomeFile() {
		return nomeFile;
	}

	public byte[] getFile() {
		return file;
	}
}
