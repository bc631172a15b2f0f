package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * This type specifies a list of sets of one or more service digital identities
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceDigitalIdentityListType", propOrder = {
    "serviceDigitalIdentity"
})
public class ServiceDigitalIdentityListType {

    // Each entry is a DigitalIdentityListType, so this holds a list of lists; required is not
    // checked here.
    @XmlElement(name = "ServiceDigitalIdentity", required = true)
    protected List<DigitalIdentityListType> serviceDigitalIdentity;

    /**
     * Gets the value of the serviceDigitalIdentity property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the serviceDigitalIdentity property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getServiceDigitalIdentity().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link DigitalIdentityListType }
     * 
     * 
     */
    public List<DigitalIdentityListType> getServiceDigitalIdentity() {
        // Created on first call; the getter never returns null, though the list may be empty.
        if (serviceDigitalIdentity == null) {
            serviceDigitalIdentity = new ArrayList<DigitalIdentityListType>();
        }
        // The live list is returned; there is no setter, so edit entries through this list.
        return this.serviceDigitalIdentity;
    }

}
