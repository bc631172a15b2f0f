/*
 * Stand-in for the closed USB-token library of 002_eu (not served): tokens are found in the slot
 * list of the PKCS#11 library named by the setting usbtoken.pkcs11.library (here SoftHSM2), through
 * JNA, and logged in through the JDK SunPKCS11 provider. Only the members 002_eu calls.
 */
package eu.europa.esig.dss.token.usb;

import com.sun.jna.Memory;
import com.sun.jna.NativeLibrary;
import com.sun.jna.NativeLong;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;

public class SecureToken {

    public static final String LIBRARY_PROPERTY = "usbtoken.pkcs11.library";

    private static final long CKF_TOKEN_INITIALIZED = 0x400L;

    private AuthProvider provider;
    private boolean login;

    public void initialize() {
        login = false;
    }

    /** The initialised tokens present, by their index in the library's slot list; null when there is none. */
    public Map<String, Token> getMapTokens(SecureToken secureToken) {
        String library = System.getProperty(LIBRARY_PROPERTY);
        if (library == null || !Files.exists(Path.of(library))) {
            return null;
        }
        // the slots are listed through the library itself: the JDK's provider sees one slot at a time
        NativeLibrary cryptoki = NativeLibrary.getInstance(library);
        boolean initializedHere = cryptoki.getFunction("C_Initialize").invokeInt(new Object[] { null }) == 0;
        try {
            Memory count = new Memory(NativeLong.SIZE);
            if (cryptoki.getFunction("C_GetSlotList").invokeInt(new Object[] { (byte) 0, null, count }) != 0
                    || count.getNativeLong(0).longValue() == 0) {
                return null;
            }
            Memory slots = new Memory(count.getNativeLong(0).longValue() * NativeLong.SIZE);
            if (cryptoki.getFunction("C_GetSlotList").invokeInt(new Object[] { (byte) 0, slots, count }) != 0) {
                return null;
            }
            long slotCount = count.getNativeLong(0).longValue();
            Map<String, Token> tokens = new HashMap<>();
            Memory tokenInfo = new Memory(256);
            for (int i = 0; i < slotCount; i++) {
                // CK_TOKEN_INFO: label, manufacturer, model and serial number (96 bytes), then the flags
                if (cryptoki.getFunction("C_GetTokenInfo").invokeInt(new Object[] { slots.getNativeLong((long) i * NativeLong.SIZE), tokenInfo }) == 0
                        && (tokenInfo.getNativeLong(96).longValue() & CKF_TOKEN_INITIALIZED) != 0) {
                    tokens.put(String.valueOf(i), new Token(i));
                }
            }
            return tokens.isEmpty() ? null : tokens;
        } finally {
            if (initializedHere) {
                cryptoki.getFunction("C_Finalize").invokeInt(new Object[] { null });
            }
        }
    }

    public boolean isLogin() {
        return login;
    }

    public MessageCode loginToken(String pin, Token token) {
        try {
            provider = (AuthProvider) Security.getProvider("SunPKCS11").configure("--name=usb\nlibrary="
                    + System.getProperty(LIBRARY_PROPERTY) + "\nslotListIndex=" + token.getSlot());
            KeyStore.getInstance("PKCS11", provider).load(null, pin.toCharArray());
            login = true;
            return new MessageCode(0);
        } catch (Exception e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (String.valueOf(t.getMessage()).contains("CKR_PIN_INCORRECT")) {
                    return new MessageCode(2);
                }
            }
            return new MessageCode(1);
        }
    }

    public void close() throws Exception {
        if (provider != null) {
            provider.logout();
        }
        login = false;
    }
}
