package eu.europa.esig.saml.jaxb.authn.context;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.Duration;

/**
 *
 *                 Restriction on the duration of the session.
 *             
 * 
 * <p>Java class for ActivationLimitDurationType complex type.
 * 
 * <pre>{@code
 * <complexType name="ActivationLimitDurationType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="duration" use="required" type="{http://www.w3.org/2001/XMLSchema}duration" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActivationLimitDurationType")
public class ActivationLimitDurationType {

    /**
     * Holds an xs:duration value such as PT30M. The schema marks it required, yet the field is
     * null on a new instance until it is set or unmarshalled.
     */
    @XmlAttribute(name = "duration", required = true)
    protected Duration duration;

    /**
     * Gets the value of the duration property.
     * 
     * @return
     *     possible object is
     *     {@link Duration }
     *     
     */
    public Duration getDuration() {
        return duration;
    }

    /**
     * Sets the value of the duration property.
     * 
     * @param value
     *     allowed object is
     *     {@link Duration }
     *     
     */
    public void setDuration(Duration value) {
        // The reference is stored as given. Passing null leaves the required attribute without a
        // value.
        this.duration = value;
    }

}
