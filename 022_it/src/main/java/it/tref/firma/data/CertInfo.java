/*
 * Reads names from a certificate's subject by parsing the distinguished name as an LDAP name and
 * taking the first RDN of the requested type.
 */
package it.tref.firma.data;

import java.security.cert.X509Certificate;
import java.util.Map;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

/**
 * A certificate as the screens show it: its common name, and the holder's given name, surname and
 * fiscal code (the subject's serial number, without its "TINIT-" prefix).
 */
public class CertInfo {

	/**
	 * Passed to getName so that these attribute OIDs are printed as keywords, which value can then
	 * match by name.
	 */
	private static final Map<String, String> KEYWORDS = Map.of("2.5.4.42", "GIVENNAME", "2.5.4.4", "SURNAME", "2.5.4.5", "SERIALNUMBER");

	private X509Certificate certificate;
	private String name;

	public CertInfo() {
	}

	public CertInfo(X509Certificate certificate) {
		this.certificate = certificate;
		// The display name is computed once here. setName can replace it, and the no-argument
		// constructor leaves both fields null.
		this.name = toCNName(certificate.getSubjectX500Principal().getName());
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNome() {
		return attribute("GIVENNAME");
	}

	public String getCognome() {
		return attribute("SURNAME");
	}

	public String getCodiceFiscale() {
		String serial = attribute("SERIALNUMBER");
		// For example, a serial of TINIT-ABC123 gives ABC123, and any other value, or null, comes
		// back unchanged.
		return serial != null && serial.startsWith("TINIT-") ? serial.substring(6) : serial;
	}

	private String attribute(String keyword) {
		return value(certificate.getSubjectX500Principal().getName(X500Principal.RFC2253, KEYWORDS), keyword);
	}

	/** The CN of a distinguished name (or the whole name where it has none). */
	public static String toCNName(String principal) {
		String cn = value(principal, "CN");
		return cn != null ? cn : principal;
	}

	private static String value(String principal, String type) {
		try {
			for (Rdn rdn : new LdapName(principal).getRdns()) {
				// Type matching ignores case, and any parse failure ends in null, the same as a
				// missing attribute.
				if (rdn.getType().equalsIgnoreCase(type)) {
					return rdn.getValue().toString();
				}
			}
		} catch (Exception e) {
			// not a parsable name
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
