package eu.europa.esig.lote.jaxb.sie;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * eu.europa.esig.lote.jaxb.sie package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in
 * this class.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _ServiceUniqueIdentifier_QNAME = new QName(
            "http://uri.etsi.org/019602/v1/ServiceInformationExtensions", "ServiceUniqueIdentifier");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * eu.europa.esig.lote.jaxb.sie
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1/ServiceInformationExtensions", name = "ServiceUniqueIdentifier")
    public JAXBElement<String> createServiceUniqueIdentifier(String value) {
        // A null scope makes this a global element, so it can stand as a document root or anywhere
        // the schema allows it.
        return new JAXBElement<String>(_ServiceUniqueIdentifier_QNAME, String.class, null, value);
    }

}
