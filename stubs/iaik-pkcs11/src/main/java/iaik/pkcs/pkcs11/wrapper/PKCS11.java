/*
 * Stand-in for the IAIK PKCS#11 wrapper (closed build, not served; the served wrappers lack these
 * classes) as 001_pl calls it: the standard calls go to the JDK's own PKCS#11 wrapper
 * (sun.security.pkcs11.wrapper, which needs --add-exports), C_InitToken, C_InitPIN and
 * C_CloseAllSessions, which it lacks, straight to the library through JNA.
 */
package iaik.pkcs.pkcs11.wrapper;

import com.sun.jna.Function;
import com.sun.jna.NativeLibrary;

import java.nio.charset.StandardCharsets;

/** A PKCS#11 library's functions. The trailing boolean of some calls (UTF-8 text) is not needed here. */
public class PKCS11 {

    private final sun.security.pkcs11.wrapper.PKCS11 jdk;
    private final NativeLibrary library;

    PKCS11(sun.security.pkcs11.wrapper.PKCS11 jdk, String path) {
        this.jdk = jdk;
        this.library = NativeLibrary.getInstance(path);
    }

    private static PKCS11Exception wrap(sun.security.pkcs11.wrapper.PKCS11Exception e) {
        return new PKCS11Exception(e.getErrorCode());
    }

    private static CK_ATTRIBUTE[] back(sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] jdk, CK_ATTRIBUTE[] template) {
        for (int i = 0; i < template.length; i++) {
            template[i].pValue = jdk[i].pValue;
        }
        return template;
    }

    private static sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] jdk(CK_ATTRIBUTE[] template) {
        sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] attributes = new sun.security.pkcs11.wrapper.CK_ATTRIBUTE[template.length];
        for (int i = 0; i < template.length; i++) {
            attributes[i] = template[i].toJdk();
        }
        return attributes;
    }

    private void call(String function, Object... arguments) throws PKCS11Exception {
        long rv = library.getFunction(function).invokeLong(arguments);
        if (rv != 0) {
            throw new PKCS11Exception(rv);
        }
    }

    public long[] C_GetSlotList(boolean tokenPresent) throws PKCS11Exception {
        try {
            return jdk.C_GetSlotList(tokenPresent);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception e) {
            throw wrap(e);
        }
    }

    public CK_SLOT_INFO C_GetSlotInfo(long slot) throws PKCS11Exception {
        try {
            return new CK_SLOT_INFO(jdk.C_GetSlotInfo(slot));
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception e) {
            throw wrap(e);
        }
    }

    public CK_TOKEN_INFO C_GetTokenInfo(long slot) throws PKCS11Exception {
        try {
            return new CK_TOKEN_INFO(jdk.C_GetTokenInfo(slot));
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception e) {
            throw wrap(e);
        }
    }

    public long C_OpenSession(long slot, long flags, Object application, Object notify) throws PKCS11Exception {
        try {
            return jdk.C_OpenSession(slot, flags, application, null);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception e) {
            throw wrap(e);
        }
    }

    public void C_CloseSession(long session) throws PKCS11Exception {
        try {
            jdk.C_CloseSession(session);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception e) {
            throw wrap(e);
        }
    }

    public void C_CloseAllSessions(long slot) throws PKCS11Exception {
        call("C_CloseAllSessions", slot);
    }

    public CK_SESSION_INFO C_GetSessionInfo(long session) throws PKCS11Exception {
        try {
            return new CK_SESSION_INFO(jdk.C_GetSessionInfo(session));
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception e) {
            throw wrap(e);
        }
    }

    public void C_Login(long session, long userType, char[] pin, boolean utf8) throws PKCS11Exception {
        try {
            jdk.C_Login(session, userType, pin);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception e) {
            throw wrap(e);
        }
    }

    public void C_Logout(long session) throws PKCS11Exception {
        try {
            jdk.C_Logout(session);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception e) {
            throw wrap(e);
        }
    }

    public void C_FindObjectsInit(long session, CK_ATTRIBUTE[] template, boolean utf8) throws PKCS11Exception {
        try {
            jdk.C_FindObjectsInit(session, jdk(template));
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception e) {
            throw wrap(e);
        }
    }

    public long[] C_FindObjects(long session, long maxCount) throws PKCS11Exception {
        try {
            return jdk.C_FindObjects(session, maxCount);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception e) {
            throw wrap(e);
        }
    }

    public void C_FindObjectsFinal(long session) throws PKCS11Exception {
        try {
            jdk.C_FindObjectsFinal(session);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception e) {
            throw wrap(e);
        }
    }

    public void C_GetAttributeValue(long session, long object, CK_ATTRIBUTE[] template, boolean utf8) throws PKCS11Exception {
        try {
            sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] attributes = jdk(template);
            jdk.C_GetAttributeValue(session, object, attributes);
            back(attributes, template);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception e) {
            throw wrap(e);
        }
    }

    public void C_SetAttributeValue(long session, long object, CK_ATTRIBUTE[] template, boolean utf8) throws PKCS11Exception {
        try {
            jdk.C_SetAttributeValue(session, object, jdk(template));
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception e) {
            throw wrap(e);
        }
    }

    /** Initialises the token in the slot with the SO PIN and the label (padded to 32 bytes). */
    public void C_InitToken(long slot, char[] soPin, char[] label, boolean utf8) throws PKCS11Exception {
        byte[] pin = new String(soPin).getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[32];
        java.util.Arrays.fill(padded, (byte) ' ');
        byte[] name = new String(label).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(name, 0, padded, 0, Math.min(name.length, 32));
        call("C_InitToken", slot, pin, (long) pin.length, padded);
    }

    /** Sets the user PIN (the session is logged in as SO). */
    public void C_InitPIN(long session, char[] userPin, boolean utf8) throws PKCS11Exception {
        byte[] pin = new String(userPin).getBytes(StandardCharsets.UTF_8);
        call("C_InitPIN", session, pin, (long) pin.length);
    }
}
