package eu.europa.esig.dss.policy.crypto.xml.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for ParameterType complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="ParameterType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}Min" minOccurs="0"/>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}Max" minOccurs="0"/>
 *         <any processContents='lax'/>
 *       </sequence>
 *       <attribute name="name" use="required">
 *         <simpleType>
 *           <restriction base="{http://www.w3.org/2001/XMLSchema}anySimpleType">
 *           </restriction>
 *         </simpleType>
 *       </attribute>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParameterType", propOrder = {
    "min",
    "max",
    "any"
})
public class ParameterType {

    // Min and Max are Integer, not int, so an absent element reads as null rather than 0. Callers
    // must null-check before unboxing. Nothing here checks that min is at most max.
    @XmlElement(name = "Min")
    protected Integer min;
    @XmlElement(name = "Max")
    protected Integer max;
    // This holds the one trailing element the schema's any wildcard allows. It is a bound object
    // if its class is known to the context, otherwise a DOM Element.
    @XmlAnyElement(lax = true)
    protected Object any;
    // Unlike the other fields, name is an XML attribute, not a child element. The schema requires
    // it, but the field stays null if it is absent in the input.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the min property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMin() {
        // This returns null when no Min element was present. For example, a Parameter with only
        // Max set reports min as null and max as its value.
        return min;
    }

    /**
     * Sets the value of the min property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMin(Integer value) {
        this.min = value;
    }

    /**
     * Gets the value of the max property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMax() {
        return max;
    }

    /**
     * Sets the value of the max property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMax(Integer value) {
        this.max = value;
    }

    /**
     * Gets the value of the any property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getAny() {
        return any;
    }

    /**
     * Sets the value of the any property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setAny(Object value) {
        this.any = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
