/*
 * A singleton key manager for a PKCS#11 token, reached through the SunPKCS11 provider. load
 * registers the provider through PKCSRegister and opens a "PKCS11" KeyStore, logging in with a PIN
 * typed into a dialog or entered on a PIN pad. reload logs out, removes the provider and
 * unregisters it, so the next load starts from scratch. generateKeysAndSelfSignCertificateInt
 * needs a loaded keyStore: it creates an RSA key on the token, self-signs a certificate, stores
 * the entry and keeps the pair in m_lastGenKey for the two getters.
 */
package pl.com.dorlalor.provider.impl;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.ProviderException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.pkcs11.CertificateRequest;
import pl.com.dorlalor.pkcs11.PKCS11Object;
import pl.com.dorlalor.pkcs11.PKCSKeyGenerator;
import pl.com.dorlalor.pkcs11.PKCSRegister;
import pl.com.dorlalor.provider.exception.InitEnigmaProviderException;
import pl.com.dorlalor.provider.exception.KeyGenerateException;
import pl.com.dorlalor.provider.exception.UserAbortPasswordOperation;
import pl.com.dorlalor.provider.gui.impl.PasswordDialog;
import pl.com.dorlalor.type.ReturnValue;
import pl.com.dorlalor.utils.AliasUtils;
import pl.com.dorlalor.utils.ComponentUtils;
import pl.com.dorlalor.utils.LogUtils;
import pl.com.dorlalor.utils.StringUtils;

import sun.security.pkcs11.SunPKCS11;
import sun.security.pkcs11.wrapper.PKCS11Exception;
import sun.security.x509.X500Name;

/**
 * keyStore, keyStoreInitialized, certificateCache, parentWindow and resourceBundle are not
 * declared here, so they come from KeyManager.
 */
public class KeyManagerPkcs11 extends KeyManager {

    private static final Logger log = LoggerFactory.getLogger(KeyManagerPkcs11.class);
    /**
     * Null until a generation gets past building the request; it then pairs the request's public
     * key with the token's private key.
     */
    private KeyPair m_lastGenKey;
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static KeyManagerPkcs11 instance = null;
    private final String m_keyAlg = "RSA";
    /**
     * Read from UserConfiguration once, when the single instance is built, so later configuration
     * changes do not alter the key length.
     */
    private final int m_keyLength = UserConfiguration.getInstance().getRSAKeyLength();

    private KeyManagerPkcs11() {
        m_lastGenKey = null;
    }

    public static KeyManagerPkcs11 getInstance() {
        if (instance == null) {
            instance = new KeyManagerPkcs11();
        }
        return instance;
    }

    /**
     * Returns null if no key has been generated yet.
     */
    public KeyPair getLastGenKey() {
        return m_lastGenKey;
    }

    @Override
    public String getStorageName() {
        return "PKCS#11";
    }

    @Override
    public void reload() {
        // Clearing the cache makes certificates be read again after the next load.
        certificateCache = null;
        if (keyStore != null) {
            try {
                ((SunPKCS11) keyStore.getProvider()).logout();

            } catch (LoginException e) {
                log.error("KeyManagerPkcs11.reload - ", e);
                ((SunPKCS11) keyStore.getProvider()).clear(); //jeœli logout siê nie powiód³ to prze³adowujemy klucze z karty
            } catch (ProviderException e) {
                ((SunPKCS11) keyStore.getProvider()).clear();
                log.debug("KeyManagerPkcs11.reload - ", e);
            }
            // The provider is removed by name before keyStore is cleared, so a later register can
            // install a fresh provider; the keyStore check skips this when nothing was loaded.
            Security.removeProvider(keyStore.getProvider().getName());
            keyStore = null;
            keyStoreInitialized = false;
        }
        // Unregistering runs even when keyStore was null.
        PKCSRegister.getInstance().unRegister();
    }

