/*
 * Builds the pieces a DSS signature check needs: trust anchors downloaded as a JKS keystore, an
 * online timestamp source, an OCSP source, and a certificate verifier that combines them. It also
 * parses XML files into DOM documents. No state is kept. Each getter creates new objects, so every
 * call to getTrustedCertificateSource, or to getCompleteCertificateVerifier(true), downloads the
 * keystore again through getTrustAnchors.
 */
package org.soltador.osgi.utils;

import eu.europa.esig.dss.client.http.IgnoreDataLoader;
import eu.europa.esig.dss.client.http.commons.CommonsDataLoader;
import eu.europa.esig.dss.client.http.commons.OCSPDataLoader;
import eu.europa.esig.dss.client.http.commons.TimestampDataLoader;
import eu.europa.esig.dss.client.ocsp.OnlineOCSPSource;
import eu.europa.esig.dss.client.tsp.OnlineTSPSource;
import eu.europa.esig.dss.validation.CertificateVerifier;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.x509.CertificateSource;
import eu.europa.esig.dss.x509.CommonTrustedCertificateSource;
import eu.europa.esig.dss.x509.KeyStoreCertificateSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class CommonUtils {

	public CertificateSource getTrustedCertificateSource() {
		CommonTrustedCertificateSource trusted = new CommonTrustedCertificateSource();
		// Copies the certificates of the downloaded keystore into a trusted source, so they act as
		// trust anchors for the verifier.
		trusted.importAsTrusted(getTrustAnchors());
		return trusted;
	}

	public KeyStoreCertificateSource getTrustAnchors() {
		// The whole response body is held in memory and read as a JKS store with the fixed store
		// password.
		return new KeyStoreCertificateSource(new ByteArrayInputStream(new CommonsDataLoader()
				.get("https://portal.example/pub/cacerts_v2")), "JKS", "changeit");
	}

	public OnlineTSPSource getTspSource() {
		OnlineTSPSource tspSource = new OnlineTSPSource("http://tsp.quaberex.gov.kz");
		TimestampDataLoader dataLoader = new TimestampDataLoader();
		tspSource.setDataLoader(dataLoader);
		return tspSource;
	}

	public OnlineOCSPSource getOcspSource() {
		OnlineOCSPSource ocspSource = new OnlineOCSPSource();
		ocspSource.setDataLoader(new OCSPDataLoader());
		return ocspSource;
	}

	public CertificateVerifier getCompleteCertificateVerifier(boolean addTrustedCertSource) {
		CertificateVerifier cv = new CommonCertificateVerifier();
		// With IgnoreDataLoader the verifier downloads nothing itself, so revocation data comes
		// only from the OCSP source set next.
		cv.setDataLoader(new IgnoreDataLoader());
		cv.setOcspSource(getOcspSource());
		// When false, the verifier has no trust anchors and no keystore download happens.
		if (addTrustedCertSource)
			cv.setTrustedCertSource(getTrustedCertificateSource());
		return cv;
	}
	
	public Document loadDocFromFile(File file) throws ParserConfigurationException, IOException, SAXException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Keeps namespace URIs on elements, which DOM lookups by namespace depend on.
		dbf.setNamespaceAware(true);
		// do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Parameter entities can also pull in external content through a DTD, so disabling only
		// general entities would leave that path open.
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// Malformed XML raises SAXException, and an unreadable file raises IOException.
		Document doc = db.parse(file);
		return doc;
	}
}
