/*
 * Converts X.509 certificates between PEM text, DER bytes and certificate objects. The PEM loader
 * strips the marker lines and line breaks, base64-decodes the rest and passes the DER bytes to the
 * byte-array loader. convertToPem does the reverse, writing 64-character lines.
 */
package pl.com.dorlalor.eclo.sopel.utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

public class CryptoUtils {
    
    public static final String CERT_BEGIN = "-----BEGIN CERTIFICATE-----";
    public static final String CERT_END = "-----END CERTIFICATE-----";
    
    /**
     * This method is adopted for PEMs.
     */
    public static X509Certificate loadCertificate(String certificatePem) throws CertificateException {
        int pos = certificatePem.indexOf(CERT_BEGIN);
        // Any text before the BEGIN marker is dropped; without that marker the whole string is
        // treated as base64.
        if (pos != -1) certificatePem = certificatePem.substring(pos + CERT_BEGIN.length());
        
        // Only the first END marker is removed, and CR and LF are stripped; the MIME decoder then
        // skips any other characters outside the base64 alphabet, such as spaces.
        String b64Content = certificatePem
                .replaceFirst(CERT_END, "")
                .replaceAll("\r","")
                .replaceAll("\n","");

        CertificateFactory.getInstance("X.509");
        
        // formats with new lines
        Base64.Decoder decoder = Base64.getMimeDecoder();
        return loadCertificate(decoder.decode(b64Content));
    }
    
    public static X509Certificate loadCertificate(byte[] certificateDer) throws CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        ByteArrayInputStream certBytes = new ByteArrayInputStream(certificateDer);
        // generateCertificate reads one certificate from the stream and throws
        // CertificateException on data it cannot parse.
        return (X509Certificate) cf.generateCertificate(certBytes);
    }
    
    public static String convertToPem(X509Certificate certificate) throws CertificateEncodingException {
        // Uses LF-separated lines of 64 characters, and the output ends with a newline after the
        // END marker.
        Base64.Encoder encoder = Base64.getMimeEncoder(64, "\n".getBytes());
        StringBuilder pem = new StringBuilder(CERT_BEGIN).append("\n")
                .append(encoder.encodeToString(certificate.getEncoded())).append("\n")
                .append(CERT_END).append("\n");
        return pem.toString();
    }
}
