/*
 * Carries the validation outcome for one certificate as a JAXB bean: the cert value, status text
 * and description, issuer, issuing and revocation times, signature algorithm, and two status
 * fields, one typed VerStatus and one free text. Instances are the entries of listCertValid in
 * both enhanced validation result classes.
 */
package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * JAXB binds the fields themselves. propOrder must name each of them and sets the order of the XML
 * child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "certificateValidationResult", propOrder = {
    "cert",
    "certStatus",
    "certStatusDesc",
    "issuer",
    "issuingTime",
    "revocationTime",
    "sigAlg",
    "verStat",
    "verifStatus"
})
public class CertificateValidationResult {

    protected String cert;

    protected String certStatus;

    protected String certStatusDesc;

    protected String issuer;

    // xs:dateTime mapping. The field stays null, and is omitted from the XML, when no time was
    // set.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar issuingTime;

    // Same xs:dateTime mapping as issuingTime. Null means no revocation time is sent.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar revocationTime;

    protected String sigAlg;

    // Declared as xs:string in the schema, while the Java side keeps the VerStatus type.
    @XmlSchemaType(name = "string")
    protected VerStatus verStat;

    // A free-text status kept beside verStat. No code links the two, so each has to be set on its
    // own.
    protected String verifStatus;

    public String getCert() {
        return cert;
    }

    public void setCert(String value) {
        this.cert = value;
    }

    public String getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(String value) {
        this.certStatus = value;
    }

    public String getCertStatusDesc() {
        return certStatusDesc;
    }

    public void setCertStatusDesc(String value) {
        this.certStatusDesc = value;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String value) {
        this.issuer = value;
    }

    public XMLGregorianCalendar getIssuingTime() {
        return issuingTime;
    }

    public void setIssuingTime(XMLGregorianCalendar value) {
        this.issuingTime = value;
    }

    public XMLGregorianCalendar getRevocationTime() {
        return revocationTime;
    }

    public void setRevocationTime(XMLGregorianCalendar value) {
        this.revocationTime = value;
    }

    public String getSigAlg() {
        return sigAlg;
    }

    public void setSigAlg(String value) {
        this.sigAlg = value;
    }

    public VerStatus getVerStat() {
        return verStat;
    }

    public void setVerStat(VerStatus value) {
        this.verStat = value;
    }

    public String getVerifStatus() {
        return verifStatus;
    }

    public void setVerifStatus(String value) {
        this.verifStatus = value;
    }
}
