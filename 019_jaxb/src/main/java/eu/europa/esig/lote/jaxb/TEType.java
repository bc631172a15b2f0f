package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TEType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TEType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="TrustedEntityInformation" type="{http://uri.etsi.org/019602/v1#}TrustedEntityInformationType"/&gt;
 *         &lt;element name="TrustedEntityServices" type="{http://uri.etsi.org/019602/v1#}TrustedEntityServicesListType"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TEType", propOrder = {
    "trustedEntityInformation",
    "trustedEntityServices"
})
public class TEType {

    // Both children are required by the schema and are written in propOrder. The setters accept
    // null and leave any check to schema validation.
    @XmlElement(name = "TrustedEntityInformation", required = true)
    protected TrustedEntityInformationType trustedEntityInformation;
    // An entity with an empty services list is not blocked here. The minimum of one service exists
    // only in the schema.
    @XmlElement(name = "TrustedEntityServices", required = true)
    protected TrustedEntityServicesListType trustedEntityServices;

    /**
     * Gets the value of the trustedEntityInformation property.
     * 
     * @return
     *     possible object is
     *     {@link TrustedEntityInformationType }
     *     
     */
    public TrustedEntityInformationType getTrustedEntityInformation() {
        return trustedEntityInformation;
    }

    /**
     * Sets the value of the trustedEntityInformation property.
     * 
     * @param value
     *     allowed object is
     *     {@link TrustedEntityInformationType }
     *     
     */
    public void setTrustedEntityInformation(TrustedEntityInformationType value) {
        this.trustedEntityInformation = value;
    }

    /**
     * Gets the value of the trustedEntityServices property.
     * 
     * @return
     *     possible object is
     *     {@link TrustedEntityServicesListType }
     *     
     */
    public TrustedEntityServicesListType getTrustedEntityServices() {
        return trustedEntityServices;
    }

    /**
     * Sets the value of the trustedEntityServices property.
     * 
     * @param value
     *     allowed object is
     *     {@link TrustedEntityServicesListType }
     *     
     */
    public void setTrustedEntityServices(TrustedEntityServicesListType value) {
        this.trustedEntityServices = value;
    }

}
