/*
 * Stand-in for the IAIK PKCS#11 wrapper (closed build, not served; the served wrappers lack these
 * classes) as 001_pl calls it: the standard calls go to the JDK's own PKCS#11 wrapper
 * (sun.security.pkcs11.wrapper, which needs --add-exports), C_InitToken, C_InitPIN and
 * C_CloseAllSessions, which it lacks, straight to the library through JNA.
 */
package iaik.pkcs.pkcs11.wrapper;

public class CK_SLOT_INFO {

    public char[] slotDescription;

    CK_SLOT_INFO(sun.security.pkcs11.wrapper.CK_SLOT_INFO info) {
        slotDescription = info.slotDescription;
    }
}
