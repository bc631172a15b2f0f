/*
 * JAXB binding for an extension: free content inherited from AnyType plus a Critical attribute.
 */
package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExtensionType complex type: an extension, marked critical or not.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtensionType")
public class ExtensionType extends AnyType {

    /**
     * As a primitive, it is false when never set and is always written on marshal.
     */
    @XmlAttribute(name = "Critical", required = true)
    protected boolean critical;

    public boolean isCritical() {
        return critical;
    }

    public void setCritical(boolean value) {
        this.critical = value;
    }

}
