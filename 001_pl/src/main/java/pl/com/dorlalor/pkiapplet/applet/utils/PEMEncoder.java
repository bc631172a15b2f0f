/*
 * Wraps a certificate's DER encoding, Base64-encoded on one line, between PEM BEGIN and END
 * markers.
 */
package pl.com.dorlalor.pkiapplet.applet.utils;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.util.encoders.Base64;

/** Bardzo prosty enkoder strumieni bajtow w formacie PEM
 * 
 *
 */
public class PEMEncoder {
	
	public static String encodeCertificate(X509Certificate certificate) throws CertificateEncodingException {
		String encodedCertificate = Base64.toBase64String(certificate.getEncoded());
		
		// No line breaks are inserted, so the markers and the body form a single line.
		encodedCertificate = "-----BEGIN CERTIFICATE-----" + encodedCertificate + "-----END CERTIFICATE-----";
		return encodedCertificate;
	}
	
}
