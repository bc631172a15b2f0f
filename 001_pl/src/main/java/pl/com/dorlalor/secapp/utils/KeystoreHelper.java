/*
 * Loads a signing or decryption certificate and its private key from a provider-backed keystore,
 * and turns provider failures into KeyStoreHelperException codes. loadKeystoreEnigmaProvider is
 * the entry point. It makes sure KeyManager is initialised and filtered for the requested
 * certificate type, and opens the selection dialog through selectCertificate when no alias is
 * configured. It then reopens the keystore and fills hsmCertificate and privateKey through
 * loadCertEnigmaProvider and loadKeyEnigmaProvider, in that order. The keystore field is shared
 * state, so those two methods and loadWrappedKeyEnigmaProvider depend on an earlier successful
 * loadKeystoreEnigmaProvider call; failures are unwrapped by walking cause chains in
 * checkIfExceptionIsSpecific, prepareKeyStoreHelperException and getPKCS11Exception.
 */
package pl.com.dorlalor.secapp.utils;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.pkcs11.exception.PKCS11OperationException;
import pl.com.dorlalor.provider.exception.InitEnigmaProviderException;
import pl.com.dorlalor.provider.impl.KeyManager;
import pl.com.dorlalor.provider.impl.UserConfiguration;
import pl.com.dorlalor.secapp.websocket.WebSocketServerInstance;

import sun.security.pkcs11.wrapper.PKCS11Exception;

public class KeystoreHelper {
    private static final Logger log = LoggerFactory.getLogger(KeystoreHelper.class);
    /**
     * Set only in loadKeystoreEnigmaProvider, which first clears it to null, so if getting a new
     * instance fails the field stays null.
     */
    private KeyStore keystore;

    /**
     * Certificate read by the last loadCertEnigmaProvider call, or null when the alias held none.
     */
    public X509Certificate hsmCertificate;
    /**
     * Written by both loadKeyEnigmaProvider and loadWrappedKeyEnigmaProvider; callers read it
     * after those report success.
     */
    public PrivateKey privateKey;

    /**
     * Status codes either returned by the load methods or carried inside KeyStoreHelperException;
     * the load methods here return only OK, CRT_NOT_FOUND and KEY_NOT_FOUND.
     */
    public enum KeyStoreErrCode {
        OK, CRT_NOT_FOUND, KEY_NOT_FOUND, CANCELED_BY_USER, ERR_LOAD_PROVIDER, ERROR, EMPTY_STORAGE, NO_CARD, ERR_INIT_CARD
    }

    /**
     * Selects which fixed provider alias is read and which KeyManager filter is applied; every
     * value other than SIGNING takes the decrypt path.
     */
    public enum CrtType {
        SIGNING, ENCRYPT
    }

