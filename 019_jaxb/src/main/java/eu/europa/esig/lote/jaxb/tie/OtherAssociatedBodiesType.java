package eu.europa.esig.lote.jaxb.tie;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for OtherAssociatedBodiesType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="OtherAssociatedBodiesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="AssociatedBody" type="{http://uri.etsi.org/019602/v1/TrustedEntityExtensions}AssociatedBodyType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OtherAssociatedBodiesType", propOrder = { "associatedBody" })
public class OtherAssociatedBodiesType {

    // Holds exactly one AssociatedBody, not a list, matching the single element in the schema
    // sequence. A null value is not rejected at marshal time.
    @XmlElement(name = "AssociatedBody", required = true)
    protected AssociatedBodyType associatedBody;

    /**
     * Gets the value of the associatedBody property.
     *
     * @return possible object is {@link AssociatedBodyType }
     */
    public AssociatedBodyType getAssociatedBody() {
        return associatedBody;
    }

    /**
     * Sets the value of the associatedBody property.
     *
     * @param value allowed object is {@link AssociatedBodyType }
     */
    public void setAssociatedBody(AssociatedBodyType value) {
        // Stores the reference as given, so the same AssociatedBodyType can end up shared between
        // owners.
        this.associatedBody = value;
    }

}
