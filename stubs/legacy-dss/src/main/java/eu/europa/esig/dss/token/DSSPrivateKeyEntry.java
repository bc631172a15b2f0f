/*
 * Stand-in for the old root-package EU DSS API (a vendor-patched build, not served) that 002_eu
 * calls: only the members it uses.
 */
package eu.europa.esig.dss.token;

import eu.europa.esig.dss.EncryptionAlgorithm;
import eu.europa.esig.dss.x509.CertificateToken;

public interface DSSPrivateKeyEntry {

    CertificateToken getCertificate();

    CertificateToken[] getCertificateChain();

    EncryptionAlgorithm getEncryptionAlgorithm();
}
