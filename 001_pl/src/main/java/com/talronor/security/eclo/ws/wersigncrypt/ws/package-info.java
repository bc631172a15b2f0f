/**
 * Sets the default XML namespace for JAXB-bound types in this package.
 */
@XmlSchema(namespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/")
package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlSchema;
