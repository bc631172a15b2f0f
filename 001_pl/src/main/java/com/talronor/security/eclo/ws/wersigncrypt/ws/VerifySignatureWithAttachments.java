package com.talronor.security.eclo.ws.wersigncrypt.ws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for verifySignatureWithAttachments complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="verifySignatureWithAttachments">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="signatureFile" type="sopelFile"/>
 *         &lt;element name="attachmentFiles" type="sopelFile" maxOccurs="unbounded"/>
 *         &lt;element name="extensionParams" type="verifyParams"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "verifySignatureWithAttachments", propOrder = {
        "signatureFile",
        "attachmentFiles",
        "extensionParams"
})
public class VerifySignatureWithAttachments {

    // Field names must match the @WebParam names of verifySignatureWithAttachments, since JAX-WS
    // fills this wrapper by name.
    @XmlElement(required = true)
    protected SopelFile signatureFile;
    // maxOccurs is unbounded with no minOccurs, so the schema expects at least one attachment.
    // JAXB does not enforce that on input, and the list may be empty or null.
    @XmlElement(required = true)
    protected List<SopelFile> attachmentFiles;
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
     * Gets the value of the attachmentFiles property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAttachmentFiles().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link SopelFile }
     */
    public List<SopelFile> getAttachmentFiles() {
        // Lazy creation means this getter never returns null. Each attachmentFiles element on the
        // wire corresponds to one entry.
        if (attachmentFiles == null) {
            attachmentFiles = new ArrayList<SopelFile>();
        }
        // Returns the live list rather than a copy. There is no setter, so callers fill it through
        // this reference.
        return this.attachmentFiles;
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
