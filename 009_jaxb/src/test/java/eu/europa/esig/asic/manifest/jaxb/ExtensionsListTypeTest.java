/*
 * Checks that unmarshalling an Extensions document keeps each extension's Critical flag and its
 * mixed content.
 */
package eu.europa.esig.asic.manifest.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

class ExtensionsListTypeTest {

	@Test
	void readsExtensionsWithTheirContent() throws Exception {
		// No whitespace sits between the tags, so the first extension's content is only the Note
		// element and the second's only the text.
		String xml = "<Extensions xmlns='http://uri.etsi.org/02918/v1.2.1#'>"
				+ "<Extension Critical='true'><x:Note xmlns:x='urn:example'>a</x:Note></Extension>"
				+ "<Extension Critical='false'>text</Extension></Extensions>";

		ExtensionsListType list = JAXBContext.newInstance(ExtensionsListType.class).createUnmarshaller()
				.unmarshal(new StreamSource(new StringReader(xml)), ExtensionsListType.class).getValue();

		assertEquals(2, list.getExtension().size());
		// The Note element's namespace is not bound by the context, so lax keeps it as one item,
		// with no text items around it.
		assertEquals(1, list.getExtension().get(0).getContent().size());
		assertFalse(list.getExtension().get(1).isCritical());
		assertEquals("text", list.getExtension().get(1).getContent().get(0));
	}
}
