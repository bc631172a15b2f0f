/*
 * JAXB binding for a URI written as element text, with an optional URI-valued type attribute. Both
 * are kept as plain strings.
 */
package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for AttributedNonEmptyURIType complex type: a URI with an optional type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributedNonEmptyURIType", propOrder = {
    "value"
})
public class AttributedNonEmptyURIType {

    // The URI is the element's text content; JAXB stores it as given, without checking its form or
    // emptiness.
    @XmlValue
    @XmlSchemaType(name = "anyURI")
    protected String value;
    // When null, the type attribute is omitted on marshal.
    @XmlAttribute(name = "type")
    @XmlSchemaType(name = "anyURI")
    protected String type;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

}
