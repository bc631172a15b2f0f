/**
 * Binds this package's JAXB types to the ETSI 19102 namespace, with every local element
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://uri.etsi.org/19102/v1.4.1#", elementFormDefault = XmlNsForm.QUALIFIED)
package eu.europa.esig.validationreport.jaxb;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
