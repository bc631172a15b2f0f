/*
 * Holds the answer of the service's style call, filled field by field by Gson. The logo string is
 * Base64 of the image file's bytes, which decode back to exactly those bytes.
 */
package it.tref.firma.shared;

import java.io.Serializable;
import java.util.List;

/**
 * The service's look: look-and-feel properties ("nimrodlf.key=value") and the logo (Base64).
 */
public class Stile implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> listNumrodlfProperty;
	private String logo;

	public List<String> getListNumrodlfProperty() {
		return listNumrodlfProperty;
	}

	public void setListNumrodlfProperty(List<String> listNumrodlfProperty) {
		this.listNumrodlfProperty = listNumrodlfProperty;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
