/*
 * Checks that a signature pointer with an XPath and a prefix mapping survives a marshal and
 * unmarshal through the ObjectFactory context unchanged.
 */
package eu.europa.esig.validationreport.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;

import org.junit.jupiter.api.Test;

class XAdESSignaturePtrTypeTest {

	@Test
	void pointerRoundTripsInTheReportContext() throws Exception {
		// Asserts that the class was loaded from a path containing "021_jaxb", so the test fails
		// if a copy of the class from another module comes first on the class path.
		assertTrue(XAdESSignaturePtrType.class.getProtectionDomain().getCodeSource().getLocation().getPath()
				.contains("021_jaxb"));
		ObjectFactory factory = new ObjectFactory();
		XAdESSignaturePtrType pointer = factory.createXAdESSignaturePtrType();
		pointer.setXPath("//ds:Signature");
		NsPrefixMappingType mapping = factory.createNsPrefixMappingType();
		mapping.setNamespacePrefix("ds");
		pointer.getNsPrefixMapping().add(mapping);

		JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(factory.createXAdESSignaturePtr(pointer), xml);
		@SuppressWarnings("unchecked")
		XAdESSignaturePtrType read = ((JAXBElement<XAdESSignaturePtrType>) context.createUnmarshaller()
				.unmarshal(new StringReader(xml.toString()))).getValue();

		assertEquals("//ds:Signature", read.getXPath());
		// Only the prefix is set and compared here; the mapping's namespace URI stays unset.
		assertEquals("ds", read.getNsPrefixMapping().get(0).getNamespacePrefix());
	}
}
