/*
 * Generates a key pair and self-signed certificate inside a CSP that the user picks, then reads
 * the resulting certificate and private key back through a keystore from the JCAPI provider. A
 * native helper does the generation and certificate installation, while reading goes through the
 * KeyStore that load opens from the provider registered in the constructor. The new private key is
 * kept in a field for getGeneratedPrivateKey. reload only resets the inherited cache and flag, and
 * store writes nothing.
 */
package pl.com.dorlalor.provider.impl;

import com.pheox.jcapi.JCAPIProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.csp.CspNative;
import pl.com.dorlalor.csp.CspProvider;
import pl.com.dorlalor.csp.SelectCspProviderDialog;
import pl.com.dorlalor.csp.exception.CspNativeException;
import pl.com.dorlalor.provider.exception.KeyGenerateException;
import pl.com.dorlalor.type.ReturnValue;
import pl.com.dorlalor.utils.AliasUtils;

/**
 * CSP key manager implementation.
 */
public class KeyManagerCsp extends KeyManager {
    private final static Logger log = LoggerFactory.getLogger(KeyManagerCsp.class);

    /**
     * Created lazily by getInstance and shared afterwards, so the constructor and its provider
     * registration run once per created instance.
     */
    private static KeyManagerCsp instance = null;
    private CspNative cspNative;
    /**
     * Set only when generation and the read-back both succeed. It stays null until then and is
     * unchanged when generation is cancelled or fails.
     */
    private PrivateKey generatedPrivateKey;

    /**
     * Gets instance of Csp key manager.
     * 
     * @return instance of Csp key manager
     */
    public static KeyManagerCsp getInstance() {
        if (instance == null)
            instance = new KeyManagerCsp();
        return instance;
    }

    private KeyManagerCsp() {
        // Registers the provider that load asks for by name. Without it, KeyStore.getInstance
        // would throw NoSuchProviderException.
        Security.addProvider(new JCAPIProvider());
        cspNative = new CspNative();
    }

    @Override
    public String getStorageName() {
        return "CSP";
    }

