/*
 * Stand-in for the old root-package EU DSS API (a vendor-patched build, not served) that 002_eu
 * calls: only the members it uses.
 */
package eu.europa.esig.dss;

public class DSSException extends RuntimeException {

    public DSSException(String message) {
        super(message);
    }

    public DSSException(String message, Throwable cause) {
        super(message, cause);
    }
}
