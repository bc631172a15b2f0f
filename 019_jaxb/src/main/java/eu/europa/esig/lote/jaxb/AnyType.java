/*
 * JAXB binding for free-form content mixing text and elements. It is also the base of
 * ExtensionType, which is listed so that the JAXB context knows that subclass.
 */
package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlMixed;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for AnyType complex type: any content: mixed text and elements of any namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnyType", propOrder = {
    "content"
})
@XmlSeeAlso({
    ExtensionType.class
})
public class AnyType {

    // Mixed content keeps text runs as String entries. Because lax is set, elements of a type JAXB
    // knows become those objects, and any others stay DOM elements.
    @XmlMixed
    @XmlAnyElement(lax = true)
    protected List<Object> content;

    /**
     * Gets the mixed content (text and elements) of content; add to it to change the content.
     */
    public List<Object> getContent() {
        // Lazy creation means the list is never null; mutate it to change the content.
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

}
