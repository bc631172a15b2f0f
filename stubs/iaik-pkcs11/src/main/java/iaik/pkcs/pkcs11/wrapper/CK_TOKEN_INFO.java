/*
 * Stand-in for the IAIK PKCS#11 wrapper (closed build, not served; the served wrappers lack these
 * classes) as 001_pl calls it: the standard calls go to the JDK's own PKCS#11 wrapper
 * (sun.security.pkcs11.wrapper, which needs --add-exports), C_InitToken, C_InitPIN and
 * C_CloseAllSessions, which it lacks, straight to the library through JNA.
 */
package iaik.pkcs.pkcs11.wrapper;

public class CK_TOKEN_INFO {

    public char[] label;
    public char[] serialNumber;
    public long flags;
    public long ulTotalPublicMemory;
    public long ulFreePublicMemory;
    public long ulTotalPrivateMemory;
    public long ulFreePrivateMemory;

    CK_TOKEN_INFO(sun.security.pkcs11.wrapper.CK_TOKEN_INFO info) {
        label = info.label;
        serialNumber = info.serialNumber;
        flags = info.flags;
        ulTotalPublicMemory = info.ulTotalPublicMemory;
        ulFreePublicMemory = info.ulFreePublicMemory;
        ulTotalPrivateMemory = info.ulTotalPrivateMemory;
        ulFreePrivateMemory = info.ulFreePrivateMemory;
    }
}
