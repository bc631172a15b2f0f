/**
 * Puts this package's element names in the TrustedEntityExtensions namespace, including local
 * elements such as AssociatedBodyName.
 */
@XmlSchema(namespace = "http://uri.etsi.org/019602/v1/TrustedEntityExtensions", elementFormDefault = XmlNsForm.QUALIFIED)
package eu.europa.esig.lote.jaxb.tie;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
