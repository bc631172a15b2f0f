/*
 * Builds a pointer to a signature as an XPath plus a prefix mapping that defines the XPath's ds
 * prefix. It writes the pointer through the ObjectFactory's element factory, prints the XML and
 * reads it back. The mapping must be added before marshalling, because the XPath alone does not
 * say which namespace ds means.
 */
package eu.europa.esig.validationreport.example;

import java.io.StringReader;
import java.io.StringWriter;

import eu.europa.esig.validationreport.jaxb.NsPrefixMappingType;
import eu.europa.esig.validationreport.jaxb.ObjectFactory;
import eu.europa.esig.validationreport.jaxb.XAdESSignaturePtrType;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.Marshaller;

/**
 * Example: marshals a pointer to a XAdES signature in the validation-report context and reads it
 * back.
 */
public class SignaturePtrExample {

	public static void main(String[] args) throws Exception {
		ObjectFactory factory = new ObjectFactory();
		NsPrefixMappingType mapping = factory.createNsPrefixMappingType();
		mapping.setNamespacePrefix("ds");
		mapping.setNamespaceURI("http://www.w3.org/2000/09/xmldsig#");
		XAdESSignaturePtrType pointer = factory.createXAdESSignaturePtrType();
		pointer.getNsPrefixMapping().add(mapping);
		pointer.setXPath("//ds:Signature[1]");

		// A context built from ObjectFactory knows every class and element that the factory
		// declares. This is how the unmarshaller recognises the root element without a type
		// argument.
		JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		StringWriter xml = new StringWriter();
		marshaller.marshal(factory.createXAdESSignaturePtr(pointer), xml);
		System.out.println(xml);

		@SuppressWarnings("unchecked")
		XAdESSignaturePtrType read = ((JAXBElement<XAdESSignaturePtrType>) context.createUnmarshaller()
				.unmarshal(new StringReader(xml.toString()))).getValue();
		System.out.println("read back: XPath " + read.getXPath() + " with prefix "
				+ read.getNsPrefixMapping().get(0).getNamespacePrefix() + " = " + read.getNsPrefixMapping().get(0).getNamespaceURI());
	}
}
