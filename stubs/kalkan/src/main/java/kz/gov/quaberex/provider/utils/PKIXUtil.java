/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.provider.utils;

import kz.gov.quaberex.provider.exception.ProviderUtilException;

import java.security.cert.CertPathValidator;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** PKIX validation of a certificate up to the self-signed certificates of the chain (revocation not checked). */
public class PKIXUtil {

    private final X509Certificate certificate;
    private final List<X509Certificate> chain;
    private boolean allowExpired;

    public PKIXUtil(X509Certificate certificate, List<X509Certificate> chain) {
        this.certificate = certificate;
        this.chain = chain;
    }

    /** Validates at a time within the certificate's validity, so an expired certificate still passes. */
    public PKIXUtil allowExpired() {
        allowExpired = true;
        return this;
    }

    public void validate() throws ProviderUtilException {
        try {
            Set<TrustAnchor> anchors = new HashSet<>();
            List<X509Certificate> path = new ArrayList<>();
            path.add(certificate);
            for (X509Certificate ca : chain) {
                if (ca.getSubjectX500Principal().equals(ca.getIssuerX500Principal())) {
                    anchors.add(new TrustAnchor(ca, null));
                } else {
                    path.add(ca);
                }
            }
            PKIXParameters parameters = new PKIXParameters(anchors);
            parameters.setRevocationEnabled(false);
            if (allowExpired) {
                parameters.setDate(new Date(certificate.getNotAfter().getTime() - 1000));
            }
            CertPathValidator.getInstance("PKIX").validate(CertificateFactory.getInstance("X.509").generateCertPath(path), parameters);
        } catch (Exception e) {
            throw new ProviderUtilException("Certificate chain not valid: " + e.getMessage(), e);
        }
    }
}
