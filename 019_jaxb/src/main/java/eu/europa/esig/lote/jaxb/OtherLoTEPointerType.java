package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * This type specifies information to help locate and authenticate another list of trusted entities, providing pointers to other lists of trusted entities
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OtherLoTEPointerType", propOrder = {
    "serviceDigitalIdentities",
    "loTELocation",
    "additionalInformation"
})
public class OtherLoTEPointerType {

    // propOrder fixes the output order: ServiceDigitalIdentities, then LoTELocation, then
    // AdditionalInformation, whatever order the setters were called in.
    @XmlElement(name = "ServiceDigitalIdentities")
    protected ServiceDigitalIdentityListType serviceDigitalIdentities;
    // required only marks the element in the binding; setLoTELocation accepts null and nothing in
    // this class enforces it.
    @XmlElement(name = "LoTELocation", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String loTELocation;
    // Optional; stays null unless set, and a null field writes no element.
    @XmlElement(name = "AdditionalInformation")
    protected AdditionalInformationType additionalInformation;


    /**
     * Gets the value of the serviceDigitalIdentities property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceDigitalIdentityListType }
     *     
     */
    public ServiceDigitalIdentityListType getServiceDigitalIdentities() {
        // Returns null until a value is set; nothing is created lazily for this field.
        return serviceDigitalIdentities;
    }

    /**
     * Sets the value of the serviceDigitalIdentities property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceDigitalIdentityListType }
     *     
     */
    public void setServiceDigitalIdentities(ServiceDigitalIdentityListType value) {
        // Stores the given reference as is; null clears the element.
        this.serviceDigitalIdentities = value;
    }

    /**
     * Gets the value of the loTELocation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLoTELocation() {
        // May return null when the required location was never set.
        return loTELocation;
    }

    /**
     * Sets the value of the loTELocation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLoTELocation(String value) {
        // The anyURI type is not checked here; any String, or null, is stored.
        this.loTELocation = value;
    }

    /**
     * Gets the value of the additionalInformation property.
     * 
     * @return
     *     possible object is
     *     {@link AdditionalInformationType }
     *     
     */
    public AdditionalInformationType getAdditionalInformation() {
        // Returns null until set; there is no lazy creation.
        return additionalInformation;
    }

    /**
     * Sets the value of the additionalInformation property.
     * 
     * @param value
     *     allowed object is
     *     {@link AdditionalInformationType }
     *     
     */
    public void setAdditionalInformation(AdditionalInformationType value) {
        // Passing null removes the AdditionalInformation element from the output.
        this.additionalInformation = value;
    }

}
