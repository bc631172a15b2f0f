/**
 * Maps this package's JAXB classes to one XML namespace, with namespace-qualified local elements.
 */
@XmlSchema(namespace = "http://uri.etsi.org/019602/v1#", elementFormDefault = XmlNsForm.QUALIFIED)
package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
