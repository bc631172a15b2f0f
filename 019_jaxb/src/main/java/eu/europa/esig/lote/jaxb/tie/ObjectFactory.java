package eu.europa.esig.lote.jaxb.tie;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * eu.europa.esig.lote.jaxb.tie package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in
 * this class.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _OtherAssociatedBodies_QNAME = new QName(
            "http://uri.etsi.org/019602/v1/TrustedEntityExtensions", "OtherAssociatedBodies");
    private final static QName _AssociatedBody_QNAME = new QName(
            "http://uri.etsi.org/019602/v1/TrustedEntityExtensions", "AssociatedBody");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * eu.europa.esig.lote.jaxb.tie
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link OtherAssociatedBodiesType }
     */
    public OtherAssociatedBodiesType createOtherAssociatedBodiesType() {
        // A JAXBContext built on this package discovers the bound classes through these factory
        // methods.
        return new OtherAssociatedBodiesType();
    }

    /**
     * Create an instance of {@link AssociatedBodyType }
     */
    public AssociatedBodyType createAssociatedBodyType() {
        return new AssociatedBodyType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link OtherAssociatedBodiesType }{@code >}
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1/TrustedEntityExtensions", name = "OtherAssociatedBodies")
    public JAXBElement<OtherAssociatedBodiesType> createOtherAssociatedBodies(OtherAssociatedBodiesType value) {
        // The types here carry no @XmlRootElement, so a bare instance cannot be marshalled. The
        // element name comes only from this wrapper.
        return new JAXBElement<OtherAssociatedBodiesType>(_OtherAssociatedBodies_QNAME, OtherAssociatedBodiesType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AssociatedBodyType }{@code >}
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1/TrustedEntityExtensions", name = "AssociatedBody")
    public JAXBElement<AssociatedBodyType> createAssociatedBody(AssociatedBodyType value) {
        // A null scope declares AssociatedBody as a global element, separate from the local field
        // of the same name.
        return new JAXBElement<AssociatedBodyType>(_AssociatedBody_QNAME, AssociatedBodyType.class, null, value);
    }

}
