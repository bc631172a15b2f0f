/*
 * Copies the subject name parts of a DSS certificate into six strings that JAXB writes as elements
 * cn, e, o, c, ou, l in that order. getCommonName feeds cn, getEmail feeds e, getOrganizationName
 * feeds o, getCountryName feeds c, getOrganizationalUnit feeds ou, and getLocality feeds l. The
 * no-argument constructor gives all-empty values for CertificateInfo's placeholder.
 */
package com.cz.cgm.tsman.erepository.timestamp.medicus;

import com.cz.cgm.tsman.erepository.timestamp.support.MedicusSupport;

import eu.europa.esig.dss.diagnostic.CertificateWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(propOrder = { "cn", "e", "o", "c", "ou", "l" })
public class Subject {
	private final String cn;
    private final String e;
    private final String o;
    private final String c;
    private final String ou;
    private final String l;
	
	public Subject() {
		this.cn = "";
		this.e = "";
		this.o = "";
		this.c = "";
		this.ou = "";
		this.l = "";
	}
	
	// Every value passes through MedicusSupport.emptyIfNull, so a name part missing from the
	// certificate is handled there instead of here.
	public Subject(CertificateWrapper signingCertificate) {
		this.cn = MedicusSupport.emptyIfNull(signingCertificate.getCommonName());
		this.e = MedicusSupport.emptyIfNull(signingCertificate.getEmail());
		this.o = MedicusSupport.emptyIfNull(signingCertificate.getOrganizationName());
		this.c = MedicusSupport.emptyIfNull(signingCertificate.getCountryName());
		this.ou = MedicusSupport.emptyIfNull(signingCertificate.getOrganizationalUnit());
		this.l = MedicusSupport.emptyIfNull(signingCertificate.getLocality());
	}
	@XmlElement
	public String getCn() {
		return cn;
	}
	@XmlElement
	public String getE() {
		return e;
	}
	@XmlElement
	public String getO() {
		return o;
	}
	@XmlElement
	public String getC() {
		return c;
	}
	@XmlElement
	public String getOu() {
		return ou;
	}
	@XmlElement
	public String getL() {
		return l;
	}
}
