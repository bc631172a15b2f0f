/**
 * Places this package's JAXB types in the namespace and qualifies local elements such as Extension
 * with it.
 */
@XmlSchema(namespace = "http://uri.etsi.org/02918/v1.2.1#", elementFormDefault = XmlNsForm.QUALIFIED)
package eu.europa.esig.asic.manifest.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
