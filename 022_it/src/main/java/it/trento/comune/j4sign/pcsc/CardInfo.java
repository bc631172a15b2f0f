/*
 * Keeps card attributes by name in a hashtable; getProperty casts each stored value to String.
 */
package it.trento.comune.j4sign.pcsc;

import java.util.Hashtable;

public class CardInfo {

	private Hashtable<String, Object> infos = new Hashtable<String, Object>();

	public void addProperty(String attribute, Object value) {
		infos.put(attribute, value);
	}

	public String getProperty(String attribute) {
		return (String) infos.get(attribute);
	}

}
