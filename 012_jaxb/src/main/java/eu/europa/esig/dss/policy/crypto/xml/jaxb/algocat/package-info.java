/**
 * Elements of this package's types are namespace-qualified by default, under this namespace.
 */
@XmlSchema(namespace = "http://uri.etsi.org/19322/v1.1.1#", elementFormDefault = XmlNsForm.QUALIFIED)
package eu.europa.esig.dss.policy.crypto.xml.jaxb.algocat;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
