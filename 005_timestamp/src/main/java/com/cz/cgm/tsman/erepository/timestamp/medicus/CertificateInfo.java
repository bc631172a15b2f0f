/*
 * Flattens a DSS certificate into six XML elements, written by JAXB in the order given by
 * propOrder. The certificate constructor reads issuer, serial number, digest, validity dates and
 * subject from a CertificateWrapper. The no-argument constructor builds an all-empty instance,
 * which Signature and Timestamp use when no certificate is present.
 */
package com.cz.cgm.tsman.erepository.timestamp.medicus;

import com.cz.cgm.tsman.erepository.timestamp.support.MedicusSupport;

import eu.europa.esig.dss.diagnostic.CertificateWrapper;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(propOrder = { "issuer", "serialNumber", "thumbprint", "notBefore", "notAfter", "subject" })
public class CertificateInfo {
	
	private final String issuer;
    private final String serialNumber;
    private final String thumbprint;
    private final String notBefore;
    private final String notAfter;
    private final Subject subject;
    
    
	public CertificateInfo() {
		this.issuer = "";
		this.serialNumber = "";
		this.thumbprint = "";
		this.notBefore = "";
		this.notAfter = "";
		this.subject = new Subject();
	}
	
	// The signingCertificate argument must be non-null because every line below calls a method on
	// it. Each text value goes through MedicusSupport helpers before it is stored.
	public CertificateInfo(CertificateWrapper signingCertificate) {
		this.issuer = MedicusSupport.emptyIfNull(signingCertificate.getCertificateIssuerDN());
		this.serialNumber = MedicusSupport.emptyIfNull(signingCertificate.getSerialNumber());
		// The thumbprint is the certificate's digest value printed as uppercase hex, so the two
		// bytes 0x0a, 0xff become "0AFF".
		String thumbprint = DatatypeConverter.printHexBinary(signingCertificate.getDigestAlgoAndValue().getDigestValue());
		this.thumbprint = MedicusSupport.emptyIfNull(thumbprint);
		// Both validity bounds are formatted by MedicusSupport.toMedicusTime, so they come out in
		// the same form as the signature dates in Signature.
		this.notBefore = MedicusSupport.toMedicusTime(signingCertificate.getNotBefore());
		this.notAfter = MedicusSupport.toMedicusTime(signingCertificate.getNotAfter());
		this.subject = new Subject(signingCertificate);
	}
	
	@XmlElement
	public String getIssuer() {
		return issuer;
	}
	@XmlElement
	public String getSerialNumber() {
		return serialNumber;
	}
	@XmlElement
	public String getThumbprint() {
		return thumbprint;
	}
	@XmlElement
	public String getNotBefore() {
		return notBefore;
	}

	@XmlElement
	public String getNotAfter() {
		return notAfter;
	}
	@XmlElement
	public Subject getSubject() {
		return subject;
	}

}
