package eu.europa.esig.dss.policy.crypto.xml.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for PolicyNameType complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="PolicyNameType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}Name"/>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}ObjectIdentifier" minOccurs="0"/>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}URI" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicyNameType", propOrder = {
    "name",
    "objectIdentifier",
    "uri"
})
public class PolicyNameType {

    // PolicyNameType reuses the same Name, ObjectIdentifier and URI elements as
    // AlgorithmIdentifierType. Here, though, ObjectIdentifier and URI occur at most once, so they
    // are single Strings with setters rather than lists.
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "ObjectIdentifier")
    protected String objectIdentifier;
    @XmlElement(name = "URI")
    @XmlSchemaType(name = "anyURI")
    protected String uri;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the objectIdentifier property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectIdentifier() {
        // This returns null when the optional ObjectIdentifier is absent.
        return objectIdentifier;
    }

    /**
     * Sets the value of the objectIdentifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectIdentifier(String value) {
        this.objectIdentifier = value;
    }

    /**
     * Gets the value of the uri property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getURI() {
        // This returns null when the optional URI is absent, unlike
        // AlgorithmIdentifierType.getURI, which returns an empty list.
        return uri;
    }

    /**
     * Sets the value of the uri property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setURI(String value) {
        this.uri = value;
    }

}
