/*
 * Hardens a DocumentBuilderFactory and must run before any builder is made from it, because
 * builders created earlier keep their old settings.
 */
package eu.europa.esig.dss.token.utils;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class XMLDocumentUtils {

    /**
     * Refuses DOCTYPEs and external entities, so a parsed invoice can't read local files or the network.
     */
    public static void disableUnsafeEntity(DocumentBuilderFactory factory) throws ParserConfigurationException {
        // Any DOCTYPE now fails the parse, so the entity settings below matter only if this
        // feature were ignored. A parser that does not know a feature throws
        // ParserConfigurationException.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
    }
}
