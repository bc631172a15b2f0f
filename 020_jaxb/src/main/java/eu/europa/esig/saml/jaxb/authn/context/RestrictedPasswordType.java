package eu.europa.esig.saml.jaxb.authn.context;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RestrictedPasswordType complex type.
 * 
 * <pre>{@code
 * <complexType name="RestrictedPasswordType">
 *   <complexContent>
 *     <restriction base="{urn:oasis:names:tc:SAML:2.0:ac}PasswordType">
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RestrictedPasswordType")
public class RestrictedPasswordType
    extends PasswordType
{


}
