package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Klasa Java dla signatureValidationResult complex type.
 * 
 * <p>Poniższy fragment schematu określa, jaka zawartość jest oczekiwana w tej klasie.
 * 
 * <pre>
 * &lt;complexType name="signatureValidationResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="cert" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="signAlg" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="signFormat" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="signTime" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="verStat" type="{http://ws.wersigncrypt.ws.eclo.security.talronor.com/}verStatus" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "signatureValidationResult", propOrder = {
    "cert",
    "signAlg",
    "signFormat",
    "signTime",
    "verStat"
})
public class SignatureValidationResult {

    // The certificate is carried as a string that this class does not parse, so its encoding is
    // whatever the service sends.
    protected String cert;
    // signAlg and signFormat are plain strings rather than enums, so any value the service sends
    // is accepted without checking.
    protected String signAlg;
    protected String signFormat;
    // This maps to xs:dateTime. XMLGregorianCalendar keeps the offset as sent, and a value sent
    // without one has an undefined timezone, so normalise before comparing times.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar signTime;
    // This is null when verStat is absent. VALID and VALID_WITH_WARNINGS are separate constants
    // and must be tested separately.
    @XmlSchemaType(name = "string")
    protected VerStatus verStat;

    /**
     * Pobiera wartość właściwości cert.
     * 
     * @return
     *     możliwy obiekt
     *     {@link String }
     *     
     */
    public String getCert() {
        return cert;
    }

    /**
     * Ustawia wartość właściwości cert.
     * 
     * @param value
     *     dozwolnony obiekt
     *     {@link String }
     *     
     */
    public void setCert(String value) {
        this.cert = value;
    }

    /**
     * Pobiera wartość właściwości signAlg.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSignAlg() {
        return signAlg;
    }

    /**
     * Ustawia wartość właściwości signAlg.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSignAlg(String value) {
        this.signAlg = value;
    }

    /**
     * Pobiera wartość właściwości signFormat.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSignFormat() {
        return signFormat;
    }

    /**
     * Ustawia wartość właściwości signFormat.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSignFormat(String value) {
        this.signFormat = value;
    }

    /**
     * Pobiera wartość właściwości signTime.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getSignTime() {
        // This returns the stored mutable calendar itself, so changes made through it alter this
        // result.
        return signTime;
    }

    /**
     * Ustawia wartość właściwości signTime.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setSignTime(XMLGregorianCalendar value) {
        this.signTime = value;
    }

    /**
     * Pobiera wartość właściwości verStat.
     * 
     * @return
     *     possible object is
     *     {@link VerStatus }
     *     
     */
    public VerStatus getVerStat() {
        return verStat;
    }

    /**
     * Ustawia wartość właściwości verStat.
     * 
     * @param value
     *     allowed object is
     *     {@link VerStatus }
     *     
     */
    public void setVerStat(VerStatus value) {
        this.verStat = value;
    }

}
