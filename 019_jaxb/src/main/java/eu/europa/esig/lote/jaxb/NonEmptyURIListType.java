/*
 * Binds a sequence of URI elements to a list of strings, one entry per element in document order.
 */
package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for NonEmptyURIListType complex type: a list of URIs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NonEmptyURIListType", propOrder = {
    "uri"
})
public class NonEmptyURIListType {

    @XmlElement(name = "URI", required = true)
    @XmlSchemaType(name = "anyURI")
    protected List<String> uri;

    /**
     * Gets the live list of uri; add to it to change the content.
     */
    public List<String> getUri() {
        // The list is created on the first call, so the getter never returns null. The class has
        // no setter, so callers change the content by adding to the returned list.
        if (uri == null) {
            uri = new ArrayList<String>();
        }
        return this.uri;
    }

}
