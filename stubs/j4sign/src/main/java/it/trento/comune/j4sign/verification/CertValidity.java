/*
 * Stand-in for j4sign (it.trento.comune.j4sign, not served), the signing library of 022_it: only
 * the members 022_it calls. PKCS#11 goes through the IAIK-style wrapper over the JDK (xipki
 * sunpkcs11-wrapper), CMS and certificates through BouncyCastle.
 */
package it.trento.comune.j4sign.verification;

/** Whether a certificate's revocation was checked, and whether it passed. */
public class CertValidity {

    private final boolean crlChecked;
    private final boolean passed;

    public CertValidity(boolean crlChecked, boolean passed) {
        this.crlChecked = crlChecked;
        this.passed = passed;
    }

    public boolean isCRLChecked() {
        return crlChecked;
    }

    public boolean isPassed() {
        return passed;
    }
}
