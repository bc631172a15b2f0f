/*
 * Stand-in for the old root-package EU DSS API (a vendor-patched build, not served) that 002_eu
 * calls: only the members it uses.
 */
package eu.europa.esig.dss.x509;

import java.math.BigInteger;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

/** An X.509 certificate, with the validity the vendor's build lets its caller remember. */
public class CertificateToken {

    private final X509Certificate certificate;
    private Boolean valid;

    public CertificateToken(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public BigInteger getSerialNumber() {
        return certificate.getSerialNumber();
    }

    public Date getNotBefore() {
        return certificate.getNotBefore();
    }

    public Date getNotAfter() {
        return certificate.getNotAfter();
    }

    public byte[] getEncoded() {
        try {
            return certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getBase64Encoded() {
        return Base64.getEncoder().encodeToString(getEncoded());
    }

    public X500Principal getSubjectDN() {
        return certificate.getSubjectX500Principal();
    }

    /** The subject's common name, or the whole subject where it has none. */
    public String getSubjectShortName() {
        return commonName(certificate.getSubjectX500Principal());
    }

    public String getIssuerCN() {
        return commonName(certificate.getIssuerX500Principal());
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    private static String commonName(X500Principal principal) {
        try {
            for (Rdn rdn : new LdapName(principal.getName()).getRdns()) {
                if ("CN".equalsIgnoreCase(rdn.getType())) {
                    return rdn.getValue().toString();
                }
            }
        } catch (Exception e) {
            // not a parsable name: the whole name
        }
        return principal.getName();
    }
}
