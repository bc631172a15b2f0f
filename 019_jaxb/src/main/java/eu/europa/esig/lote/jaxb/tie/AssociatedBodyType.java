package eu.europa.esig.lote.jaxb.tie;

import eu.europa.esig.lote.jaxb.AddressType;
import eu.europa.esig.lote.jaxb.ExtensionsListType;
import eu.europa.esig.lote.jaxb.InternationalNamesType;
import eu.europa.esig.lote.jaxb.NonEmptyMultiLangURIListType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AssociatedBodyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssociatedBodyType", propOrder = { "associatedBodyName", "associatedBodyTradeName",
        "associatedBodyAddress", "associatedBodyInformationURI", "associatedBodyInformationExtensions" })
public class AssociatedBodyType {

    // Field access means JAXB reads and writes these fields directly and bypasses the setters.
    // Renaming a field also requires updating propOrder, or building the JAXBContext fails.
    @XmlElement(name = "AssociatedBodyName", required = true)
    protected InternationalNamesType associatedBodyName;
    // Optional element. A null value means it is simply left out of the output.
    @XmlElement(name = "AssociatedBodyTradeName")
    protected InternationalNamesType associatedBodyTradeName;
    // required only marks the element as mandatory for schema generation and validation. Without a
    // schema set on the marshaller, a null here is not rejected.
    @XmlElement(name = "AssociatedBodyAddress", required = true)
    protected AddressType associatedBodyAddress;
    // The element order on output follows propOrder, not the order of these declarations.
    @XmlElement(name = "AssociatedBodyInformationURI", required = true)
    protected NonEmptyMultiLangURIListType associatedBodyInformationURI;
    @XmlElement(name = "AssociatedBodyInformationExtensions")
    protected ExtensionsListType associatedBodyInformationExtensions;

    /**
     * Gets the value of the associatedBodyName property.
     *
     * @return possible object is {@link InternationalNamesType }
     */
    public InternationalNamesType getAssociatedBodyName() {
        return associatedBodyName;
    }

    /**
     * Sets the value of the associatedBodyName property.
     *
     * @param value allowed object is {@link InternationalNamesType }
     */
    public void setAssociatedBodyName(InternationalNamesType value) {
        // Stores the reference as given, so later changes to the passed object show up in this
        // one.
        this.associatedBodyName = value;
    }

    /**
     * Gets the value of the associatedBodyTradeName property.
     *
     * @return possible object is {@link InternationalNamesType }
     */
    public InternationalNamesType getAssociatedBodyTradeName() {
        return associatedBodyTradeName;
    }

    /**
     * Sets the value of the associatedBodyTradeName property.
     *
     * @param value allowed object is {@link InternationalNamesType }
     */
    public void setAssociatedBodyTradeName(InternationalNamesType value) {
        this.associatedBodyTradeName = value;
    }

    /**
     * Gets the value of the associatedBodyAddress property.
     *
     * @return possible object is {@link AddressType }
     */
    public AddressType getAssociatedBodyAddress() {
        return associatedBodyAddress;
    }

    /**
     * Sets the value of the associatedBodyAddress property.
     *
     * @param value allowed object is {@link AddressType }
     */
    public void setAssociatedBodyAddress(AddressType value) {
        this.associatedBodyAddress = value;
    }

    /**
     * Gets the value of the associatedBodyInformationURI property.
     *
     * @return possible object is {@link NonEmptyMultiLangURIListType }
     */
    public NonEmptyMultiLangURIListType getAssociatedBodyInformationURI() {
        return associatedBodyInformationURI;
    }

    /**
     * Sets the value of the associatedBodyInformationURI property.
     *
     * @param value allowed object is {@link NonEmptyMultiLangURIListType }
     */
    public void setAssociatedBodyInformationURI(NonEmptyMultiLangURIListType value) {
        this.associatedBodyInformationURI = value;
    }

    /**
     * Gets the value of the associatedBodyInformationExtensions property.
     *
     * @return possible object is {@link ExtensionsListType }
     */
    public ExtensionsListType getAssociatedBodyInformationExtensions() {
        return associatedBodyInformationExtensions;
    }

    /**
     * Sets the value of the associatedBodyInformationExtensions property.
     *
     * @param value allowed object is {@link ExtensionsListType }
     */
    public void setAssociatedBodyInformationExtensions(ExtensionsListType value) {
        this.associatedBodyInformationExtensions = value;
    }

}
