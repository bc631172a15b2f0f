/*
 * Stand-in for the closed USB-token library of 002_eu (not served): tokens are found and logged in
 * through the JDK SunPKCS11 provider over the PKCS#11 library named by the setting
 * usbtoken.pkcs11.library (here SoftHSM2). Only the members 002_eu calls.
 */
package eu.europa.esig.dss.token.usb;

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

    private AuthProvider provider;
    private boolean login;

    public void initialize() {
        login = false;
    }

    /** The tokens present, by slot; null when there is none. */
    public Map<String, Token> getMapTokens(SecureToken secureToken) {
        String library = System.getProperty(LIBRARY_PROPERTY);
        if (library == null || !Files.exists(Path.of(library))) {
            return null;
        }
        Map<String, Token> tokens = new HashMap<>();
        try {
            Security.getProvider("SunPKCS11").configure("--name=usb\nlibrary=" + library + "\nslotListIndex=0");
            tokens.put("0", new Token(0));
        } catch (Exception noToken) {
            return null;
        }
        return tokens;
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