    @Override
    public X509Certificate generateKeysAndSelfSignCertificateInt(String dn) throws KeyGenerateException {
        // Lists the installed CSPs so the user can choose one. Cancelling the dialog returns null,
        // which callers get instead of a certificate and without an exception.
        CspProvider[] cspProviders = cspNative.enumProviders();

        SelectCspProviderDialog dialog =
            new SelectCspProviderDialog(parentWindow, resourceBundle.getString("KeyManagerCsp.SelectCSP"), cspProviders);
        if (dialog.showDialog() == ReturnValue.RET_CANCEL)
            return null;
        String providerName = dialog.getCspName();
        log.debug("chosen CSP provider name: " + providerName);

        // The friendly name is derived from the DN before the attribute rewrites below, so it
        // follows the caller's spelling.
        String friendlyName = AliasUtils.generateAliasFromDn(dn);

        byte[] certBytes = null;
        showWaitDialog(resourceBundle.getString("KeyManagerCsp.GenerateKeyForCSP"));
        try {
            // Matching ignores case and needs a word boundary before the attribute name. For
            // example, "CN=Test, emailaddress=a@b" becomes "CN=Test, E=a@b", but "XEMAILADDRESS="
            // would be left alone.
            dn = dn.replaceAll("(?i)\\bEMAILADDRESS=", "E="); // replace
                                                              // emailAddress - to
                                                              // E (OID
                                                              // 1.2.840.113549.1.9.1)
            dn = dn.replaceAll("(?i)\\bUID=", "OID.0.9.2342.19200300.100.1.1="); // replace UID (OID
                                                              // 0.9.2342.19200300.100.1.1)
            dn = dn.replaceAll("(?i)\\bSURNAME=", "SN="); // replace SURNAME - to
                                                          // SN (OID 2.5.4.4)
            byte[] utf8 = dn.getBytes("UTF-8");
            // The native call gets the rewritten DN as UTF-8 bytes and returns the encoded
            // self-signed certificate.
            certBytes = cspNative.generateKeyAndSelfSignCert(providerName, friendlyName, utf8);
        } catch (Exception e) {
            // Only the aborted prompt is treated as a quiet cancel with a null result. Any other
            // native error, and any other exception such as an unsupported encoding, is rethrown
            // as KeyGenerateException.
            if (e instanceof CspNativeException) {
                CspNativeException ce = (CspNativeException) e;
                // native error code 1: user aborted the password input
                if (ce.getError() == 1) {
                    log.warn("csp generate key. user abort pass operation");
                    return null;
                } else {
                    log.error("csp generate key. native exception: " + ce.getDescription());
                    throw new KeyGenerateException("csp generate key. native exception: " + ce.getDescription());
                }
            } else {
                log.error("csp generate key. exception: " + e.getMessage());
                throw new KeyGenerateException("csp generate key. exception: " + e.getMessage());
            }
        } finally {
            // Runs on every path, including the early null return, so the wait dialog is closed
            // however generation ends.
            hideWaitDialog();
        }
        // The bytes are parsed only to derive the hash for the alias. The certificate returned to
        // the caller is read back from the keystore.
        InputStream in = new ByteArrayInputStream(certBytes);
        CertificateFactory certFactory = null;
        X509Certificate genCert = null;
        String certHashBase64 = null;
        try {
            certFactory = CertificateFactory.getInstance("X.509");
            genCert = (X509Certificate) certFactory.generateCertificate(in);
            certHashBase64 = PkiUtils.getCertHashBase64(genCert);
        } catch (Exception e) {
            log.error("csp generate key. generate cert hash exception: " + e.getMessage());
            throw new KeyGenerateException("csp generate key. generate cert hash exception: " + e.getMessage());
        }

        // The lookups below depend on the keystore exposing the new entry under exactly this
        // prefixed Base64 hash.
        String generatedAlias = "MY|" + certHashBase64;

        X509Certificate cert = null;
        try {
            // Any failure here is reported as KeyGenerateException even though the key pair
            // already exists in the CSP.
            cert = (X509Certificate) getCertificate(generatedAlias);
            generatedPrivateKey = (PrivateKey) getKey(generatedAlias, null);
        } catch (Exception e) {
            log.error("csp generate key. get cert and priv key exception: " + e.getMessage());
            throw new KeyGenerateException("csp generate key. get cert and priv key exception: " + e.getMessage());
        }
        return cert;
    }

    @Override
    public void reload() {
        // Drops cached certificates and marks the store uninitialized. A new KeyStore object is
        // created the next time load runs.
        certificateCache = null;
        keyStoreInitialized = false;
    }

    @Override
    public PrivateKey getGeneratedPrivateKey() {
        return generatedPrivateKey;
    }

    @Override
    public void load(char[] password) throws KeyStoreException, CertificateException, NoSuchAlgorithmException,
        IOException {
        try {
            // A missing JCAPI provider is rethrown as KeyStoreException so that the declared
            // exceptions still cover it.
            keyStore = KeyStore.getInstance("msks-MY", "JCAPI");
        } catch (NoSuchProviderException e) {
            log.error("load csp keystore exception: " + e.getMessage());
            throw new KeyStoreException(e);
        }
        // No stream or password is given, because the entries are not read from a Java stream.
        keyStore.load(null, null);
        keyStoreInitialized = true;
    }

    @Override
    public void store() {
    }

    @Override
    public void setKey(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        // Alias, key and password are ignored, and only the first certificate of the chain is
        // handed to the native installer. An empty chain or a non-X.509 first entry is logged and
        // the method returns without throwing.
        if (chain.length == 0) {
            log.error("csp setKey. empty chain of certificates");
            return;
        }
        Certificate c = chain[0];
        if (!(c instanceof X509Certificate)) {
            log.error("csp setKey. cert is not X509Certificate certificate");
            return;
        }
        X509Certificate cert = (X509Certificate) c;
        try {
            // An encoding failure is logged and the method returns normally.
            cspNative.installCert(cert.getEncoded());
        } catch (CertificateEncodingException e) {
            log.error("csp setKey exception: " + e.getMessage());
        }

    }

}
