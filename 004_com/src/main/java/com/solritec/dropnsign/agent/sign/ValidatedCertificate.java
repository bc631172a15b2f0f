/*
 * Bundles a signing key entry with its token connection. When an EU trusted list is supplied along
 * with a non-null connection, it checks whether any certificate in the key's chain matches a list
 * entry byte for byte. A match is kept as an X509Certificate for the seal drawing in
 * FileSignerPades, and the flag and chain are exposed through getters.
 */
package com.solritec.dropnsign.agent.sign;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.SignatureTokenConnection;
import eu.europa.esig.dss.x509.CertificateToken;

import java.io.ByteArrayInputStream;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

public class ValidatedCertificate {

    protected DSSPrivateKeyEntry privateKey;
    protected SignatureTokenConnection tokenConnection;
    protected boolean authenticatedEU;
    protected X509Certificate certificateEUTrustedList;
    protected CertificateToken[] chain;

    public ValidatedCertificate(DSSPrivateKeyEntry privateKey, SignatureTokenConnection tokenConnection, EUTrustedList euTrustedList) throws KeyStoreException, CertificateException {
        this.privateKey = privateKey;
        this.tokenConnection = tokenConnection;
        // Without a connection or a list the check is skipped, so authenticatedEU stays false and
        // both chain and certificateEUTrustedList stay null.
        if (tokenConnection != null && euTrustedList != null) {
            authenticateUE(euTrustedList);
        }
    }

    public ValidatedCertificate(DSSPrivateKeyEntry privateKey, SignatureTokenConnection tokenConnection) throws KeyStoreException, CertificateException {
        this.privateKey = privateKey;
        this.tokenConnection = tokenConnection;
    }

    // Looks for the first certificate of the chain that is on the EU trusted list
    protected void authenticateUE(EUTrustedList euTrustedList) throws KeyStoreException, CertificateException {
        boolean cond = false;
        chain = privateKey.getCertificateChain();
        l:
        for (CertificateToken certificateToken : chain) {
            // Chain certificates are tried in chain order against every list entry. The labelled
            // break leaves both loops at the first match, so the earliest matching chain
            // certificate wins.
            byte[] bytesCertificate = certificateToken.getEncoded();
            for (EUTrustedList.Certificate trustedListCertificate : euTrustedList.getCertificateList()) {
                if (Arrays.equals(trustedListCertificate.getBytes(), bytesCertificate)) {
                    // The matched bytes are parsed into a JDK X509Certificate. If parsing fails,
                    // CertificateException propagates and authenticatedEU keeps its default of
                    // false.
                    certificateEUTrustedList = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(bytesCertificate));
                    cond = true;
                    break l;
                }
            }
        }
        authenticatedEU = cond;
    }

    public boolean isAuthenticatedUE() {
        return authenticatedEU;
    }

    public X509Certificate getCertificateEUTrustedList() {
        return certificateEUTrustedList;
    }

    public CertificateToken[] getChain() {
        return chain;
    }

    public DSSPrivateKeyEntry getPrivateKey() {
        return privateKey;
    }

    public SignatureTokenConnection getTokenConnection() {
        return tokenConnection;
    }
}
