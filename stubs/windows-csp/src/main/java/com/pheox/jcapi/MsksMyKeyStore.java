/*
 * Stand-in for the Windows CSP access of 001_pl (a JNI front for a Windows DLL, and the closed Pheox
 * JCAPI provider): there is no Windows CryptoAPI here. The user's "MY" store and its CSP keys are
 * kept in a PKCS#12 file instead (setting csp.store, default ~/.csp/MY.p12): one CSP is listed, it
 * makes RSA keys with self-signed certificates there, and installed certificates join their keys.
 * The native library itself is not there.
 */
package com.pheox.jcapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Key store msks-MY: a live view of the MY store (the file is read at each call), each entry named "MY|"
 * and its certificate's SHA-1 hash in Base64.
 */
public class MsksMyKeyStore extends KeyStoreSpi {

    public static final char[] PASSWORD = "csp".toCharArray();

    public static KeyStore read() throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        File file = file();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, PASSWORD);
            }
        } else {
            store.load(null, null);
        }
        return store;
    }

    public static void write(KeyStore store) throws GeneralSecurityException, IOException {
        File file = file();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD);
        }
    }

    private static File file() {
        return new File(System.getProperty("csp.store", System.getProperty("user.home") + File.separator + ".csp" + File.separator + "MY.p12"));
    }

    private static String name(Certificate certificate) throws GeneralSecurityException {
        return "MY|" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded()));
    }

    /** The file's own alias of the entry named so, or null. */
    private static String entry(KeyStore store, String name) {
        try {
            for (String alias : Collections.list(store.aliases())) {
                if (name.equals(name(store.getCertificate(alias)))) {
                    return alias;
                }
            }
            return null;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The password argument is ignored and every key is read with PASSWORD, whereas a KeyStore
     * otherwise recovers a key with the password it is given.
     */
    @Override
    public Key engineGetKey(String alias, char[] password) throws java.security.NoSuchAlgorithmException, UnrecoverableKeyException {
        try {
            KeyStore store = read();
            String entry = entry(store, alias);
            return entry == null ? null : store.getKey(entry, PASSWORD);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        try {
            KeyStore store = read();
            String entry = entry(store, alias);
            return entry == null ? null : store.getCertificateChain(entry);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        Certificate[] chain = engineGetCertificateChain(alias);
        return chain == null ? null : chain[0];
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        try {
            KeyStore store = read();
            String entry = entry(store, alias);
            return entry == null ? null : store.getCreationDate(entry);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The given password is ignored in favour of PASSWORD. The entry is kept in the file under the
     * given alias, but it is listed and found only by its MY| name. So, unlike a KeyStore, the
     * alias set here does not come back from aliases or getKey.
     */
    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        try {
            KeyStore store = read();
            store.setKeyEntry(alias, key, PASSWORD, chain);
            write(store);
        } catch (GeneralSecurityException | IOException e) {
            throw new KeyStoreException(e);
        }
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("Only keys are taken");
    }

    /**
     * A KeyStore would keep a trusted certificate entry here, but this stub always refuses.
     */
    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        throw new KeyStoreException("Certificates without a key are not kept");
    }

    @Override
    public void engineDeleteEntry(String alias) throws KeyStoreException {
        try {
            KeyStore store = read();
            String entry = entry(store, alias);
            if (entry != null) {
                store.deleteEntry(entry);
                write(store);
            }
        } catch (GeneralSecurityException | IOException e) {
            throw new KeyStoreException(e);
        }
    }

    @Override
    public Enumeration<String> engineAliases() {
        try {
            KeyStore store = read();
            List<String> names = new ArrayList<>();
            for (String alias : Collections.list(store.aliases())) {
                names.add(name(store.getCertificate(alias)));
            }
            return Collections.enumeration(names);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return engineGetCertificateChain(alias) != null;
    }

    @Override
    public int engineSize() {
        return Collections.list(engineAliases()).size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return engineContainsAlias(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        try {
            String name = name(cert);
            return engineContainsAlias(name) ? name : null;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stream and password are ignored, whereas a KeyStore writes its entries to the stream.
     */
    @Override
    public void engineStore(OutputStream stream, char[] password) {
        // each change is written at once
    }

    /**
     * The stream and password are ignored, whereas a KeyStore loads its entries from the stream.
     */
    @Override
    public void engineLoad(InputStream stream, char[] password) {
        // read at each call
    }
}
