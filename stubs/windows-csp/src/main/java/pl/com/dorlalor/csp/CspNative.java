/*
 * Stand-in for the Windows CSP access of 001_pl (a JNI front for a Windows DLL, and the closed Pheox
 * JCAPI provider): there is no Windows CryptoAPI here. The user's "MY" store and its CSP keys are
 * kept in a PKCS#12 file instead (setting csp.store, default ~/.csp/MY.p12): one CSP is listed, it
 * makes RSA keys with self-signed certificates there, and installed certificates join their keys.
 * The native library itself is not there.
 */
package pl.com.dorlalor.csp;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.pheox.jcapi.MsksMyKeyStore;

import pl.com.dorlalor.csp.exception.CspNativeException;

/**
 * Keeps CSP keys in a Java KeyStore that is read and written back through MsksMyKeyStore on each
 * call, and loadNativeDll always throws. generateKeyAndSelfSignCert ignores providerName and
 * stores a 2048-bit RSA key with a one-year self-signed certificate under friendlyName.
 * installCert puts the certificate on the first key entry whose public key matches, and throws if
 * none matches.
 */
public class CspNative {

    /** The CryptoAPI names the caller uses that the JDK does not know: E (e-mail) and SN (surname). */
    private static final Map<String, String> KEYWORDS = new HashMap<>();
    static {
        KEYWORDS.put("E", "1.2.840.113549.1.9.1");
        KEYWORDS.put("SN", "2.5.4.4");
    }

    public static void loadNativeDll() {
        throw new UnsatisfiedLinkError("No Windows CSP library here");
    }

    public CspProvider[] enumProviders() {
        return new CspProvider[] { new CspProvider("Stand-in CSP (PKCS#12 file)", 1) };
    }

    public byte[] generateKeyAndSelfSignCert(String providerName, String friendlyName, byte[] utf8Dn) throws CspNativeException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keys = generator.generateKeyPair();
            X500Principal name = new X500Principal(new String(utf8Dn, StandardCharsets.UTF_8), KEYWORDS);
            long now = System.currentTimeMillis();
            X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                    BigInteger.valueOf(now), new Date(now), new Date(now + 365L * 86_400_000L), name, keys.getPublic())
                            .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
            KeyStore store = MsksMyKeyStore.read();
            store.setKeyEntry(friendlyName, keys.getPrivate(), MsksMyKeyStore.PASSWORD, new Certificate[] { certificate });
            MsksMyKeyStore.write(store);
            return certificate.getEncoded();
        } catch (Exception e) {
            throw new CspNativeException(e.toString(), 2);
        }
    }

    public void installCert(byte[] certificate) {
        try {
            Certificate installed = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate));
            KeyStore store = MsksMyKeyStore.read();
            for (String alias : Collections.list(store.aliases())) {
                if (store.isKeyEntry(alias) && store.getCertificate(alias).getPublicKey().equals(installed.getPublicKey())) {
                    store.setKeyEntry(alias, store.getKey(alias, MsksMyKeyStore.PASSWORD), MsksMyKeyStore.PASSWORD, new Certificate[] { installed });
                    MsksMyKeyStore.write(store);
                    return;
                }
            }
            throw new IllegalArgumentException("No key in the store for " + ((X509Certificate) installed).getSubjectX500Principal());
        } catch (java.io.IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
