/*
 * Stand-in for the IAIK PKCS#11 wrapper (closed build, not served; the served wrappers lack these
 * classes) as 001_pl calls it: the standard calls go to the JDK's own PKCS#11 wrapper
 * (sun.security.pkcs11.wrapper, which needs --add-exports), C_InitToken, C_InitPIN and
 * C_CloseAllSessions, which it lacks, straight to the library through JNA.
 */
package iaik.pkcs.pkcs11.objects;

import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

/** PKCS#11 attribute types. */
public class Attribute {

    public static final Long CLASS = PKCS11Constants.CKA_CLASS;
    public static final Long ID = PKCS11Constants.CKA_ID;
    public static final Long LABEL = PKCS11Constants.CKA_LABEL;
    public static final Long SENSITIVE = PKCS11Constants.CKA_SENSITIVE;
    public static final Long DECRYPT = PKCS11Constants.CKA_DECRYPT;
    public static final Long SIGN = PKCS11Constants.CKA_SIGN;
    public static final Long UNWRAP = PKCS11Constants.CKA_UNWRAP;
}
