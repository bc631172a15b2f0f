package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for verifySignature complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="verifySignature">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="signatureFile" type="sopelFile"/>
 *         &lt;element name="sopelFile" type="sopelFile" minOccurs="0"/>
 *         &lt;element name="extensionParams" type="verifyParams"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "verifySignature", propOrder = {
        "signatureFile",
        "sopelFile",
        "extensionParams"
})
public class VerifySignature {

    // required=true gives minOccurs="1" in a schema built from this class. JAXB does not reject a
    // missing element unless schema validation is turned on, so this field can still arrive null.
    @XmlElement(required = true)
    protected SopelFile signatureFile;
    // This is the only optional part of the request, and null omits the element.
    protected SopelFile sopelFile;
    @XmlElement(required = true)
    protected VerifyParams extensionParams;

    /**
     * Gets the value of the signatureFile property.
     *
     * @return possible object is
     * {@link SopelFile }
     */
    public SopelFile getSignatureFile() {
        return signatureFile;
    }

    /**
     * Sets the value of the signatureFile property.
     *
     * @param value allowed object is
     *              {@link SopelFile }
     */
    public void setSignatureFile(SopelFile value) {
        this.signatureFile = value;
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
     * Gets the value of the extensionParams property.
     *
     * @return possible object is
     * {@link VerifyParams }
     */
    public VerifyParams getExtensionParams() {
        return extensionParams;
    }

    /**
     * Sets the value of the extensionParams property.
     *
     * @param value allowed object is
     *              {@link VerifyParams }
     */
    public void setExtensionParams(VerifyParams value) {
        this.extensionParams = value;
    }

}
