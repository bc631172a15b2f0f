/*
 * Stand-in for the old root-package EU DSS API (a vendor-patched build, not served) that 002_eu
 * calls: only the members it uses.
 */
package eu.europa.esig.dss;

public enum DigestAlgorithm {
    /**
     * Only SHA-1 and three SHA-2 sizes are here, while the DSS enum has more, such as SHA224.
     */
    SHA1("SHA1"), SHA256("SHA256"), SHA384("SHA384"), SHA512("SHA512");

    private final String name;

    DigestAlgorithm(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
