/*
 * Stand-in for the old root-package EU DSS API (a vendor-patched build, not served) that 002_eu
 * calls: only the members it uses.
 */
package eu.europa.esig.dss.token;

import eu.europa.esig.dss.EncryptionAlgorithm;
import eu.europa.esig.dss.x509.CertificateToken;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/** A private key entry of a JCA key store. */
public class KSPrivateKeyEntry implements DSSPrivateKeyEntry {

    private final CertificateToken certificate;
    private final CertificateToken[] chain;
    private final PrivateKey privateKey;

    public KSPrivateKeyEntry(KeyStore.PrivateKeyEntry entry) {
        certificate = new CertificateToken((X509Certificate) entry.getCertificate());
        Certificate[] certificates = entry.getCertificateChain();
        chain = new CertificateToken[certificates.length];
        for (int i = 0; i < certificates.length; i++) {
            chain[i] = new CertificateToken((X509Certificate) certificates[i]);
        }
        privateKey = entry.getPrivateKey();
    }

    @Override
    public CertificateToken getCertificate() {
        return certificate;
    }

    @Override
    public CertificateToken[] getCertificateChain() {
        return chain;
    }

    @Override
    public EncryptionAlgorithm getEncryptionAlgorithm() {
        return EncryptionAlgorithm.forKey(privateKey.getAlgorithm());
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }
}