    /**
     * Localised messages from the "serverstatusform" bundle, shared by all instances and by the
     * static methods.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");

    /** Ładuje na podstawie podanego łańcuche klucz prywatny */
    public String loadWrappedKeyEnigmaProvider(List<String> certList) {
        // Returns null on success, a "-1|message" string when no key is found, and whatever
        // ExceptionHelper builds from code -3 for any Throwable, including the failure when
        // keystore was never loaded.
        try {
            // Reset so that a key found by an earlier call is not reported when no certificate in
            // this list matches.
            privateKey = null;
            for (String cert : certList) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // Each list entry is parsed from its string bytes in the platform default charset.
                InputStream is = new ByteArrayInputStream(cert.getBytes());
                X509Certificate newCert = (X509Certificate) cf.generateCertificate(is);

                String alias = keystore.getCertificateAlias(newCert);

                // getCertificateAlias gives null for a certificate that is not in the keystore, so
                // such entries are skipped instead of ending the search.
                if (alias == null) continue;


                privateKey = (PrivateKey) keystore.getKey(alias, null);

                // A certificate that is in the store but has no key ends the search at once: for
                // the list [A, B] with A present but keyless, the result is privateKeyNotFound and
                // B is never checked.
                if (privateKey == null)
                {
                    return "-1|" + bundle.getString("KeystoreHelper.privateKeyNotFound");
                }
            }
            // Here privateKey belongs to the last matching certificate; null means no entry was in
            // the store, which includes an empty list.
            if (privateKey == null) {
                return  "-1|" + bundle.getString("KeystoreHelper.decryptCertNotFound");
            } else {
                return null;
            }
        } catch (Throwable t) {
            return ExceptionHelper.returnThrowable(-3, t);
        }
    }

    public KeyStoreErrCode loadCertEnigmaProvider(CrtType crtType) throws KeyStoreException {
        // Side effect: hsmCertificate is overwritten even when the lookup finds nothing.
        if(crtType == CrtType.SIGNING) hsmCertificate = (X509Certificate) keystore.getCertificate("ENIGMA_SELECTED_CERT_SIGNATURE_ALIAS");
        else hsmCertificate = (X509Certificate) keystore.getCertificate("ENIGMA_SELECTED_CERT_DECRYPT_ALIAS");

        if (hsmCertificate == null)
            return KeyStoreErrCode.CRT_NOT_FOUND;
        else
            return KeyStoreErrCode.OK;
    }

    public KeyStoreErrCode loadKeyEnigmaProvider(CrtType crtType) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // The key is read with a null password; exceptions from getKey propagate to the caller.
        if(crtType == CrtType.SIGNING) privateKey = (PrivateKey) keystore.getKey("ENIGMA_SELECTED_CERT_SIGNATURE_ALIAS", null);
        else privateKey = (PrivateKey) keystore.getKey("ENIGMA_SELECTED_CERT_DECRYPT_ALIAS", null);

        if(privateKey == null)
            return KeyStoreErrCode.KEY_NOT_FOUND;
        else
            return KeyStoreErrCode.OK;
    }

    /**
     * Walks at most five levels of the cause chain and rethrows the first throwable whose message
     * is exactly "CKR_PIN_INCORRECT", or that is an InitEnigmaProviderException, so the caller can
     * handle these apart from generic failures. The step to the cause comes before each check, so
     * t itself is checked only when it has no cause. Example: Exception wrapping
     * InitEnigmaProviderException throws the wrapped one in the first pass; a normal return means
     * neither was found.
     */
    private void checkIfExceptionIsSpecific(Throwable t) throws PKCS11Exception, InitEnigmaProviderException {
        if (t == null) return;
        for (int i = 0; i < 5; i++) {
            if (t.getCause() != null) {
                t = t.getCause();
            }
            if (t.getMessage() != null && t.getMessage().equals("CKR_PIN_INCORRECT")) {
                throw (PKCS11Exception) t;
            }
            if (t instanceof InitEnigmaProviderException) {
                throw (InitEnigmaProviderException) t;
            }
        }
    }

    public void loadKeystoreEnigmaProvider(Window owner, CrtType crtType) throws KeyStoreHelperException, PKCS11Exception, InitEnigmaProviderException {
        // Reloads only when not yet initialised, so repeated calls reuse the existing KeyManager
        // state.
        if (!KeyManager.getInstance().isKeyStoreInitialized()) {
            KeyManager.getInstance().reload();
        }

        // set filtering by availability of keys
        if(crtType == CrtType.SIGNING) {
            KeyManager.getInstance().setCertFilter();
        }
        else {
            // Encryption certificates use the key-usage filter with the value 12, the same value
            // selectCertificate applies.
            KeyManager.getInstance().setCertificateKeyUsageFiltering(12);
        }

        try {
            // The dialog is shown only when the alias for the requested type is null or empty; an
            // alias set for the other type does not count.
            boolean selectCertificate = false;
            UserConfiguration cfg = UserConfiguration.getInstance();
            // check if needed alias is set up
            if(crtType == CrtType.SIGNING && (cfg.getCertSignAlias() == null || cfg.getCertSignAlias().length() == 0))
                selectCertificate = true;
            if(crtType == CrtType.ENCRYPT && (cfg.getCertEncAlias() == null || cfg.getCertEncAlias().length() == 0))
                selectCertificate = true;
            
            // if needed open certificate window
            if (selectCertificate) {
                X509Certificate ret = selectCertificate(owner, crtType);
                // A null result means the chosen store had no certificate under the alias; a
                // declined dialog has already been thrown as CANCELED_BY_USER inside
                // selectCertificate.
                if (ret == null) {
                    throw new KeyStoreHelperException(KeyStoreErrCode.EMPTY_STORAGE, bundle.getString("MainApp.enptystorage"));
                }
                else {
                    // The main form's certificate controls are refreshed only when a form exists.
                    if (WebSocketServerInstance.getAppForm() != null)
                        WebSocketServerInstance.getAppForm().refreshSelectedCertsControls();
                }
            }
            
            // get keystore
            keystore = null;
            // The old keystore reference is dropped and garbage collection is requested before a
            // fresh instance is taken.
            System.gc();
            keystore = KeyStore.getInstance("EnigmaKeyStore");

            if (keystore == null) throw new KeyStoreHelperException(KeyStoreErrCode.ERR_LOAD_PROVIDER, bundle.getString("KeystoreHelper.providerNotSelected"));
            // Loaded with no input stream and no password.
            keystore.load(null, null);

            // load certificate
            KeyStoreErrCode ret = loadCertEnigmaProvider(crtType);
            if (ret == KeyStoreErrCode.CRT_NOT_FOUND) {
                // The message is left empty for CRT_NOT_FOUND and KEY_NOT_FOUND, so callers act on
                // the code.
                throw new KeyStoreHelperException(KeyStoreErrCode.CRT_NOT_FOUND, "");
            }
            
            // load key
            ret = loadKeyEnigmaProvider(crtType);
            if (ret == KeyStoreErrCode.KEY_NOT_FOUND) {
                throw new KeyStoreHelperException(KeyStoreErrCode.KEY_NOT_FOUND, "");
            }
        } catch (KeyStoreHelperException ksEx) {
            // Own exceptions are rethrown unchanged so the generic branch below does not rewrap
            // them as ERROR.
            throw ksEx;
        } catch (Exception ex) {
            // Order matters: log first, then let a wrong PIN or InitEnigmaProviderException escape
            // as itself, then map everything else; prepareKeyStoreHelperException always throws,
            // so this branch never returns normally.
            CommonUtils.logStackTrace(ex);

            checkIfExceptionIsSpecific(ex);

            prepareKeyStoreHelperException(ex);
        }
    }

    /**
     * Shows the configuration dialog, then reopens the store and reads the certificate under the
     * alias for crtType. It returns that certificate, or null when the store has none, and throws
     * CANCELED_BY_USER when the dialog is declined; other failures are mapped by
     * prepareKeyStoreHelperException.
     */
    public static X509Certificate selectCertificate(Window owner, CrtType crtType) throws KeyStoreHelperException {
        UserConfiguration userConfig = UserConfiguration.getInstance();
        // Snapshot taken before the dialog, used to detect a provider change and saved back when
        // the new store is empty.
        UserConfiguration oldCfg = SerializationUtils.clone(userConfig);
        if(!userConfig.showConfigDialog(owner, true)) {
            throw new KeyStoreHelperException(KeyStoreErrCode.CANCELED_BY_USER, "");
        }

        // Reloads so that KeyManager reflects the settings just chosen in the dialog.
        KeyManager.getInstance().reload();

        String getCertAlias;

        if(crtType == CrtType.SIGNING) {
            getCertAlias = "ENIGMA_SELECTED_CERT_SIGNATURE_ALIAS";
            KeyManager.getInstance().setCertFilter();
        }
        else {
            getCertAlias = "ENIGMA_SELECTED_CERT_DECRYPT_ALIAS";
            KeyManager.getInstance().setCertificateKeyUsageFiltering(12);
        }

        try {
            KeyStore ks = KeyStore.getInstance("EnigmaKeyStore");
            ks.load(null, null);

            // The configured alias for the requested type is cleared before reading, with its
            // detail values passed as null.
            if(crtType == CrtType.SIGNING) UserConfiguration.getInstance().setCertSignAlias("", null, null, null, null);
            else UserConfiguration.getInstance().setCertEncAlias("", null, null, null, null);
            
            X509Certificate cert = (X509Certificate) ks.getCertificate(getCertAlias);
            if (cert == null) {
                // When the store is empty, the pre-dialog snapshot is saved rather than the edited
                // singleton.
                userConfig = oldCfg;
                // save configuration
                userConfig.save();
                log.error("selected store does not contain any certificates");
                return null;
            } else {
                UserConfiguration newCfg = UserConfiguration.getInstance();

                UserConfiguration.ProviderType newProvType = newCfg.getSelectedType();
                // The provider counts as changed when the type differs, when it is still JKS with
                // a different file path, or when it is still PKCS11 with a different library path;
                // both path checks ignore case. On a change, the alias for the other certificate
                // type is cleared too, so a choice made in the previous store no longer stays
                // configured.
                if (newProvType != oldCfg.getSelectedType() || newProvType == UserConfiguration.ProviderType.PROVIDER_TYPE_JKS && (newCfg.getJksFilePath().compareToIgnoreCase(oldCfg.getJksFilePath()) != 0)
                        || newProvType == UserConfiguration.ProviderType.PROVIDER_TYPE_PKCS11 && !newCfg.getPkcs11Path().equalsIgnoreCase(oldCfg.getPkcs11Path())) {
                    if(crtType == CrtType.SIGNING) {
                        log.debug("clear encrypt crt configuration");
                        newCfg.setCertEncAlias("", null, null, null, null);
                    }
                    else {
                        log.debug("clear signing crt configuration");
                        newCfg.setCertSignAlias("", null, null, null, null);
                    }
                    newCfg.save();
                }

            }
            return cert;

        } catch (Exception e) {
            log.error("exception while changing cert: " +e.getMessage());
            prepareKeyStoreHelperException(e);
        }
        return null;
    }

    // przykład pobrania certyfikatu po aliasie
    public static X509Certificate getCertificate(String alias) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        // Opens a fresh keystore instance on every call; returns null when the alias has no
        // certificate.
        KeyStore ks = KeyStore.getInstance("EnigmaKeyStore");
        ks.load(null, null);
        return (X509Certificate) ks.getCertificate(alias);
    }

    /**
     * Stores the certificate's subject, issuer, serial number and expiry under the fields for
     * crtType, then saves the configuration. The serial number is kept in hex, so 255 becomes
     * "ff", and the expiry uses the format dd/MM/yyyy HH:mm:ss in the default time zone.
     */
    public static void saveSelectedCertInfoInConfig(CrtType crtType, X509Certificate crt) {
        UserConfiguration cfg = UserConfiguration.getInstance();
        if(crtType == CrtType.SIGNING) {
            cfg.setCertSignSubject(crt.getSubjectDN().getName());
            cfg.setCertSignIssuer(crt.getIssuerDN().getName());
            cfg.setCertSignSN(crt.getSerialNumber().toString(16));
            cfg.setCertSignValidTo(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(crt.getNotAfter()));
        }
        else {
            cfg.setCertEncSubject(crt.getSubjectDN().getName());
            cfg.setCertEncIssuer(crt.getIssuerDN().getName());
            cfg.setCertEncSN(crt.getSerialNumber().toString(16));
            cfg.setCertEncValidTo(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(crt.getNotAfter()));
        }
        cfg.save();
    }

    /**
     * Always throws. Connection, initialisation and token-reading codes become ERR_LOAD_PROVIDER;
     * a missing or removed device becomes NO_CARD with a localised message; anything else becomes
     * ERROR. The search starts from ex's cause, so ex itself is not inspected.
     */
    public static void prepareKeyStoreHelperException(Exception ex) throws KeyStoreHelperException {

        PKCS11OperationException pkcs11Ex = KeystoreHelper.getPKCS11Exception(ex.getCause());

        if (pkcs11Ex != null) {
            switch (pkcs11Ex.getCode()) {
                case E_CONNECTING_TO_MODULE:
                case E_INITIALIZE:
                case E_READ_TOKENS:
                case E_NO_INITIALIZE:
                    throw new KeyStoreHelperException(KeyStoreErrCode.ERR_LOAD_PROVIDER, pkcs11Ex.getMessage(), pkcs11Ex.getCause());
                case E_NO_CARD:
                case E_DEVICE_REMOVED:
                    throw  new KeyStoreHelperException(KeyStoreErrCode.NO_CARD, bundle.getString("KeyStoreHeper.NoCard"));
                default:
                    throw new KeyStoreHelperException(KeyStoreErrCode.ERROR, pkcs11Ex.getMessage(), pkcs11Ex.getCause());
            }
        } else {
            throw new KeyStoreHelperException(KeyStoreErrCode.ERROR, ex.getMessage(), ex.getCause());
        }
    }

    /**
     * Searches the cause chain recursively for a PKCS11OperationException. An
     * InitEnigmaProviderException stops the search: its direct cause is returned when that cause
     * is one, otherwise a new E_READ_TOKENS exception carrying its message.
     */
    public static PKCS11OperationException getPKCS11Exception(Throwable ex) {

        if (ex == null) return null;

        if (ex instanceof PKCS11OperationException) return (PKCS11OperationException) ex;

        if (ex instanceof InitEnigmaProviderException) {
            if (ex.getCause() != null && ex.getCause() instanceof PKCS11OperationException) {
                return (PKCS11OperationException) ex.getCause();
            } else
                return new PKCS11OperationException(PKCS11OperationException.PKCS11ErrorCode.E_READ_TOKENS, ex.getMessage());
        }

        if (ex.getCause() != null) {
            // Recursion also stops when a cause has the same class as its wrapper: a
            // RuntimeException wrapping a RuntimeException that wraps a PKCS11OperationException
            // gives null.
            if (ex.getClass() == ex.getCause().getClass()) return null;
            return getPKCS11Exception(ex.getCause());
        }

        return null;
    }
}