    @Override
    public X509Certificate generateKeysAndSelfSignCertificateInt(String dn) throws KeyGenerateException {
        log.debug("KeyManagerPkcs11.generateKeysAndSelfSignCertificate - start: dn=" + LogUtils.toString(dn));
        showWaitDialog(resourceBundle.getString("KeyManagerPkcs11.GenerateKey"));

        try {
            // Case-insensitive, and only at a word boundary. For example, "cn=A, e=a@b" becomes
            // "cn=A, EMAIL=a@b", while "CE=x" stays unchanged because there is no boundary between
            // C and E.
            dn = dn.replaceAll("(?i)\\bE=", "EMAIL="); //ew. zamiana podpisu emaila na inny wymagany przez SunPkcs
            log.debug("KeyManagerPkcs11.generateKeysAndSelfSignCertificate - after replace: dn=" + LogUtils.toString(dn));
            // If keyStore is null (load not done), this throws, and the catch below turns that
            // into a KeyGenerateException.
            PKCSKeyGenerator keyGenerator = new PKCSKeyGenerator(m_keyAlg, PkiUtils.getSignAlgorithm(),  keyStore.getProvider().getName().toString());
            PrivateKey prvKey = keyGenerator.generateNewKey(m_keyLength);
            
            X500Name userDN = new X500Name(dn);
            log.debug("KeyManagerPkcs11.generateKeysAndSelfSignCertificate - build userDN=" + LogUtils.toString(userDN));

            // The generator returns only the private key, so the public half is taken from the
            // certificate request.
            CertificateRequest request = keyGenerator.prepareCertRequest(userDN);
            m_lastGenKey = new KeyPair(request.getPublicKey(), prvKey);

            Date startDate = new Date();
            log.debug("KeyManagerPkcs11.generateKeysAndSelfSignCertificate - startDate=" + LogUtils.toString(startDate));
            
            // 94694400 equals 1096 × 86400, which is three 365-day years plus one day counted in
            // seconds.
            X509Certificate genCert = keyGenerator.getSelfCertificate(userDN, startDate, 94694400L); //3 lata
            log.debug("KeyManagerPkcs11.generateKeysAndSelfSignCertificate - generated cert=" + LogUtils.toString(genCert));

            X509Certificate[] certificate = { genCert };
			// The alias comes from the DN after the EMAIL= rewrite, then has its country signs
			// removed by StringUtils.
			String alias = AliasUtils.generateAliasFromDn(dn);
			alias = StringUtils.removeCountrySigns(alias);
            // A null password is passed because access to the token entry is governed by the
            // earlier login.
            this.keyStore.setKeyEntry(alias, prvKey, null, certificate);

            // Reloading with a null stream and null password does not ask for the PIN again.
            this.keyStore.load(null, null); //hack dla SunPkcs aby odœwieŸyc liste certyfikatów

            return genCert;
        } catch (Exception ex) {
            log.error("KeyManagerPkcs11.generateKeysAndSelfSignCertificate exception", ex);
			throw new KeyGenerateException("Error key generation for the PKCS#11", ex);
        } finally {
            // The wait dialog is hidden on success and on failure alike.
            hideWaitDialog();
        }
    }

    @Override
    public PrivateKey getGeneratedPrivateKey() {
        //zwracamy tymczasowy klucz prywatny wygenerowany przez PKCS#11
        return this.m_lastGenKey.getPrivate();
    }

    @Override
    public void load(char[] password) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        // Returns at once whenever keyStore is set, whatever password is passed. reload(), or a
        // failed load, clears it.
        if (this.keyStore != null)
            return;
        
