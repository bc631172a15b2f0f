/*
 * Small test certification authority. One RSA key pair, made when the class loads, signs every
 * certificate. issue makes a certificate for a given subject and public key, and pem wraps a
 * certificate as PEM text.
 */
package pl.com.dorlalor;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** The tests' certification authority: it issues certificates for the keys of the program's requests. */
public final class TestCa {

    /**
     * Made once per JVM, so certificates from different runs do not chain to the same key.
     */
    public static final KeyPair KEYS = keys();

    private TestCa() {
    }

    public static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            // Every Java platform must offer 2048-bit RSA key generation, so this only turns the
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static X509Certificate issue(X500Name subject, PublicKey key) throws Exception {
        long now = System.currentTimeMillis();
        // The serial is the current time in milliseconds. Validity starts one minute back and ends
        // 86,400,000 ms (24 hours) later, and no extensions are added.
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name("CN=Test CA"), BigInteger.valueOf(now),
                new Date(now - 60_000), new Date(now + 86_400_000L), subject, key).build(new JcaContentSignerBuilder("SHA256withRSA").build(KEYS.getPrivate())));
    }

    public static String pem(X509Certificate certificate) throws Exception {
        // The MIME encoder breaks the Base64 into 76-character lines separated by CRLF.
        return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(certificate.getEncoded()) + "\n-----END CERTIFICATE-----";
    }
}
