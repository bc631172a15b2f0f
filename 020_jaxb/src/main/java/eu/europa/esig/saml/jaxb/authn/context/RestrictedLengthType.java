package eu.europa.esig.saml.jaxb.authn.context;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 *
 *                 Minimum and maximum length requirements can be expressed.
 *             
 * 
 * <p>Java class for RestrictedLengthType complex type.
 * 
 * <pre>{@code
 * <complexType name="RestrictedLengthType">
 *   <complexContent>
 *     <restriction base="{urn:oasis:names:tc:SAML:2.0:ac}LengthType">
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RestrictedLengthType")
public class RestrictedLengthType
    extends LengthType
{


}
