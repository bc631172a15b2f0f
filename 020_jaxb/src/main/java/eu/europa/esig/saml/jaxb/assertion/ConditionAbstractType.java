package eu.europa.esig.saml.jaxb.assertion;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 
 *                 Abstract type for conditions.
 *             
 * 
 * <p>Java class for ConditionAbstractType complex type.
 * 
 * <pre>{@code
 * <complexType name="ConditionAbstractType">
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConditionAbstractType")
@XmlSeeAlso({
    // Registers the concrete condition classes with the JAXB context. An element's xsi:type picks
    // one of them, because this abstract class cannot be instantiated.
    AudienceRestrictionType.class,
    OneTimeUseType.class,
    ProxyRestrictionType.class
})
public abstract class ConditionAbstractType {


}
