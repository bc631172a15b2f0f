/*
 * Builds and reads a DOM transport envelope: a root sopelFile element holding a name element and a
 * content element. The constructor first creates this skeleton, then fills in the name and
 * content. Content is imported as an XML subtree when the bytes parse, and otherwise stored as
 * base64 text. Getters find the elements by tag name, and removeDoubleSopelFileEnvelope can
 * replace the root with a nested envelope found in its content.
 */
package pl.com.dorlalor.eclo.sopel.utils;

import java.io.CharConversionException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import pl.com.dorlalor.eclo.sopel.types.SopelFile;

/**
 * This class helps composing 'transport' file in SOPEL.
 */
public class SopelXmlFile {
	private static final Logger log = LoggerFactory.getLogger(SopelXmlFile.class);
	public static final String XML_FILE = "sopelFile";
	public static final String XML_NAME = "name";
	public static final String XML_CONTENT = "content";
	/**
	 * The order here sets the order of the child elements, name before content.
	 */
	private static final String[] CHILD_TAGS = {XML_NAME, XML_CONTENT};
	private Document document;

	public SopelXmlFile(String name, byte[] content) throws ParserConfigurationException, IOException, SAXException {
		DocumentBuilder docBuilder = XmlUtils.getDocBuilderInstance();
		document = docBuilder.newDocument();
		document.setXmlVersion("1.0");
		document.setXmlStandalone(true);
		Element root = document.createElement(XML_FILE);
		document.appendChild(root);
		// Newline text nodes put each child on its own line when serialized: root, newline, name,
		// newline, content, newline.
		root.appendChild(document.createTextNode("\n"));
		for (String tagName : CHILD_TAGS) {
			Element element = document.createElement(tagName);
			root.appendChild(element);
			root.appendChild(document.createTextNode("\n"));
		}

		// Both setters look up their elements by tag name, so they must run after the skeleton is
		// appended.
		setName(name);
		setContent(content);
	}
	
	
	public SopelXmlFile(SopelFile sopelFile) throws ParserConfigurationException, IOException, SAXException {
		this(sopelFile.getName(), sopelFile.getBinaryContent());
	}

	/**
	 * Finds <content> element, iterates though its children and serialize them to string.
	 */
	public String getXmlContent(boolean omitXmlDeclaration) throws TransformerException {
		// Each child of content is serialized on its own and the results are joined; only the
		// first may carry an XML declaration, and only when the caller passes false.
		StringBuilder xmlContentBuilder = new StringBuilder();
		NodeList childNodes = getContentElement().getChildNodes();
		for (int i=0;i<childNodes.getLength();i++) {
			Node node = childNodes.item(i);
			String nodeXml=XmlUtils.nodeToString(node, omitXmlDeclaration);
			omitXmlDeclaration=true; // only the first node may get an XML declaration
			xmlContentBuilder.append(nodeXml);
		}
		return xmlContentBuilder.toString();
	}

	public String toXmlString() throws TransformerException {
		return XmlUtils.documentToString(getDocument());
	}
	
	public Element getNameElement() {
		// item(0) is the first match in document order; the envelope's own name element comes
		// before the content subtree, so name elements inside imported XML are not picked.
		return (Element) document.getElementsByTagName(XML_NAME).item(0);
	}
	
	public Element getContentElement() {
		return (Element) document.getElementsByTagName(XML_CONTENT).item(0);
	}
	
	public String getName( ) {
		return getNameElement().getTextContent();
	}
	
	public byte[] getContentBytes() throws TransformerException {
		String content = getXmlContent(true);
		// Encodes as UTF-8, the default for XML without a declaration.
		return content.getBytes(StandardCharsets.UTF_8);
	}
	
	

	/**
	 * Appends rather than replaces: a second call adds text after the first, and getName then
	 * returns both joined.
	 */
	public void setName(String fileName) {
		Element e = getNameElement();
		e.appendChild(document.createTextNode(fileName));
	}
	
	/**
	 * Replaces the root "sopelFile" element with the first "sopelFile" element nested in its content, if any.
	 * @return True if removed, False otherwise.
	 */
	public boolean removeDoubleSopelFileEnvelope() {
		// Example: for sopelFile(name a, content(sopelFile(name b))), the inner envelope becomes
		// the root and getName returns b.
		Element sopelFileElement = document.getDocumentElement();
		if (sopelFileElement==null || !"sopelFile".equals(sopelFileElement.getNodeName()))
			return false;
		
		Optional<Element> contentOpt = getFirstChild(sopelFileElement, XML_CONTENT);
		if (!contentOpt.isPresent())
			return false;
		
		Element contentElement = contentOpt.get();
		Optional<Element> nestedSopelFileElement = getFirstChild(contentElement, XML_FILE);
		if (!nestedSopelFileElement.isPresent())
			return false;
		
		// The old root is removed first so the document holds only one element child; appending
		// the nested element also detaches it from its old parent.
		document.removeChild(sopelFileElement); // remove from parent
		document.appendChild(nestedSopelFileElement.get()); // change parent to document
		return true;
	}
	
	/**
	 * Checks only direct children, skipping text and other non-element nodes, and compares the
	 * node name including any prefix.
	 */
	private static Optional<Element> getFirstChild(Element parent, String name) {
		if (parent==null)
			return Optional.empty();
		
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && name.equals(child.getNodeName())) {
				return Optional.of((Element) child);
			}
		}
		return Optional.empty();
	}
	
	private void setContent(byte[] fileBytes) throws ParserConfigurationException, SAXException, IOException {
		Element contentElement = getContentElement();
		try {
			Document childDoc = XmlUtils.createDocument(fileBytes);
			// importNode makes a deep copy owned by this document, since nodes from another
			// document cannot be appended directly; only the parsed root element is taken, so
			// nodes outside it are not kept.
			Node importedNode=document.importNode(childDoc.getDocumentElement(), true);
			contentElement.appendChild(importedNode);
		} catch (SAXParseException | CharConversionException ex) {
			log.debug("Could not parse xml. Adding content as base64 text node: {}", ex);
			// Unchunked encoding, so the content becomes one unbroken base64 text node.
			String contentB64 = new String(Base64.encodeBase64(fileBytes));
			contentElement.appendChild(document.createTextNode(contentB64));
		}
	}
	
	public Document getDocument() {
		return document;
	}
}
