package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for ServiceSupplyPointsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ServiceSupplyPointsType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="ServiceSupplyPoint" type="{http://uri.etsi.org/019602/v1#}AttributedNonEmptyURIType" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceSupplyPointsType", propOrder = {
    "serviceSupplyPoint"
})
public class ServiceSupplyPointsType {

    // The schema needs at least one ServiceSupplyPoint, but nothing here enforces that. An empty
    // list marshals as an element with no ServiceSupplyPoint children.
    @XmlElement(name = "ServiceSupplyPoint", required = true)
    protected List<AttributedNonEmptyURIType> serviceSupplyPoint;

    /**
     * Gets the value of the serviceSupplyPoint property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the serviceSupplyPoint property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getServiceSupplyPoint().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link AttributedNonEmptyURIType }
     * 
     * 
     */
    public List<AttributedNonEmptyURIType> getServiceSupplyPoint() {
        // The field stays null until this getter runs. After that, one list is shared by every
        // caller and by the marshaller, so edits go straight into the output.
        if (serviceSupplyPoint == null) {
            serviceSupplyPoint = new ArrayList<AttributedNonEmptyURIType>();
        }
        return this.serviceSupplyPoint;
    }

}
