/*
 * Stand-in for the IAIK PKCS#11 wrapper (closed build, not served; the served wrappers lack these
 * classes) as 001_pl calls it: the standard calls go to the JDK's own PKCS#11 wrapper
 * (sun.security.pkcs11.wrapper, which needs --add-exports), C_InitToken, C_InitPIN and
 * C_CloseAllSessions, which it lacks, straight to the library through JNA.
 */
package iaik.pkcs.pkcs11;

import iaik.pkcs.pkcs11.wrapper.PKCS11;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.io.IOException;
import java.lang.reflect.Constructor;

/** A PKCS#11 library. */
public class Module {

    private final String path;
    private PKCS11 pkcs11;

    private Module(String path) {
        this.path = path;
    }

    public static Module getInstance(String path) throws IOException {
        return new Module(path);
    }

    /** Loads and initialises the library (an already initialised one is kept). */
    public void initialize(Object initArgs) throws TokenException {
        try {
            pkcs11 = newPkcs11(sun.security.pkcs11.wrapper.PKCS11.getInstance(path, "C_GetFunctionList", null, false));
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception e) {
            if (e.getErrorCode() != PKCS11Constants.CKR_CRYPTOKI_ALREADY_INITIALIZED) {
                throw new PKCS11Exception(e.getErrorCode());
            }
        } catch (IOException e) {
            throw new TokenException(e.getMessage());
        }
    }

    private PKCS11 newPkcs11(sun.security.pkcs11.wrapper.PKCS11 jdk) throws TokenException {
        try {
            Constructor<PKCS11> constructor = PKCS11.class.getDeclaredConstructor(sun.security.pkcs11.wrapper.PKCS11.class, String.class);
            constructor.setAccessible(true);
            return constructor.newInstance(jdk, path);
        } catch (ReflectiveOperationException e) {
            throw new TokenException(e.getMessage());
        }
    }

    /** The library stays loaded in the JDK's wrapper; this only forgets it. */
    public void finalize(Object reserved) throws TokenException {
        pkcs11 = null;
    }

    public PKCS11 getPKCS11Module() {
        return pkcs11;
    }
}
