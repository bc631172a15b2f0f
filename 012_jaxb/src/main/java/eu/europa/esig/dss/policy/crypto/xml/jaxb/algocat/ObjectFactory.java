/*
 * Registers with JAXB the factory methods that create ExtensionType objects and wrap values as
 * named XML elements in one shared namespace. The runtime reads the element declarations to map
 * MoreDetails, AlgorithmUsage and Recommendation elements to Java values.
 */
package eu.europa.esig.dss.policy.crypto.xml.jaxb.algocat;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	private static final QName _MoreDetails_QNAME = new QName("http://uri.etsi.org/19322/v1.1.1#", "MoreDetails");
	private static final QName _ExtensionTypeAlgorithmUsage_QNAME = new QName("http://uri.etsi.org/19322/v1.1.1#", "AlgorithmUsage");
	private static final QName _ExtensionTypeRecommendation_QNAME = new QName("http://uri.etsi.org/19322/v1.1.1#", "Recommendation");

	public ExtensionType createExtensionType() {
		return new ExtensionType();
	}

	@XmlElementDecl(namespace = "http://uri.etsi.org/19322/v1.1.1#", name = "MoreDetails")
	public JAXBElement<ExtensionType> createMoreDetails(ExtensionType value) {
		// A null scope makes MoreDetails a global element, unlike the two declarations below.
		return new JAXBElement<ExtensionType>(_MoreDetails_QNAME, ExtensionType.class, null, value);
	}

	/**
	 * The scope binds AlgorithmUsage only within ExtensionType content.
	 */
	@XmlElementDecl(namespace = "http://uri.etsi.org/19322/v1.1.1#", name = "AlgorithmUsage", scope = ExtensionType.class)
	public JAXBElement<String> createExtensionTypeAlgorithmUsage(String value) {
		return new JAXBElement<String>(_ExtensionTypeAlgorithmUsage_QNAME, String.class, ExtensionType.class, value);
	}

	@XmlElementDecl(namespace = "http://uri.etsi.org/19322/v1.1.1#", name = "Recommendation", scope = ExtensionType.class)
	public JAXBElement<String> createExtensionTypeRecommendation(String value) {
		return new JAXBElement<String>(_ExtensionTypeRecommendation_QNAME, String.class, ExtensionType.class, value);
	}

}
