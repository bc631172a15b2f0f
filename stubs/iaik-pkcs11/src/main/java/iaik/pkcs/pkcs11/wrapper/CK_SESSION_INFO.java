/*
 * Stand-in for the IAIK PKCS#11 wrapper (closed build, not served; the served wrappers lack these
 * classes) as 001_pl calls it: the standard calls go to the JDK's own PKCS#11 wrapper
 * (sun.security.pkcs11.wrapper, which needs --add-exports), C_InitToken, C_InitPIN and
 * C_CloseAllSessions, which it lacks, straight to the library through JNA.
 */
package iaik.pkcs.pkcs11.wrapper;

public class CK_SESSION_INFO {

    public long slotID;
    public long state;
    public long flags;

    CK_SESSION_INFO(sun.security.pkcs11.wrapper.CK_SESSION_INFO info) {
        slotID = info.slotID;
        state = info.state;
        flags = info.flags;
    }

    @Override
    public String toString() {
        return "slot " + slotID + ", state " + state + ", flags 0x" + Long.toHexString(flags);
    }
}
