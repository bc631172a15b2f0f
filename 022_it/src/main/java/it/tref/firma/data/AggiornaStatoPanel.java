/*
 * Immutable value that reports one file's progress; all three fields are fixed by the constructor.
 */
package it.tref.firma.data;

/**
 * A progress step of the signing or refusing of the files: which file (its index in the list),
 * the message, and the state (0 waiting, 1 in progress, 2 done, 3 error).
 */
public class AggiornaStatoPanel {

	private final int index;
	private final String messaggio;
	/**
	 * The state is a plain int with no range check, so values outside 0 to 3 are stored as given.
	 */
	private final int stato;

	public AggiornaStatoPanel(int index, String messaggio, int stato) {
		this.index = index;
		this.messaggio = messaggio;
		this.stato = stato;
	}

	public int getIndex() {
		return index;
	}

	public String getMessaggio() {
		return messaggio;
	}

	public int getStato() {
		return stato;
	}
}
