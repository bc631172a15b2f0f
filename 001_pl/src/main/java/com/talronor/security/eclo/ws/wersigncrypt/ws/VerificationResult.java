package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for verificationResult complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="verificationResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="certPathVerificationStatus" type="verStatus" minOccurs="0"/>
 *         &lt;element name="errorText" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="fromTSL" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="gracePeriod" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sopelFile" type="sopelFile" minOccurs="0"/>
 *         &lt;element name="sopelStatus" type="sopelStatus" minOccurs="0"/>
 *         &lt;element name="verificationStatus" type="verStatus" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "verificationResult", propOrder = {
        "certPathVerificationStatus",
        "errorText",
        "fromTSL",
        "gracePeriod",
        "sopelFile",
        "sopelStatus",
        "verificationStatus"
})
public class VerificationResult {

    // With field access set on the class, JAXB reads and writes these fields directly. Each field
    // name is its XML element name, so a rename changes the wire format and must also be made in
    // propOrder, or building the JAXB context fails.
    @XmlSchemaType(name = "string")
    protected VerStatus certPathVerificationStatus;
    // A null object field is left out of the XML, matching minOccurs="0". On input, a missing
    // element leaves the field null.
    protected String errorText;
    // This is a primitive, so the element is always written. An input without it unmarshals to
    // false, which looks the same as an explicit false.
    protected boolean fromTSL;
    protected String gracePeriod;
    protected SopelFile sopelFile;
    // The enum is bound as xs:string, so its constants travel as their text values.
    @XmlSchemaType(name = "string")
    protected SopelStatus sopelStatus;
    @XmlSchemaType(name = "string")
    protected VerStatus verificationStatus;

    /**
     * Gets the value of the certPathVerificationStatus property.
     *
     * @return possible object is
     * {@link VerStatus }
     */
    public VerStatus getCertPathVerificationStatus() {
        // Returns null when the element was absent, so callers must check before use.
        return certPathVerificationStatus;
    }

    /**
     * Sets the value of the certPathVerificationStatus property.
     *
     * @param value allowed object is
     *              {@link VerStatus }
     */
    public void setCertPathVerificationStatus(VerStatus value) {
        this.certPathVerificationStatus = value;
    }

    /**
     * Gets the value of the errorText property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getErrorText() {
        return errorText;
    }

    /**
     * Sets the value of the errorText property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setErrorText(String value) {
        this.errorText = value;
    }

    /**
     * Gets the value of the fromTSL property.
     */
    public boolean isFromTSL() {
        return fromTSL;
    }

    /**
     * Sets the value of the fromTSL property.
     */
    public void setFromTSL(boolean value) {
        this.fromTSL = value;
    }

    /**
     * Gets the value of the gracePeriod property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getGracePeriod() {
        return gracePeriod;
    }

    /**
     * Sets the value of the gracePeriod property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setGracePeriod(String value) {
        this.gracePeriod = value;
    }

    /**
     * Gets the value of the sopelFile property.
     *
     * @return possible object is
     * {@link SopelFile }
     */
    public SopelFile getSopelFile() {
        return sopelFile;
    }

    /**
     * Sets the value of the sopelFile property.
     *
     * @param value allowed object is
     *              {@link SopelFile }
     */
    public void setSopelFile(SopelFile value) {
        this.sopelFile = value;
    }

    /**
     * Gets the value of the sopelStatus property.
     *
     * @return possible object is
     * {@link SopelStatus }
     */
    public SopelStatus getSopelStatus() {
        return sopelStatus;
    }

    /**
     * Sets the value of the sopelStatus property.
     *
     * @param value allowed object is
     *              {@link SopelStatus }
     */
    public void setSopelStatus(SopelStatus value) {
        this.sopelStatus = value;
    }

    /**
     * Gets the value of the verificationStatus property.
     *
     * @return possible object is
     * {@link VerStatus }
     */
    public VerStatus getVerificationStatus() {
        return verificationStatus;
    }

    /**
     * Sets the value of the verificationStatus property.
     *
     * @param value allowed object is
     *              {@link VerStatus }
     */
    public void setVerificationStatus(VerStatus value) {
        this.verificationStatus = value;
    }

}
