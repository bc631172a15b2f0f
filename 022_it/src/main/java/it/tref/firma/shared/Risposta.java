/*
 * Carries the outcome code and a typed payload, either filled by Gson from the service's JSON or
 * built locally by FirmaService. Because the code defaults to ERRORE, an envelope made with the
 * no-arg constructor, or read from JSON lacking that field, reads as an error, never as success.
 */
package it.tref.firma.shared;

import java.io.Serializable;

/**
 * Envelope of every answer of the document service: the outcome code (0 done, 2 no such user,
 * 3 login needed or token expired, 4 no file, 5 no case, 6 application error) and the object.
 */
public class Risposta<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** No answer from the service. */
	public static final int ERRORE = 6;

	private int risposta = ERRORE;
	private T obj;

	public Risposta() {
	}

	public Risposta(int risposta, T obj) {
		this.risposta = risposta;
		this.obj = obj;
	}

	public int getRisposta() {
		return risposta;
	}

	public void setRisposta(int risposta) {
		this.risposta = risposta;
	}

	public T getObj() {
		return obj;
	}

	public void setObj(T obj) {
		this.obj = obj;
	}
}
