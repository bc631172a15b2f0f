package eu.europa.esig.saml.jaxb.authn.context;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 *
 *                 Identifies the type of storage used for a cryptographic key.
 *             
 * 
 * <p>Java class for KeyStorageType complex type.
 * 
 * <pre>{@code
 * <complexType name="KeyStorageType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="medium" use="required" type="{urn:oasis:names:tc:SAML:2.0:ac}MediumType" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyStorageType")
public class KeyStorageType {

    /**
     * Typed as MediumType rather than String, so only values MediumType can hold are stored. The
     * field is null until set, even though the schema requires the attribute.
     */
    @XmlAttribute(name = "medium", required = true)
    protected MediumType medium;

    /**
     * Gets the value of the medium property.
     * 
     * @return
     *     possible object is
     *     {@link MediumType }
     *     
     */
    public MediumType getMedium() {
        return medium;
    }

    /**
     * Sets the value of the medium property.
     * 
     * @param value
     *     allowed object is
     *     {@link MediumType }
     *     
     */
    public void setMedium(MediumType value) {
        this.medium = value;
    }

}
