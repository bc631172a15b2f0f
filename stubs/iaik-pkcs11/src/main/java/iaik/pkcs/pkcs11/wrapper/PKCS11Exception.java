/*
 * Stand-in for the IAIK PKCS#11 wrapper (closed build, not served; the served wrappers lack these
 * classes) as 001_pl calls it: the standard calls go to the JDK's own PKCS#11 wrapper
 * (sun.security.pkcs11.wrapper, which needs --add-exports), C_InitToken, C_InitPIN and
 * C_CloseAllSessions, which it lacks, straight to the library through JNA.
 */
package iaik.pkcs.pkcs11.wrapper;

import iaik.pkcs.pkcs11.TokenException;

/** A PKCS#11 error: its CKR code, its CKR name as the message. */
public class PKCS11Exception extends TokenException {

    private final long errorCode;

    public PKCS11Exception(long errorCode) {
        super(new sun.security.pkcs11.wrapper.PKCS11Exception(errorCode, null).getMessage());
        this.errorCode = errorCode;
    }

    public long getErrorCode() {
        return errorCode;
    }
}
