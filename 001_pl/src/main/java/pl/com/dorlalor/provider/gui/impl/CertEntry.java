/*
 * Holds one row of a certificate list: the constructor reads subject, issuer, validity dates and
 * serial number from an X509Certificate once, and the getters return those stored values. Dates
 * come out either as Date.toString text or in dd/MM/yyyy HH:mm:ss form.
 */
package pl.com.dorlalor.provider.gui.impl;

import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Klasa reprezentująca wpis na liście certyfikatów.
 */
public class CertEntry {
	/**
	 * Indykator czy dany wpis ma być zaznaczony jako używany podznasz jąc nastepnie ten certyfikat.
	 */
	public Boolean selected = false;
	private X509Certificate cert;
	private String alias;
	private String subject;
	private String issuer;
	private Date validTo;
	private String serialNumber;
	private Date validFrom;
	
	
	/**
	 * With this constructor every field except selected stays null, so the date getters would
	 * throw NullPointerException.
	 */
	public CertEntry() {
	}
	
	
	/**
	 * Metoda tworząca obiekt na podstawie certyfikatu i konkretnego alias.
	 */
	public CertEntry(String alias, X509Certificate cert) {
		this.cert = cert;
		this.alias = alias;
		// Requires a non-null cert, since its methods are called directly.
		this.subject = cert.getSubjectDN().getName();
		this.issuer = cert.getIssuerDN().getName();
		this.validTo = cert.getNotAfter();
		this.validFrom = cert.getNotBefore();
		// Hex without leading zeros, e.g. serial 255 becomes "ff".
		this.serialNumber = cert.getSerialNumber().toString(16);
	}
	
	
	public Boolean getSelected() {
		return this.selected;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	public String getSubject() {
		return this.subject;
	}
	public String getIssuer() {
		return this.issuer;
	}
	public String getValidityTo() {
		return this.validTo.toString();
	}
	public String getValidityFrom() {
		return this.validFrom.toString();
	}
	public String getSerialNumber() {
		return this.serialNumber;
	}
	public X509Certificate getCert() {
		return this.cert;
	}
	public String getAlias() {
		return this.alias;
	}
	
	public String getShortValidTotDate() {
		// The formatter is built per call and renders in the JVM default time zone.
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		return df.format(this.validTo);
	}
	
	public String getShortValidityFrom() {
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		return df.format(this.validFrom);
	}
}
