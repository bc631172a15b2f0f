package pl.com.dorlalor.provider;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.provider.gui.impl.PasswordDialog;
import pl.com.dorlalor.provider.impl.KeyManager;
import pl.com.dorlalor.type.ReturnValue;

/**
 * Class implementation EnigmaProvider
 *
 */
public class EnigmaProvider extends Provider {
    /**
     * This field is an instance of Logger.
     */
    private static final Logger log = LoggerFactory.getLogger(EnigmaProvider.class);
    /**
     * This field is an String constant.
     */
    public static final String ENIGMA_SELECTED_CERT_SIGNATURE_ALIAS = "ENIGMA_SELECTED_CERT_SIGNATURE_ALIAS";
    /**
     * This field is an String constant.
     */
    public static final String ENIGMA_SELECTED_CERT_DECRYPT_ALIAS = "ENIGMA_SELECTED_CERT_DECRYPT_ALIAS";
    /**
     * This field is an String constant.
     */
    public static final String ENIGMA_PROVIDER_NAME = "EnigmaProvider";

    /**
     * The default constructor of this class.
     */
    public EnigmaProvider() {
        super(ENIGMA_PROVIDER_NAME, 1.0, "Enigma JCA/JCE Provider");
        // Maps the key store type "EnigmaKeyStore" to this class name. The JCA instantiates it by
        // reflection, so EnigmaKeyStore must keep a public no-argument constructor.
        put("Keystore.EnigmaKeyStore", "pl.com.dorlalor.provider.EnigmaKeyStore");
    }

    /**
     * This method provides an instance of the enigma key
     * manager responsible for managing key handler.
     * @return the enigma KM.
     */
    public static KeyManager getKeyManager() {
        // engineLoad obtains its manager through this method.
        return KeyManager.getInstance();
    }

    /**
     * This method will register our provider to the
     * Java Security Providers.
     */
    public static void register() {
        final EnigmaProvider enigmaProvider = new EnigmaProvider();
        // Security.addProvider appends at the lowest preference. It returns -1 without change if a
        // provider with the same name is already installed, so only the first call registers.
        Security.addProvider(enigmaProvider);
    }

    /**
     * Creates an empty JKS key store at the given path,
     * asking the user for a password unless an empty one is requested.
     */
    public static boolean createJKS(String path, Boolean emptyPswd) {
        KeyStore ks = null;

        try {
            // JKS, whose certificates the key manager can read back without the store password
            // (the default type, PKCS12, encrypts them under it).
            ks = KeyStore.getInstance("JKS");
            // The bundle is looked up even when no dialog is shown. A missing bundle or key throws
            // MissingResourceException, which is not caught here.
            ResourceBundle bundle = ResourceBundle.getBundle("Locale.lang");
            char[] password = null;

            // emptyPswd is unboxed here, so passing null throws NullPointerException.
            if (!emptyPswd) {
                PasswordDialog dlg = new PasswordDialog(null,
                        PasswordDialog.PswdDlgType.SetPassword,
                        bundle.getString("PasswordDialog.jks.password"));
                dlg.setFileDescription(path);
                ReturnValue ret = dlg.showDialog();

                // On cancel the method returns before any file is opened, so nothing is written at
                // path.
                if (ret == ReturnValue.RET_CANCEL) {
                    log.debug("createJKS"
                            + bundle.getString("PasswordDialog.jks.password"));
                    return false;
                }
                password = dlg.getPassword();
            } else {
                password = "".toCharArray();
            }

            // Loading from a null stream initializes an empty store, which must happen before
            // store can be called.
            ks.load(null, password);
            // FileOutputStream creates the file or truncates an existing one at path.
            FileOutputStream fos = new FileOutputStream(path);
            ks.store(fos, password);
            fos.close();
            return true;
        } catch (KeyStoreException e) {
            log.error("createJKS" + e.getMessage());
            return false;
        } catch (CertificateException e) {
            log.error("createJKS" + e.getMessage());
            return false;
        } catch (NoSuchAlgorithmException e) {
            log.error("createJKS" + e.getMessage());
            return false;
        } catch (FileNotFoundException e) {
            log.error("createJKS" + e.getMessage());
            return false;
        } catch (IOException e) {
            log.error("createJKS" + e.getMessage());
            return false;
        }
    }

}
