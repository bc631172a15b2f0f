/**
 * Puts the classes in this package in the SAML ac namespace and qualifies their local elements.
 */
@XmlSchema(namespace = "urn:oasis:names:tc:SAML:2.0:ac", elementFormDefault = XmlNsForm.QUALIFIED)
package eu.europa.esig.saml.jaxb.authn.context;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
