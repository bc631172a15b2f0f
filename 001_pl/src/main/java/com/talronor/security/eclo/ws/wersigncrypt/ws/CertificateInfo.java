/*
 * Holds descriptive data about one certificate as a JAXB-bound bean: the begin and end dates,
 * issuer and subject names, the sn value and a SignCertVerification result. It has plain getters
 * and setters with no checks, so every field may be null.
 */
package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Field access makes JAXB read and write the fields directly, not through the accessors. Every
 * bound field must appear in propOrder, which fixes the order of the XML child elements, so a new
 * field has to be added there too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "certificateInfo", propOrder = {
    "beginDate",
    "endDate",
    "issuerDn",
    "sn",
    "subjectDn",
    "verificationResult"
})
public class CertificateInfo {

    // Mapped as xs:dateTime. A null value is left out of the XML.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar beginDate;

    // Same xs:dateTime mapping as beginDate. Nothing here checks that it falls after beginDate.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar endDate;

    protected String issuerDn;

    protected String sn;

    protected String subjectDn;

    protected SignCertVerification verificationResult;

    public XMLGregorianCalendar getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(XMLGregorianCalendar value) {
        this.beginDate = value;
    }

    public XMLGregorianCalendar getEndDate() {
        return endDate;
    }

    public void setEndDate(XMLGregorianCalendar value) {
        this.endDate = value;
    }

    public String getIssuerDn() {
        return issuerDn;
    }

    public void setIssuerDn(String value) {
        this.issuerDn = value;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String value) {
        this.sn = value;
    }

    public String getSubjectDn() {
        return subjectDn;
    }

    public void setSubjectDn(String value) {
        this.subjectDn = value;
    }

    public SignCertVerification getVerificationResult() {
        return verificationResult;
    }

    public void setVerificationResult(SignCertVerification value) {
        this.verificationResult = value;
    }
}