        log.debug("KeyManagerPkcs11.load - start");
        try {	 
			log.debug("KeyManagerPkcs11.load - register PKCS#11");
            // Registers the library at the configured path. A failure here arrives as
            // InitEnigmaProviderException in the catch below.
            Provider initProv = PKCSRegister.getInstance().register(UserConfiguration.getInstance().getPkcs11Path());
            // keyStore is assigned before the PIN step and cleared again if loading does not finish.
            this.keyStore = KeyStore.getInstance("PKCS11", initProv);
            
            if (!PKCSRegister.getInstance().getIsPinPad()) {
                // The loop repeats only through the continue taken after a wrong PIN answered with
                // Yes. Every other path breaks out or throws.
                while (true) {
                    try {
                        log.debug("KeyManagerPkcs11.load - show get PIN dialog");
                        char[] pin = getUserPIN();
						// The PIN is handed to PKCS11Object before the login is tried, so a wrong
						// PIN is stored as well.
						PKCS11Object.getInstance().setPin(pin);
						// Only the PIN length is logged, never its characters.
						log.debug("KeyManagerPkcs11.load - keyStore loading PIN length = " + ((pin == null) ? "NULL" : String.valueOf(pin.length)));
						this.keyStore.load(null, pin);
						this.keyStoreInitialized = true;
						break;
                    } catch (IOException ex) {
                        // After the walk, cause is either the first LoginException
                        // (FailedLoginException included) or null if the chain ended first. The
                        // resultEx != cause test stops on an exception that is its own cause.
                        Throwable cause = null;
                        Throwable resultEx = ex;
                        //wyszukiwanie przyczyny wyj¹tku
                        while (null != (cause = resultEx.getCause()) && resultEx != cause) {
                            resultEx = cause;
                            if ((resultEx instanceof FailedLoginException) || (resultEx instanceof LoginException)) break;
                        }

                        if (cause instanceof FailedLoginException) {
                            Exception causePKCS = (Exception) cause.getCause();
                            // Only a PKCS11Exception with code CKR_PIN_INCORRECT under a FailedLoginException
                            // leads to the wrong-PIN question. Yes continues the loop and asks for
                            // the PIN again, and No aborts. Any other cause falls through to the
                            // generic error below.
                            if ((causePKCS instanceof PKCS11Exception) && (((PKCS11Exception) causePKCS).getErrorCode() == PKCS11Exception.CKR_PIN_INCORRECT)) {
                                // Yes loops back to getUserPIN. No ends the load with the aborted
                                // message.
                                int result = JOptionPane.showConfirmDialog(parentWindow, ComponentUtils.wrapTextToMainWindowWidth(resourceBundle.getString("KeyManagerPkcs11.EnteredWrongPIN")),
                                                                                   resourceBundle.getString("KeyManagerPkcs11.EnterWrongPIN"),
                                                                                   JOptionPane.YES_NO_OPTION);
                                if (result == JOptionPane.NO_OPTION) {
                                    throw new KeyStoreException(resourceBundle.getString("KeyManagerPkcs11.InitPKCS11Aborted.Exception"));
								}
                                continue;
                            }
                        } else
                            if (cause instanceof LoginException) {
                                Exception causePKCS = (Exception) cause.getCause();
                                // Error code 0xa4 shows the locked-PIN message and ends the load
                                // without asking for the PIN again.
                                if ((causePKCS instanceof PKCS11Exception) && (((PKCS11Exception) causePKCS).getErrorCode() == 0xa4)) {
                                    JOptionPane.showMessageDialog(parentWindow, ComponentUtils.wrapTextToMainWindowWidth(resourceBundle.getString("KeyManagerPkcs11.LockedPIN")),
                                                                                resourceBundle.getString("KeyManagerPkcs11.ErrorInitPKCS11.Exception"),
                                                                                JOptionPane.ERROR_MESSAGE);
                                    log.error("KeyManagerPkcs11.load - LoginException exception: locked PIN!");
                                    throw new KeyStoreException(resourceBundle.getString("KeyManagerPkcs11.ErrorInitPKCS11.Exception") + ": " +
                                                                resourceBundle.getString("KeyManagerPkcs11.LockedPIN"));
                                }
                            }
                        // Any other IOException, including a FailedLoginException with a different
                        // code, ends the load here with ex attached as the cause.
                        log.error("KeyManagerPkcs11.load - IOException exception: " + ex.getMessage(), ex);
            			throw new KeyStoreException(resourceBundle.getString("KeyManagerPkcs11.ErrorInitPKCS11.Exception"), ex);
                    }
                }
            }
            else {
                log.debug("KeyManagerPkcs11.load - enter PIN on PinPad");
                // The dialog is shown before load, which then gets a null password and relies on
                // the PIN being entered on the device.
                JOptionPane.showMessageDialog(parentWindow, ComponentUtils.wrapTextToMainWindowWidth(resourceBundle.getString("KeyManagerPkcs11.EnterPinONPinPad")),
                                                            resourceBundle.getString("KeyManagerPkcs11.EnterPin.Title"),
                                                            JOptionPane.INFORMATION_MESSAGE);
				log.debug("KeyManagerPkcs11.load - keyStore loading PIN = NULL");
                this.keyStore.load(null, null);
				this.keyStoreInitialized = true;
            }
        } catch (UserAbortPasswordOperation abortEx) {
            abortEx.printStackTrace();
            log.error("KeyManagerPkcs11.load - PKCS11UserAbortOperation exception");
            throw new KeyStoreException(resourceBundle.getString("KeyManagerPkcs11.InitPKCS11Aborted.Exception"));
        } catch (InitEnigmaProviderException e) {
            e.printStackTrace();
            log.error("KeyManagerPkcs11.load - InitEnigmaProviderException exception", e);
            // Registration failures keep the original exception as the cause.
            throw new KeyStoreException(resourceBundle.getString("KeyManagerPkcs11.ErrorInitPKCS11.Exception"), e);
        } finally {
            // Any exit without a completed login puts keyStore back to null, so the early return
            // in the next load does not skip initialisation.
            if (!this.keyStoreInitialized) {
                this.keyStore = null;
            }
        }
        
    } //load()

    /**
     * Intentionally empty, because the token provider persists entries itself.
     */
    @Override
    public void store() {
        // Do nothing! The provider KeyStore automatically stores the keys and certificates after each operation.
    }

    private char[] getUserPIN() throws UserAbortPasswordOperation {
        log.debug("getUserPIN - start ");
        // Shows the PIN dialog labelled with the selected token's information. Cancelling throws
        // UserAbortPasswordOperation, which load maps to a KeyStoreException.
        PasswordDialog getPinForm = new PasswordDialog(parentWindow, PasswordDialog.PswdDlgType.Pin, resourceBundle.getString("KeyManagerPkcs11.PINForCard"));
        getPinForm.setTokenInfo(PKCSRegister.getInstance().getSelectedToken()); //ustawienie informacji o karcie
		if (getPinForm.showDialog() == ReturnValue.RET_CANCEL) {
			log.debug("getUserPIN - user aborted get PIN");
			throw new UserAbortPasswordOperation(resourceBundle.getString("PKCSRegister.AbortedByUser.Exception"));
        }
        return getPinForm.getPassword();
    }

} //class KeyManagerPkcs11
