/*
 * Gson turns it into the JSON body of setFile, with fields token and file; the no-arg constructor
 * lets Gson build it from JSON too.
 */
package it.tref.firma.shared;

import java.io.Serializable;

/**
 * A signed file sent back to the service: the session token and the CMS (Base64).
 */
public class FileToSave implements Serializable {

	private static final long serialVersionUID = 1L;

	private String token;
	private String file;

	public FileToSave() {
	}

	public FileToSave(String token, String file) {
		this.token = token;
		this.file = file;
	}

	public String getToken() {
		return token;
	}

	public String getFile() {
		return file;
	}
}
