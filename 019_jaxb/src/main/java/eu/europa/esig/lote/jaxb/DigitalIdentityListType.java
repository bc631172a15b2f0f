/*
 * JAXB binding for a list of digital identities, each bound to a DigitalId element in document
 * order.
 */
package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for DigitalIdentityListType complex type: the digital identities of a service.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DigitalIdentityListType", propOrder = {
    "digitalId"
})
public class DigitalIdentityListType {

    @XmlElement(name = "DigitalId", required = true)
    protected List<DigitalIdentityType> digitalId;

    /**
     * Gets the live list of digitalId; add to it to change the content.
     */
    public List<DigitalIdentityType> getDigitalId() {
        // Lazily created so callers can add without a null check; an element with no DigitalId
        // entries yields an empty list.
        if (digitalId == null) {
            digitalId = new ArrayList<DigitalIdentityType>();
        }
        return this.digitalId;
    }

}
