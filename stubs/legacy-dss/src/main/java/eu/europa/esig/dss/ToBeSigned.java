/*
 * Stand-in for the old root-package EU DSS API (a vendor-patched build, not served) that 002_eu
 * calls: only the members it uses.
 */
package eu.europa.esig.dss;

public class ToBeSigned {

    private final byte[] bytes;

    public ToBeSigned(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
