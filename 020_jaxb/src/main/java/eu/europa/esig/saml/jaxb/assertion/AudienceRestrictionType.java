/*
 * Binds a condition listing one or more audience URIs. It extends ConditionAbstractType, so it can
 * stand wherever the base type is declared and is picked by xsi:type when reading.
 */
package eu.europa.esig.saml.jaxb.assertion;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for AudienceRestrictionType complex type: the audiences an assertion is meant for.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AudienceRestrictionType", propOrder = {
    "audience"
})
public class AudienceRestrictionType
    extends ConditionAbstractType
{

    @XmlElement(name = "Audience", required = true)
    @XmlSchemaType(name = "anyURI")
    protected List<String> audience;

    /**
     * Gets the live list of the audiences.
     * @return
     *     The value of the audience property.
     */
    public List<String> getAudience() {
        // Because the list is created lazily, a fresh object or an element read with no Audience
        // children gives an empty list rather than null.
        if (audience == null) {
            audience = new ArrayList<String>();
        }
        return this.audience;
    }

}
