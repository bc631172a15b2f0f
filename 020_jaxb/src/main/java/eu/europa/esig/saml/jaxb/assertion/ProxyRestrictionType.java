/*
 * Binds a condition with optional audience URIs and an optional Count attribute. It extends
 * ConditionAbstractType, so it can be read or written wherever the base type is declared.
 */
package eu.europa.esig.saml.jaxb.assertion;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for ProxyRestrictionType complex type: how far, and to whom, an assertion may be
 * passed on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProxyRestrictionType", propOrder = {
    "audience"
})
public class ProxyRestrictionType
    extends ConditionAbstractType
{

    // Unlike AudienceRestrictionType, the Audience element is not required here, so a list with
    // zero entries is a valid state.
    @XmlElement(name = "Audience")
    @XmlSchemaType(name = "anyURI")
    protected List<String> audience;
    // BigInteger holds any nonNegativeInteger without overflow. Null means the attribute is
    // absent, and the setter does not reject negative values.
    @XmlAttribute(name = "Count")
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger count;

    /**
     * Gets the live list of the audiences.
     * @return
     *     The value of the audience property.
     */
    public List<String> getAudience() {
        if (audience == null) {
            audience = new ArrayList<String>();
        }
        return this.audience;
    }

    public BigInteger getCount() {
        return count;
    }

    public void setCount(BigInteger value) {
        this.count = value;
    }

}
