/*
 * Round-trips an ASiC manifest extension list through JAXB. It builds one critical extension with
 * text content, marshals it with formatting under the Extensions element name and prints the XML.
 * It then unmarshals that text back into ExtensionsListType and prints what came back.
 */
package eu.europa.esig.asic.manifest.example;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import eu.europa.esig.asic.manifest.jaxb.ExtensionType;
import eu.europa.esig.asic.manifest.jaxb.ExtensionsListType;

/**
 * Example: writes an ASiC manifest extension list and reads it back.
 */
public class ManifestExtensionsExample {

	/**
	 * Name and namespace of the root element; the marshaller takes them from the JAXBElement built
	 * with this QName.
	 */
	public static final QName EXTENSIONS = new QName("http://uri.etsi.org/02918/v1.2.1#", "Extensions");

	public static void main(String[] args) throws Exception {
		ExtensionType extension = new ExtensionType();
		extension.setCritical(true);
		// A String in the mixed content list is written as text inside the Extension element.
		extension.getContent().add("signed-by-example");
		ExtensionsListType list = new ExtensionsListType();
		list.getExtension().add(extension);

		JAXBContext context = JAXBContext.newInstance(ExtensionsListType.class);
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		StringWriter xml = new StringWriter();
		marshaller.marshal(new JAXBElement<>(EXTENSIONS, ExtensionsListType.class, list), xml);
		System.out.println(xml);

		// Unmarshalling with a declared type binds the root to ExtensionsListType and returns a
		// JAXBElement, hence getValue.
		ExtensionsListType read = context.createUnmarshaller()
				.unmarshal(new StreamSource(new StringReader(xml.toString())), ExtensionsListType.class).getValue();
		ExtensionType first = read.getExtension().get(0);
		System.out.println("read back: " + read.getExtension().size() + " extension, critical=" + first.isCritical()
				+ ", content=" + first.getContent());
	}
}
