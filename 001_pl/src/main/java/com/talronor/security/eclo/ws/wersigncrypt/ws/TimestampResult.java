package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Klasa Java dla timestampResult complex type.
 * 
 * <p>Poniższy fragment schematu określa, jaka zawartość jest oczekiwana w tej klasie.
 * 
 * <pre>
 * &lt;complexType name="timestampResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="certVerStatus" type="{http://ws.wersigncrypt.ws.eclo.security.talronor.com/}verStatus" minOccurs="0"/>
 *         &lt;element name="issuer" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="signTime" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="signVerStatus" type="{http://ws.wersigncrypt.ws.eclo.security.talronor.com/}verStatus" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "timestampResult", propOrder = {
    "certVerStatus",
    "issuer",
    "signTime",
    "signVerStatus"
})
public class TimestampResult {

    // certVerStatus and signVerStatus are set independently, and either may be null, so one being
    // VALID says nothing about the other.
    @XmlSchemaType(name = "string")
    protected VerStatus certVerStatus;
    // The issuer is a plain string and is not parsed here.
    protected String issuer;
    // This signTime belongs to the timestamp and is distinct from
    // SignatureValidationResult.signTime. Both map to xs:dateTime and may lack a timezone.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar signTime;
    // This is written as the VerStatus constant name, like certVerStatus above.
    @XmlSchemaType(name = "string")
    protected VerStatus signVerStatus;

    /**
     * Pobiera wartość właściwości certVerStatus.
     * 
     * @return
     *     możliwy obiekt
     *     {@link VerStatus }
     *     
     */
    public VerStatus getCertVerStatus() {
        return certVerStatus;
    }

    /**
     * Ustawia wartość właściwości certVerStatus.
     * 
     * @param value
     *     dozwolnony obiekt
     *     {@link VerStatus }
     *     
     */
    public void setCertVerStatus(VerStatus value) {
        this.certVerStatus = value;
    }

    /**
     * Pobiera wartość właściwości issuer.
     * 
     * @return
     *     możliwy obiekt
     *     {@link String }
     *     
     */
    public String getIssuer() {
        return issuer;
    }

    /**
     * Ustawia wartość właściwości issuer.
     * 
     * @param value
     *     dozwolnony obiekt
     *     {@link String }
     *     
     */
    public void setIssuer(String value) {
        this.issuer = value;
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
        // This returns the stored mutable calendar itself, not a copy.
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
     * Pobiera wartość właściwości signVerStatus.
     * 
     * @return
     *     possible object is
     *     {@link VerStatus }
     *     
     */
    public VerStatus getSignVerStatus() {
        return signVerStatus;
    }

    /**
     * Ustawia wartość właściwości signVerStatus.
     * 
     * @param value
     *     allowed object is
     *     {@link VerStatus }
     *     
     */
    public void setSignVerStatus(VerStatus value) {
        this.signVerStatus = value;
    }

}
