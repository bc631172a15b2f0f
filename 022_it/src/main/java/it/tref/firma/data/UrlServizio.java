/*
 * Holds one service entry and renders it as comma-separated text in two forms, one with the preset
 * flag and one without.
 */
package it.tref.firma.data;

/**
 * A document service the client can connect to: its name, its URL, whether it comes preset with
 * the application and whether it is the one in use.
 */
public class UrlServizio {

	private String nomeServizio;
	private String url;
	private boolean preimpostato;
	private boolean attualmenteSelezionato;

	public UrlServizio() {
	}

	public UrlServizio(String nomeServizio, String url, boolean preimpostato, boolean attualmenteSelezionato) {
		this.nomeServizio = nomeServizio;
		this.url = url;
		this.preimpostato = preimpostato;
		this.attualmenteSelezionato = attualmenteSelezionato;
	}

	public String getNomeServizio() {
		return nomeServizio;
	}

	public void setNomeServizio(String nomeServizio) {
		this.nomeServizio = nomeServizio;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isPreimpostato() {
		return preimpostato;
	}

	public boolean isAttualmenteSelezionato() {
		return attualmenteSelezionato;
	}

	public void setAttualmenteSelezionato(boolean attualmenteSelezionato) {
		this.attualmenteSelezionato = attualmenteSelezionato;
	}

	/** "name,url,preset", as the saved service is read back. */
	public String toStringForSave() {
		// For example, name A, url u and preset true give "A,u,true". No escaping is done, so the
		// three fields split back correctly only if neither the name nor the URL contains a comma.
		return nomeServizio + "," + url + "," + preimpostato;
	}

	/** "name,url", as the saved list of services is read back in pairs. */
	@Override
	public String toString() {
		// The same text without the flag, so each service gives a name and URL pair as two
		// comma-separated items.
		return nomeServizio + "," + url;
	}
}
