/*
 * Stand-in for the IAIK PKCS#11 wrapper (closed build, not served; the served wrappers lack these
 * classes) as 001_pl calls it: the standard calls go to the JDK's own PKCS#11 wrapper
 * (sun.security.pkcs11.wrapper, which needs --add-exports), C_InitToken, C_InitPIN and
 * C_CloseAllSessions, which it lacks, straight to the library through JNA.
 */
package iaik.pkcs.pkcs11.wrapper;

/** The PKCS#11 constants: the JDK wrapper's (CKA_, CKF_, CKO_, CKU_ ...) and the return values. */
public interface PKCS11Constants extends sun.security.pkcs11.wrapper.PKCS11Constants {

    /* return values (PKCS#11 v2.40), which the JDK keeps elsewhere */
    long CKR_ARGUMENTS_BAD = 0x7L;
    long CKR_PIN_INCORRECT = 0xA0L;
    long CKR_TOKEN_NOT_PRESENT = 0xE0L;
    long CKR_TOKEN_NOT_RECOGNIZED = 0xE1L;
    long CKR_CRYPTOKI_ALREADY_INITIALIZED = 0x191L;
}
