/*
 * Stand-in for the old root-package EU DSS API (a vendor-patched build, not served) that 002_eu
 * calls: only the members it uses.
 */
package eu.europa.esig.dss;

public class SignatureValue {

    /**
     * Holds only the bytes, while DSS's SignatureValue also carries the SignatureAlgorithm.
     */
    private byte[] value;

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
