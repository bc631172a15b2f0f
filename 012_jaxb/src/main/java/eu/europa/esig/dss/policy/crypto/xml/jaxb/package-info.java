/**
 * Makes urn:ietf:params:xml:ns:dssc the default namespace for this package's XML elements, always
 * written namespace-qualified.
 */
@XmlSchema(namespace = "urn:ietf:params:xml:ns:dssc", elementFormDefault = XmlNsForm.QUALIFIED)
package eu.europa.esig.dss.policy.crypto.xml.jaxb;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
