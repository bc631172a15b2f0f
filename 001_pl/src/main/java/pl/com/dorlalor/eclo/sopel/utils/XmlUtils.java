/*
 * Builds the DOM parsers and serialisers the SOPEL code uses. createDocument parses bytes with a
 * fresh namespace-aware builder that refuses DOCTYPE declarations. nodeToString and
 * documentToString write a DOM node back out as text through an identity transformer, with or
 * without the XML declaration.
 */
package pl.com.dorlalor.eclo.sopel.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Namespace-aware parsing (no DOCTYPE) and serialisation of the SOPEL XML files.
 */
public class XmlUtils {

	/** The UTF-8 byte order mark. */
	public static final byte[] UTF8_BOM_PREAMBLE = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };

	/**
	 * Makes a new factory and builder on every call, so each caller gets its own builder;
	 * DocumentBuilder instances are not thread-safe.
	 */
	public static DocumentBuilder getDocBuilderInstance() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness keeps each element's namespace URI and local name, which XML
		// signatures and local-name lookups depend on.
		factory.setNamespaceAware(true);
		// Any DOCTYPE makes parsing fail with a SAXException. If the underlying parser does not
		// know this feature, setFeature throws ParserConfigurationException and no builder is
		// made.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		// An empty list of allowed protocols means no external DTD is ever fetched.
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		return factory.newDocumentBuilder();
	}

	public static Document createDocument(byte[] bytes) throws ParserConfigurationException, SAXException, IOException {
		return getDocBuilderInstance().parse(new ByteArrayInputStream(bytes));
	}

	public static String nodeToString(Node node, boolean omitXmlDeclaration) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// With the declaration kept, the output starts with an <?xml ...?> line. The default
		// transformer adds no indentation.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(node), new StreamResult(out));
		return out.toString();
	}

	public static String documentToString(Document document) throws TransformerException {
		// Whole documents keep their XML declaration.
		return nodeToString(document, false);
	}
}
