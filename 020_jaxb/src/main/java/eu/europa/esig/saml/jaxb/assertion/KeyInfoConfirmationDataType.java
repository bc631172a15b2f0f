package eu.europa.esig.saml.jaxb.assertion;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 
 *                 Confirms the key holder. To be used with the
 *                 "urn:oasis:names:tc:SAML:2.0:cm:holder-of-key" method.
 *             
 * 
 * <p>Java class for KeyInfoConfirmationDataType complex type.
 * 
 * <pre>{@code
 * <complexType name="KeyInfoConfirmationDataType">
 *   <complexContent>
 *     <restriction base="{urn:oasis:names:tc:SAML:2.0:assertion}SubjectConfirmationDataType">
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyInfoConfirmationDataType")
public class KeyInfoConfirmationDataType
    extends SubjectConfirmationDataType
{


}
