package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for verifyParams complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="verifyParams">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="documentType" type="documentType" minOccurs="0"/>
 *         &lt;element name="extensionType" type="extensionType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "verifyParams", propOrder = {
        "documentType",
        "extensionType"
})
public class VerifyParams {

    // Both enums are optional and bound as xs:string, and a null field omits its element. Field
    // names become the element names documentType and extensionType, in propOrder order.
    @XmlSchemaType(name = "string")
    protected DocumentType documentType;
    @XmlSchemaType(name = "string")
    protected ExtensionType extensionType;

    /**
     * Gets the value of the documentType property.
     *
     * @return possible object is
     * {@link DocumentType }
     */
    public DocumentType getDocumentType() {
        return documentType;
    }

    /**
     * Sets the value of the documentType property.
     *
     * @param value allowed object is
     *              {@link DocumentType }
     */
    public void setDocumentType(DocumentType value) {
        this.documentType = value;
    }

    /**
     * Gets the value of the extensionType property.
     *
     * @return possible object is
     * {@link ExtensionType }
     */
    public ExtensionType getExtensionType() {
        return extensionType;
    }

    /**
     * Sets the value of the extensionType property.
     *
     * @param value allowed object is
     *              {@link ExtensionType }
     */
    public void setExtensionType(ExtensionType value) {
        this.extensionType = value;
    }

}
