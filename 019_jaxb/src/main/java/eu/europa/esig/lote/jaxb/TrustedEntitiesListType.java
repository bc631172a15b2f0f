package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for TrustedEntitiesListType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TrustedEntitiesListType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="TrustedEntity" type="{http://uri.etsi.org/019602/v1#}TEType" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TrustedEntitiesListType", propOrder = {
    "trustedEntity"
})
public class TrustedEntitiesListType {

    // The schema needs at least one TrustedEntity, but this class does not enforce it. An empty
    // list marshals an element with no TrustedEntity children.
    @XmlElement(name = "TrustedEntity", required = true)
    protected List<TEType> trustedEntity;

    /**
     * Gets the value of the trustedEntity property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the trustedEntity property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTrustedEntity().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link TEType }
     * 
     * 
     */
    public List<TEType> getTrustedEntity() {
        // Lazy creation means null and empty look the same to callers. The returned list is the
        // live one, so additions reach the marshaller.
        if (trustedEntity == null) {
            trustedEntity = new ArrayList<TEType>();
        }
        return this.trustedEntity;
    }

}
