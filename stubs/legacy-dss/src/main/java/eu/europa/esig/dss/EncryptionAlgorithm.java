/*
 * Stand-in for the old root-package EU DSS API (a vendor-patched build, not served) that 002_eu
 * calls: only the members it uses.
 */
package eu.europa.esig.dss;

public enum EncryptionAlgorithm {
    RSA("RSA"), ECDSA("ECDSA"), DSA("DSA");

    private final String name;

    EncryptionAlgorithm(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** RSA, EC or DSA, as a key's getAlgorithm() names it. */
    public static EncryptionAlgorithm forKey(String keyAlgorithm) {
        return "EC".equals(keyAlgorithm) ? ECDSA : valueOf(keyAlgorithm);
    }
}
