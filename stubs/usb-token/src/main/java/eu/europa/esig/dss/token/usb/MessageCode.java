/*
 * Stand-in for the closed USB-token library of 002_eu (not served): tokens are found and logged in
 * through the JDK SunPKCS11 provider over the PKCS#11 library named by the setting
 * usbtoken.pkcs11.library (here SoftHSM2). Only the members 002_eu calls.
 */
package eu.europa.esig.dss.token.usb;

/** Result of a login: 0 logged in, 1 failed, 2 wrong PIN. */
public class MessageCode {

    private final int resultCode;

    public MessageCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
