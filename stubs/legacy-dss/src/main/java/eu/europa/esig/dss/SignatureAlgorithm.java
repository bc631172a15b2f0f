/*
 * Stand-in for the old root-package EU DSS API (a vendor-patched build, not served) that 002_eu
 * calls: only the members it uses.
 */
package eu.europa.esig.dss;

public enum SignatureAlgorithm {
    RSA_SHA1, RSA_SHA256, RSA_SHA384, RSA_SHA512, ECDSA_SHA1, ECDSA_SHA256, ECDSA_SHA384, ECDSA_SHA512,
    DSA_SHA1, DSA_SHA256, DSA_SHA384, DSA_SHA512;

    public static SignatureAlgorithm getAlgorithm(EncryptionAlgorithm encryptionAlgorithm, DigestAlgorithm digestAlgorithm) {
        return valueOf(encryptionAlgorithm.name() + "_" + digestAlgorithm.name());
    }

    /** The JCE name, for example SHA256withRSA. */
    public String getJCEId() {
        String[] parts = name().split("_");
        return parts[1] + "with" + parts[0];
    }
}
