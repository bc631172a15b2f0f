/*
 * Stand-in for the IAIK PKCS#11 wrapper (closed build, not served; the served wrappers lack these
 * classes) as 001_pl calls it: the standard calls go to the JDK's own PKCS#11 wrapper
 * (sun.security.pkcs11.wrapper, which needs --add-exports), C_InitToken, C_InitPIN and
 * C_CloseAllSessions, which it lacks, straight to the library through JNA.
 */
package iaik.pkcs.pkcs11.wrapper;

/** Loads the native part of the wrapper: the JDK's is part of the JDK, nothing to load. */
public class PKCS11Connector {

    /**
     * Does nothing here, whereas IAIK's version extracts its native wrapper library from the jar
     * and loads it.
     */
    public static void loadWrapperFromJar(boolean overwrite) {
        // the JDK's PKCS#11 wrapper library comes with the JDK
    }
}
