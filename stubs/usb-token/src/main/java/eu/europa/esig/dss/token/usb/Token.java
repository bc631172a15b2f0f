/*
 * Stand-in for the closed USB-token library of 002_eu (not served): tokens are found and logged in
 * through the JDK SunPKCS11 provider over the PKCS#11 library named by the setting
 * usbtoken.pkcs11.library (here SoftHSM2). Only the members 002_eu calls.
 */
package eu.europa.esig.dss.token.usb;

/** A token present in a slot of the PKCS#11 library. */
public class Token {

    private final int slot;

    public Token(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }
}
