/*
 * Stand-in for j4sign (it.trento.comune.j4sign, not served), the signing library of 022_it: only
 * the members 022_it calls. PKCS#11 goes through the IAIK-style wrapper over the JDK (xipki
 * sunpkcs11-wrapper), CMS and certificates through BouncyCastle.
 */
package it.trento.comune.j4sign.verification;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;

/** The trusted CA certificates. */
public class CertificationAuthorities {

    private final Collection<X509Certificate> ca;

    public CertificationAuthorities(Collection<X509Certificate> ca) {
        this.ca = new ArrayList<>(ca);
    }

    public Collection<X509Certificate> getCA() {
        return ca;
    }

    /** The CA that issued the certificate and whose key verifies it, or null. */
    public X509Certificate getIssuer(X509Certificate certificate) {
        for (X509Certificate authority : ca) {
            if (authority.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
                try {
                    certificate.verify(authority.getPublicKey());
                    return authority;
                } catch (Exception e) {
                    // another CA with the same name
                }
            }
        }
        return null;
    }
}
