/**
 * Puts the classes in this package in the SAML assertion namespace and qualifies their local
 * elements.
 */
@XmlSchema(namespace = "urn:oasis:names:tc:SAML:2.0:assertion", elementFormDefault = XmlNsForm.QUALIFIED)
package eu.europa.esig.saml.jaxb.assertion;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
