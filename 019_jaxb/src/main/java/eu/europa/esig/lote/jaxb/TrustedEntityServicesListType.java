package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for TrustedEntityServicesListType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TrustedEntityServicesListType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="TrustedEntityService" type="{http://uri.etsi.org/019602/v1#}TrustedEntityServiceType" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TrustedEntityServicesListType", propOrder = {
    "trustedEntityService"
})
public class TrustedEntityServicesListType {

    // The schema needs at least one TrustedEntityService. This class does not enforce it, so an
    // empty list marshals an element with no children.
    @XmlElement(name = "TrustedEntityService", required = true)
    protected List<TrustedEntityServiceType> trustedEntityService;

    /**
     * Gets the value of the trustedEntityService property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the trustedEntityService property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTrustedEntityService().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link TrustedEntityServiceType }
     * 
     * 
     */
    public List<TrustedEntityServiceType> getTrustedEntityService() {
        // The field stays null until first access. The single list created here is shared with
        // every caller and with the marshaller.
        if (trustedEntityService == null) {
            trustedEntityService = new ArrayList<TrustedEntityServiceType>();
        }
        return this.trustedEntityService;
    }

}
