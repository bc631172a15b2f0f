package eu.europa.esig.saml.jaxb.assertion;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OneTimeUseType complex type.
 * 
 * <pre>{@code
 * <complexType name="OneTimeUseType">
 *   <complexContent>
 *     <restriction base="{urn:oasis:names:tc:SAML:2.0:assertion}ConditionAbstractType">
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OneTimeUseType")
public class OneTimeUseType
    extends ConditionAbstractType
{


}
