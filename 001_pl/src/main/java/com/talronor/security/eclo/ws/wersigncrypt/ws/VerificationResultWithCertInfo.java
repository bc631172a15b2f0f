package com.talronor.security.eclo.ws.wersigncrypt.ws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for verificationResultWithCertInfo complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="verificationResultWithCertInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="advancedCert" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="certPathVerificationStatus" type="verStatus" minOccurs="0"/>
 *         &lt;element name="errorText" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="fromTSL" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="gracePeriod" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="originalFiles" type="sopelFile" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="qualifiedCert" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="signerCertInfo" type="certificateInfo" minOccurs="0"/>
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
@XmlType(name = "verificationResultWithCertInfo", propOrder = {
        "advancedCert",
        "certPathVerificationStatus",
        "errorText",
        "fromTSL",
        "gracePeriod",
        "originalFiles",
        "qualifiedCert",
        "signerCertInfo",
        "sopelFile",
        "sopelStatus",
        "verificationStatus"
})
public class VerificationResultWithCertInfo {

    // Field access binds each field under its own name. The propOrder list must name exactly these
    // fields, and it fixes the element order to match the schema sequence.
    protected boolean advancedCert;
    @XmlSchemaType(name = "string")
    protected VerStatus certPathVerificationStatus;
    protected String errorText;
    protected boolean fromTSL;
    protected String gracePeriod;
    // nillable lets a null list entry be written as an element marked xsi:nil instead of being
    // dropped, so null entries survive a round trip. An empty or null list writes no originalFiles
    // elements.
    @XmlElement(nillable = true)
    protected List<SopelFile> originalFiles;
    protected boolean qualifiedCert;
    // A null value omits signerCertInfo entirely, the same as the other optional object fields.
    protected CertificateInfo signerCertInfo;
    protected SopelFile sopelFile;
    // The enum is declared as xs:string, so values go over the wire as the constant text.
    @XmlSchemaType(name = "string")
    protected SopelStatus sopelStatus;
    @XmlSchemaType(name = "string")
    protected VerStatus verificationStatus;

    /**
     * Gets the value of the advancedCert property.
     */
    public boolean isAdvancedCert() {
        return advancedCert;
    }

    /**
     * Sets the value of the advancedCert property.
     */
    public void setAdvancedCert(boolean value) {
        this.advancedCert = value;
    }

    /**
     * Gets the value of the certPathVerificationStatus property.
     *
     * @return possible object is
     * {@link VerStatus }
     */
    public VerStatus getCertPathVerificationStatus() {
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
     * Gets the value of the originalFiles property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOriginalFiles().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link SopelFile }
     */
    public List<SopelFile> getOriginalFiles() {
        // The list is created on first access, so this getter never returns null, even after
        // unmarshalling a response with no originalFiles.
        if (originalFiles == null) {
            originalFiles = new ArrayList<SopelFile>();
        }
        // Returns the live list rather than a copy. There is no setter, so entries are added or
        // removed through this reference.
        return this.originalFiles;
    }

    /**
     * Gets the value of the qualifiedCert property.
     */
    public boolean isQualifiedCert() {
        return qualifiedCert;
    }

    /**
     * Sets the value of the qualifiedCert property.
     */
    public void setQualifiedCert(boolean value) {
        this.qualifiedCert = value;
    }

    /**
     * Gets the value of the signerCertInfo property.
     *
     * @return possible object is
     * {@link CertificateInfo }
     */
    public CertificateInfo getSignerCertInfo() {
        return signerCertInfo;
    }

    /**
     * Sets the value of the signerCertInfo property.
     *
     * @param value allowed object is
     *              {@link CertificateInfo }
     */
    public void setSignerCertInfo(CertificateInfo value) {
        this.signerCertInfo = value;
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
