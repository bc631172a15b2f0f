package eu.europa.esig.saml.jaxb.authn.context;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 *
 *                 Minimum and maximum length requirements can be expressed.
 *             
 * 
 * <p>Java class for LengthType complex type.
 * 
 * <pre>{@code
 * <complexType name="LengthType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="min" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       <attribute name="max" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LengthType")
@XmlSeeAlso({
    // Registers the RestrictedLengthType subclass with JAXB. That lets an xsi:type naming it bind
    // where a LengthType is expected.
    RestrictedLengthType.class
})
public class LengthType {

    // Required by the schema, but null on a new instance until set.
    @XmlAttribute(name = "min", required = true)
    protected BigInteger min;
    // Optional, and null means no upper bound is stated. Nothing here checks that min does not
    // exceed max, or rejects negative values.
    @XmlAttribute(name = "max")
    protected BigInteger max;

    /**
     * Gets the value of the min property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMin() {
        return min;
    }

    /**
     * Sets the value of the min property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMin(BigInteger value) {
        this.min = value;
    }

    /**
     * Gets the value of the max property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMax() {
        return max;
    }

    /**
     * Sets the value of the max property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMax(BigInteger value) {
        this.max = value;
    }

}
