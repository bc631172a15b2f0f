/*
 * Stand-in for the old root-package EU DSS API (a vendor-patched build, not served) that 002_eu
 * calls: only the members it uses.
 */
package eu.europa.esig.dss.token;

import eu.europa.esig.dss.DSSException;

import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A PKCS#11 token (library path and PIN) through the JDK's SunPKCS11 provider. The signing itself
 * is 002_eu's own AbstractSignatureTokenConnection.
 */
public class Pkcs11SignatureToken extends AbstractSignatureTokenConnection {

    private final String pkcs11Path;
    private final char[] password;
    private Provider provider;

    public Pkcs11SignatureToken(String pkcs11Path, char[] password) {
        this.pkcs11Path = pkcs11Path;
        this.password = password;
    }

    private KeyStore getKeyStore() throws Exception {
        if (provider == null) {
            // The token's first slot (index 0) is always used, while DSS's Pkcs11SignatureToken
            // can also be given a slot index.
            provider = Security.getProvider("SunPKCS11").configure("--name=token\nlibrary=" + pkcs11Path + "\nslotListIndex=0");
            Security.addProvider(provider);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS11", provider);
        keyStore.load(null, password);
        return keyStore;
    }

    @Override
    public List<DSSPrivateKeyEntry> getKeys() throws DSSException {
        try {
            KeyStore keyStore = getKeyStore();
            List<DSSPrivateKeyEntry> keys = new ArrayList<>();
            for (String alias : Collections.list(keyStore.aliases())) {
                if (keyStore.isKeyEntry(alias)) {
                    keys.add(new KSPrivateKeyEntry((KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, new KeyStore.PasswordProtection(password))));
                }
            }
            return keys;
        } catch (Exception e) {
            throw new DSSException("Unable to read the keys of the token", e);
        }
    }

    @Override
    public void close() {
        if (provider != null) {
            try {
                ((AuthProvider) provider).logout();
            } catch (Exception e) {
                // already logged out
            }
            Security.removeProvider(provider.getName());
            provider = null;
        }
    }
}
