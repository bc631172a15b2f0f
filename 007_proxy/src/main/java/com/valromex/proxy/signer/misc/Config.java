/*
 * Holds the desktop configuration in static state that the getters serve. The no-argument
 * initialize fetches the XML text from the proxy.config.url system property, falling back to
 * DEFAULT_URL, and hands it to initialize(String). That method parses it with DOM and replaces
 * both the data to sign and the application list. Until an initialize call succeeds, the getters
 * return null and an empty list.
 */
package com.valromex.proxy.signer.misc;

import com.valromex.proxy.common.Common;
import com.valromex.proxy.signer.bean.ApplicationBean;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The desktop configuration: the data to sign at login and the portal applications, read from
 * <pre>
 * &lt;desktop-config&gt;
 *   &lt;dataToSign&gt;...&lt;/dataToSign&gt;
 *   &lt;application title="..." securityTokenEndpoint="..."/&gt;
 * &lt;/desktop-config&gt;
 * </pre>
 * at the URL of the setting {@code proxy.config.url} (default: the portal's own address).
 */
public class Config {

    public static final String URL_PROPERTY = "proxy.config.url";
    public static final String DEFAULT_URL = "http://arabulucu.uyap.gov.tr/desktop-config.xml";

    private static List<ApplicationBean> applications = new ArrayList<>();
    private static String dataToSign;

    public static void initialize() throws Exception {
        initialize(Common.readConfiguration(System.getProperty(URL_PROPERTY, DEFAULT_URL)));
    }

    public static void initialize(String configuration) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With this Xerces feature, any document carrying a DOCTYPE declaration fails to parse, so
        // no DTD or entity is processed; a factory lacking the feature throws here.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // A parse failure throws before any static field is written, so the previous configuration
        // stays in place.
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(configuration.getBytes(StandardCharsets.UTF_8)));
        NodeList data = document.getElementsByTagName("dataToSign");
        // getElementsByTagName searches the whole tree, and only the first dataToSign element
        // counts; with none, the value becomes null.
        dataToSign = data.getLength() > 0 ? data.item(0).getTextContent() : null;
        List<ApplicationBean> list = new ArrayList<>();
        NodeList nodes = document.getElementsByTagName("application");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element application = (Element) nodes.item(i);
            String endpoint = application.getAttribute("securityTokenEndpoint");
            // getAttribute returns an empty string for both an absent and an empty attribute, and
            // that case is mapped to null. A missing title stays an empty string.
            list.add(new ApplicationBean(application.getAttribute("title"), endpoint.isEmpty() ? null : endpoint));
        }
        // The list is built separately and swapped in at the end, so readers never see it half
        // filled. getAppLicationList hands out this list itself, not a copy.
        applications = list;
    }

    public static List<ApplicationBean> getAppLicationList() {
        return applications;
    }

    public static String getDataToSign() {
        return dataToSign;
    }
}
