/*
 * Checks whether the signing certificate embedded in an invoice XML covered the invoice issue
 * date. checkCertificateValid parses the stream and uses getIssuedDateAndCert to read the date and
 * Base64 certificate from inv:invoice elements. If either is missing it falls back to the first
 * NLap element or the first X509Certificate element in the document, then rebuilds a PEM
 * certificate and calls checkValidity. Revocation is not queried: checkCertificateOCSP returns
 * true without any network access. The getCertificate and getX509Cert helpers turn a classpath
 * resource, Base64 text or DER bytes into certificates and return null when parsing fails.
 */
package com.jalrolix.einvoice.verify;

import eu.europa.esig.dss.token.utils.XMLDocumentUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CheckOcspOrCrl {

    private static final String VIETTEL_CERT_FILE = "D:\\signature\\viettel-ca.cer";
    private static final String GITHUB_CERT_REVOKE_FILE = "D:\\signature\\github.cer";
    private static final Logger logger = Logger.getLogger(CheckOcspOrCrl.class.getName());
    private static final int NUM_RETRY = 3;

    /**
     * Validity problems are reported through setErrorCode and setDescription instead of being
     * thrown, and a valid certificate leaves the error code untouched by this method. XML, date
     * and certificate parsing problems before the validity check propagate as the declared
     * exceptions.
     */
    public static VerifySignatureOutput checkCertificateValid(InputStream is) throws ParserConfigurationException, SAXException,
            IOException, ParseException, CertificateException, DatatypeConfigurationException, URISyntaxException, ConnectException,
            SocketTimeoutException {


        VerifySignatureOutput output = new VerifySignatureOutput();

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // disableUnsafeEntity is applied to the factory before the builder is created, because a
        // builder takes its settings from the factory at that point.
        XMLDocumentUtils.disableUnsafeEntity(dbFactory);

        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(is);
        doc.getDocumentElement().normalize();
        // getElementsByTagName matches the qualified name literally, so the inv prefix must appear
        // exactly as written.
        NodeList nodeList = doc.getElementsByTagName("inv:invoice"); // Name of tag

        Map<String, String> mapValueXml = getIssuedDateAndCert(nodeList);
        // Fallback issue date when inv:invoiceIssuedDate is absent
        NodeList NLapList = doc.getElementsByTagName("NLap");
        // An error is returned only when both date sources are missing; an NLap element alone is
        // enough to continue.
        if (mapValueXml.get("inv:invoiceIssuedDate") == null) {
            if (NLapList.getLength() == 0) {
                output.setErrorCode("INVOCIE_ISSUED_DATE_IS_NULL");
                output.setDescription("InvocieIssuedDate is null");
                return output;
            }
        }

        Calendar issuedDate;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // inv:invoiceIssuedDate is read as an XML Schema date or dateTime, keeping any time and
        // zone. NLap is parsed with yyyy-MM-dd in the default time zone, which gives midnight, and
        // text after the date is ignored.
        if (mapValueXml.get("inv:invoiceIssuedDate") != null) {
            issuedDate = DatatypeFactory.newInstance().
                    newXMLGregorianCalendar(mapValueXml.get("inv:invoiceIssuedDate")).toGregorianCalendar();
        } else {
            issuedDate = Calendar.getInstance();
            Date date = df.parse(NLapList.item(0).getTextContent());
            issuedDate.setTime(date);

        }
        // Getcertificate
        String x509Certificate = new StringBuilder().append("-----BEGIN CERTIFICATE-----\n")
                .append(mapValueXml.get("X509Certificate") != null ? mapValueXml.get("X509Certificate") : doc.getElementsByTagName("X509Certificate").item(0).getTextContent()).append("\n").append("-----END CERTIFICATE-----").toString();
        // The Base64 body from the map, or else from the first X509Certificate element anywhere,
        // is wrapped in PEM BEGIN/END lines so the X.509 factory accepts it. A document with no
        // X509Certificate element fails with an exception here rather than an error code.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream in = new ByteArrayInputStream(x509Certificate.getBytes());
        X509Certificate inner = (X509Certificate) cf.generateCertificate(in);

        logger.info("inner before : " + inner.getNotBefore());
        logger.info("inner after : " + inner.getNotAfter());
        logger.info(inner.getSubjectDN().getName());
        logger.info("serial:" + inner.getSerialNumber().toString(16));

        //Neu ky het han khong can kiem tra ocsp nua
        try {
            // Throws CertificateExpiredException when the issue date is after notAfter and
            // CertificateNotYetValidException when it is before notBefore. All three catches
            // produce the same VERIFY_INVOICE_ERROR code.
            inner.checkValidity(issuedDate.getTime());
        } catch (CertificateExpiredException e) {
            logger.error("Have error1!", e);
            output.setErrorCode("VERIFY_INVOICE_ERROR");
            output.setDescription(e.getMessage());
            return output;
        } catch (CertificateNotYetValidException e) {
            logger.error("Have error1!", e);
            output.setErrorCode("VERIFY_INVOICE_ERROR");
            output.setDescription(e.getMessage());
            return output;
        } catch (Exception e) {
            logger.error("Have error1!", e);
            output.setErrorCode("VERIFY_INVOICE_ERROR");
            output.setDescription(e.getMessage());
            return output;
        }
        // Reaching this line means the certificate covered the issue date; no revocation status is
        // looked up.
        logger.info("==============>Do not check ocsp<==============");
        return output;

    }

    /**
     * Returns true without reading the certificate or contacting any responder.
     */
    public static boolean checkCertificateOCSP(X509Certificate cert) throws ConnectException, Exception {

        logger.info("==============>Do not check ocsp<==============");
        return true;

    }


    //Get certificate
    public static Certificate getCertificate(String fileName) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // The name is resolved by Class.getResourceAsStream, so a leading slash means the
            // classpath root and no slash means this class's package; a CertificateException is
            // logged and null returned.
            return cf.generateCertificate(CheckOcspOrCrl.class.getResourceAsStream(fileName));
        } catch (CertificateException e) {
            logger.error("Have error! ", e);
        }
        return null;
    }

    /**
     * Decodes the Base64 text to DER and parses it; empty text, a missing factory or a parse
     * failure give null.
     */
    public static X509Certificate getX509Cert(String CertStr) {
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            logger.error("GetX509Cert:", e);
        }

        if (cf == null)
            return null;
        if (!CertStr.isEmpty()) {
            try {
                return (X509Certificate) cf.generateCertificate(
                        new ByteArrayInputStream(Base64.decode(CertStr.getBytes())));
            } catch (CertificateException e) {

                logger.error("GetX509Cert:" + e);
            }
        }
        return null;
    }

    /**
     * Parses the raw bytes directly; null input, a missing factory or unparsable bytes give null.
     */
    public static X509Certificate getX509Cert(byte[] certBinary) throws Exception {
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            logger.error("GetX509Cert: " + e);
        }
        if (cf == null)
            return null;
        if (null != certBinary) {
            try {
                return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certBinary));
            } catch (CertificateException e) {
                logger.error("GetX509Cert:" + e);
                return null;
            }
        }
        return null;
    }

    /**
     * Stores the text of the first inv:invoiceIssuedDate and first X509Certificate under each
     * matching element. A later element overwrites earlier entries, so with two invoices the last
     * one's values win.
     */
    public static Map<String, String> getIssuedDateAndCert(NodeList nList) {
        Map<String, String> mapValueXml = new ConcurrentHashMap<>();
        try {
            for (int temp = 0, length = nList.getLength(); temp < length; temp++) {
                Node nNode = nList.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    logger.info("=====> nNode.getNodeType()" + nNode.getNodeType());
                    Element eElement = (Element) nNode;

                    if (eElement.getElementsByTagName("inv:invoiceIssuedDate") != null) {
                        // If an element lacks the date tag, item(0) is null and the exception is
                        // caught below. That ends the whole loop, so this element's certificate
                        // and any later elements are not recorded.
                        mapValueXml.put("inv:invoiceIssuedDate",
                                eElement.getElementsByTagName("inv:invoiceIssuedDate").item(0).getTextContent());
                    }

                    if (eElement.getElementsByTagName("X509Certificate") != null) {
                        mapValueXml.put("X509Certificate",
                                eElement.getElementsByTagName("X509Certificate").item(0).getTextContent());
                    }

                }
            }
        } catch (Exception e) {
            // Errors are only logged; the caller gets whatever keys were stored so far, possibly
            // an empty map.
            logger.error("Have error!", e);
        }
        return mapValueXml;
    }



    public static void main(String[] args) {

    }
}
