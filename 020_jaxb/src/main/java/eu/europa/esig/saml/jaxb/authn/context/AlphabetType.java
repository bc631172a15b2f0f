package eu.europa.esig.saml.jaxb.authn.context;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 *
 *                 Restricts the set of characters from which a secret MUST or MUST NOT be drawn
 *             
 * 
 * <p>Java class for AlphabetType complex type.
 * 
 * <pre>{@code
 * <complexType name="AlphabetType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="requiredChars" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="excludedChars" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="case" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlphabetType")
public class AlphabetType {

    /**
     * This is the only attribute the schema requires. On a new instance it is still null until
     * set, and nothing here checks that it has content.
     */
    @XmlAttribute(name = "requiredChars", required = true)
    protected String requiredChars;
    /**
     * Optional attribute. Null when the attribute is absent.
     */
    @XmlAttribute(name = "excludedChars")
    protected String excludedChars;
    /**
     * Named _case because case is a Java keyword. The getter and setter use the bean name Case,
     * and the XML attribute keeps the name case. The value is a free string, and no set of allowed
     * values is checked here.
     */
    @XmlAttribute(name = "case")
    protected String _case;

    /**
     * Gets the value of the requiredChars property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequiredChars() {
        return requiredChars;
    }

    /**
     * Sets the value of the requiredChars property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequiredChars(String value) {
        this.requiredChars = value;
    }

    /**
     * Gets the value of the excludedChars property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExcludedChars() {
        return excludedChars;
    }

    /**
     * Sets the value of the excludedChars property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExcludedChars(String value) {
        this.excludedChars = value;
    }

    /**
     * Gets the value of the case property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCase() {
        return _case;
    }

    /**
     * Sets the value of the case property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCase(String value) {
        this._case = value;
    }

}
