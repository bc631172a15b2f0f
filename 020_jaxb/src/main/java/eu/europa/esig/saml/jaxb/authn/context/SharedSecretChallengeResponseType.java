package eu.europa.esig.saml.jaxb.authn.context;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *                 Indicates that a shared secret challenge response protocol is used
 *                 to authenticate the principal.
 *             
 * 
 * <p>Java class for SharedSecretChallengeResponseType complex type.
 * 
 * <pre>{@code
 * <complexType name="SharedSecretChallengeResponseType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{urn:oasis:names:tc:SAML:2.0:ac}Extension" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *       <attribute name="method" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SharedSecretChallengeResponseType", propOrder = {
    "extension"
})
public class SharedSecretChallengeResponseType {

    // Zero or more Extension elements. A null field and an empty list both marshal to none.
    @XmlElement(name = "Extension")
    protected List<ExtensionType> extension;
    // The anyURI value is kept as a String and is not parsed here, so a malformed URI passes
    // through unchanged. Null means the attribute is absent.
    @XmlAttribute(name = "method")
    @XmlSchemaType(name = "anyURI")
    protected String method;

    /**
     * Gets the value of the extension property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the extension property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExtension().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExtensionType }
     * 
     * 
     * @return
     *     The value of the extension property.
     */
    public List<ExtensionType> getExtension() {
        // Lazy creation means this getter never returns null. With no setter, adding to the
        // returned live list is the only way to supply extensions.
        if (extension == null) {
            extension = new ArrayList<ExtensionType>();
        }
        return this.extension;
    }

    /**
     * Gets the value of the method property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMethod() {
        return method;
    }

    /**
     * Sets the value of the method property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMethod(String value) {
        this.method = value;
    }

}
