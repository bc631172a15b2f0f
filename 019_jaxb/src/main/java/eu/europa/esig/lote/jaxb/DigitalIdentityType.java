/*
 * JAXB binding for one digital identity, which can be a certificate, a subject name, a key
 * identifier or free content. Any combination may be set, and each non-null field is written in
 * propOrder.
 */
package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DigitalIdentityType complex type: one digital identity: a certificate, a subject name or a key identifier.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DigitalIdentityType", propOrder = {
    "x509Certificate",
    "x509SubjectName",
    "x509SKI",
    "other"
})
public class DigitalIdentityType {

    // JAXB reads and writes byte arrays as base64 text.
    @XmlElement(name = "X509Certificate")
    protected byte[] x509Certificate;
    @XmlElement(name = "X509SubjectName")
    protected String x509SubjectName;
    // Same base64 handling as the certificate; the bytes are kept as they appear.
    @XmlElement(name = "X509SKI")
    protected byte[] x509SKI;
    // Identity forms not covered by the X509 fields go here as free content.
    @XmlElement(name = "Other")
    protected AnyType other;

    // Returns the stored array itself, not a copy, so changing it changes this object.
    public byte[] getX509Certificate() {
        return x509Certificate;
    }

    public void setX509Certificate(byte[] value) {
        this.x509Certificate = value;
    }

    public String getX509SubjectName() {
        return x509SubjectName;
    }

    public void setX509SubjectName(String value) {
        this.x509SubjectName = value;
    }

    public byte[] getX509SKI() {
        return x509SKI;
    }

    public void setX509SKI(byte[] value) {
        this.x509SKI = value;
    }

    public AnyType getOther() {
        return other;
    }

    public void setOther(AnyType value) {
        this.other = value;
    }

}
