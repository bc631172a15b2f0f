/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.provider.utils;

import kz.gov.quaberex.kalkan.asn1.x509.X509Name;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class X509Util {

    /** A certificate from its PEM or Base64 DER text. */
    public static X509Certificate getX509Certificate(String text, Provider provider) throws CertificateException, IOException {
        byte[] der = text.contains("-----BEGIN") ? text.getBytes() : Base64.getMimeDecoder().decode(text);
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    public static X509Name getSubjectDN(X509Certificate certificate) {
        return new X509Name(certificate.getSubjectX500Principal().getName());
    }

    /** The index-th value of the attribute in the name, or null. */
    @SuppressWarnings({ "rawtypes", "deprecation" })
    public static String getRdn(X509Name name, ASN1ObjectIdentifier oid, int index) {
        Vector values = name.getValues(oid);
        return values.size() > index ? values.get(index).toString() : null;
    }
}
