/*
 * Manages keys in a Java keystore file whose path comes from UserConfiguration; load reads and
 * store rewrites the whole file. Key generation creates an RSA pair and wraps it in a one-year
 * self-signed certificate built with Bouncy Castle. It then saves the pair under an alias derived
 * from the DN and writes the file. Entry passwords are asked of the user through dialogs and
 * remembered per alias in passwordCache, which setKey and getKey both read and fill and which
 * reload clears. A cancelled password dialog travels as UserAbortPasswordOperation wrapped in
 * KeyStoreException or UnrecoverableKeyException, and generation turns it into a null result.
 */
package pl.com.dorlalor.provider.impl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.provider.exception.KeyGenerateException;
import pl.com.dorlalor.provider.exception.UserAbortPasswordOperation;
import pl.com.dorlalor.provider.gui.impl.PasswordDialog;
import pl.com.dorlalor.type.ReturnValue;
import pl.com.dorlalor.utils.AliasUtils;
import pl.com.dorlalor.utils.ComponentUtils;
import pl.com.dorlalor.utils.LogUtils;

/**
 * JKS key manager implementation.
 */
public class KeyManagerJks extends KeyManager {
    private final static Logger log = LoggerFactory.getLogger(KeyManagerJks.class);

    /**
     * Created lazily by getInstance and returned to every later caller.
     */
    private static KeyManagerJks instance = null;
    /**
     * Maps an alias to its entry password. It is filled after a successful setKey or getKey so
     * later calls for that alias skip the dialog, and it is emptied only by reload.
     */
    private Map<String, char[]> passwordCache = new HashMap<String, char[]>();
    /**
     * Assigned right after the pair is created, before signing or storing, so it holds the new
     * pair even when later steps fail or the password dialog is cancelled.
     */
    private KeyPair generatedKeyPair;

    /**
     * Gets instance of JKS key manager.
     * 
     * @return JKS key manager instance
     */
    public static KeyManagerJks getInstance() {
        if (instance == null)
            instance = new KeyManagerJks();
        return instance;
    }

    private KeyManagerJks() {
    }

    @Override
    public void reload() {
        certificateCache = null;
        // Clearing the passwords means the next setKey or getKey for any alias prompts the user
        // again.
        passwordCache.clear();
        keyStoreInitialized = false;
    }

    @Override
    public String getStorageName() {
        return "JKS";
    }

    @Override
    public X509Certificate generateKeysAndSelfSignCertificateInt(String dn) throws KeyGenerateException {
        log.debug("generateKeysAndSelfSignCertificate - start: dn=" + LogUtils.toString(dn));
        KeyPairGenerator keyGen = null;
        try {
            log.debug("generateKeysAndSelfSignCertificate - call KeyPairGenerator.getInstance() for RSA");
            keyGen = KeyPairGenerator.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            log.error(
                "generateKeysAndSelfSignCertificate - jks key gen. get instance of rsa generator NoSuchAlgorithmException exception: ",
                e);
            throw new KeyGenerateException("jks key gen. get instance of rsa generator exception: " + e.getMessage());
        }
        // The key size comes from user configuration and is applied before generation. An
        // unsupported size makes initialize throw InvalidParameterException, which is unchecked
        // and passes through unwrapped.
        int rsaKeyLength = UserConfiguration.getInstance().getRSAKeyLength();
        log.debug("generateKeysAndSelfSignCertificate - call keyGen.initialize(" + rsaKeyLength + ")");
        keyGen.initialize(rsaKeyLength);
        KeyPair keypair = null;

        // The wait dialog is hidden in the finally block even if generateKeyPair throws.
        showWaitDialog(resourceBundle.getString("KeyManagerJks.GenerateKey"));
        try {
            log.debug("generateKeysAndSelfSignCertificate - call keyGen.generateKeyPair()");
            keypair = keyGen.generateKeyPair();
        } finally {
            hideWaitDialog();
        }
        generatedKeyPair = keypair;

        ContentSigner signer = null;
        log.debug("generateKeysAndSelfSignCertificate - create object: new JcaContentSignerBuilder(\""
            + PkiUtils.getSignAlgorithm() + "\") ");
        // The algorithm name from PkiUtils must be one JcaContentSignerBuilder can use with an RSA
        // private key; otherwise build throws OperatorCreationException, which becomes
        // KeyGenerateException.
        JcaContentSignerBuilder signerBuilder = new JcaContentSignerBuilder(PkiUtils.getSignAlgorithm());
        try {
            log.debug("generateKeysAndSelfSignCertificate - call signerBuilder.build()");
            signer = signerBuilder.build(keypair.getPrivate());
        } catch (OperatorCreationException e) {
            log.error(
                "generateKeysAndSelfSignCertificate - jks key gen. content signer build OperatorCreationException exception: ",
                e);
            throw new KeyGenerateException("jks key gen. content signer build exception: " + e.getMessage());
        }

        byte[] publicEncoded = keypair.getPublic().getEncoded();
        // Re-parses the encoded public key as an ASN.1 sequence, the form the certificate builder
        // accepts.
        SubjectPublicKeyInfo subjectPubKeyInfo = new SubjectPublicKeyInfo(ASN1Sequence.getInstance(publicEncoded));
        // Validity runs from now to the same calendar moment one year later. For example, a
        // certificate made at noon on the 10th of a month ends at noon on the 10th of that month
        // next year.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 1);
        Date startDate = new Date();
        Date endDate = cal.getTime();
        log.debug("generateKeysAndSelfSignCertificate - [startDate]=" + startDate + ", [endDate]=" + endDate);

        // The DN is parsed as given, without the attribute rewrites that the CSP manager applies.
        X500Name certDn = new X500Name(dn);
        log.debug("generateKeysAndSelfSignCertificate - [certDn]=" + certDn.toString());
        // Issuer and subject are the same name, making the certificate self-signed, and every
        // generated certificate gets serial number 1.
        X509v3CertificateBuilder certBuilder =
            new X509v3CertificateBuilder(certDn, BigInteger.ONE, startDate, endDate, certDn, subjectPubKeyInfo);
        log.debug("generateKeysAndSelfSignCertificate - create certBuilder certBuilder=" + certBuilder.toString());

        X509CertificateHolder certHolder = certBuilder.build(signer);
        log.debug("generateKeysAndSelfSignCertificate - get certHolder=" + certHolder.toString());
        X509Certificate genCert = null;
        try {
            log.debug("generateKeysAndSelfSignCertificate - generate certyficate for certHolder");
            genCert = new JcaX509CertificateConverter().getCertificate(certHolder);
        } catch (CertificateException e) {
            log.error(
                "generateKeysAndSelfSignCertificate - jks key gen. generate certificate CertificateException exception: ",
                e);
            throw new KeyGenerateException("jks key gen. generate certificate exception: " + e.getMessage());
        }

        // The chain holds a single element because the self-signed certificate is its own root.
        Certificate[] chain = new Certificate[] { genCert };
        String alias = AliasUtils.generateAliasFromDn(dn);

        log.info("generateKeysAndSelfSignCertificate - jks key gen. generated certificate. issuer: "
            + genCert.getIssuerDN().getName() + ", subject: " + genCert.getSubjectDN().getName());
        log.info("generateKeysAndSelfSignCertificate - jks key gen. generated alias: " + alias);
        try {
            log.debug("generateKeysAndSelfSignCertificate - set generated key");
            // Passing a null password makes setKey use the cached password for the alias or ask
            // for a new one. store then writes the whole keystore file.
            setKey(alias, keypair.getPrivate(), null, chain);
            store();
        } catch (Exception e) {
            // setKey wraps a cancelled password dialog in KeyStoreException, so checking the cause
            // is how a cancel is told apart and turned into null. Anything else becomes
            // KeyGenerateException.
            if (e.getCause() instanceof UserAbortPasswordOperation) {
                log.warn("generateKeysAndSelfSignCertificate - jks key gen. user abort pass operation");
                return null;
            } else {
                log.error("generateKeysAndSelfSignCertificate - jks key gen. setKey or store exception: ", e);
                throw new KeyGenerateException("jks key gen. setKey or store exception: " + e.getMessage());
            }
        }
        log.debug("generateKeysAndSelfSignCertificate - return generated certificate:"
            + (genCert != null ? genCert.toString() : "null"));
        return genCert;
    }

    @Override
    public PrivateKey getGeneratedPrivateKey() {
        // Returns the private half of the pair from the most recent generation in this instance.
        return generatedKeyPair.getPrivate();
    }

    @Override
    public void setKey(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        log.debug("setKey - start: [alias]=" + LogUtils.toString(alias));
        // An explicit password wins, then the cached one for this alias, then a new one from the
        // set-password dialog.
        char[] pinOrPass = password;
        try {
            if (pinOrPass == null) {
                if (passwordCache.containsKey(alias)) {
                    pinOrPass = passwordCache.get(alias);
                } else {
                    pinOrPass = getUserNewPassword();
                }
            }
        } catch (UserAbortPasswordOperation e) {
            log.error("setKey - UserAbortPasswordOperation exception", e);
            throw new KeyStoreException(e);
        }
        log.debug("setKey - call setKey() ");
        // The password is cached only after the inherited setKey returns, so a failed write leaves
        // the cache unchanged.
        super.setKey(alias, key, pinOrPass, chain);
        log.debug("setKey - put password to cache");
        passwordCache.put(alias, pinOrPass);
    }

    @Override
    public Key getKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
        resourceBundle = ResourceBundle.getBundle("Locale.lang");
        log.debug("getKey - start: [alias]=" + LogUtils.toString(alias));
        // Loops until a key is returned or the user declines to retry. Each pass picks the
        // password the way setKey does, but prompts with the existing-password dialog.
        while (true) {
            try {
                char[] pinOrPass = password;
                if (pinOrPass == null) {
                    if (passwordCache.containsKey(alias)) {
                        pinOrPass = passwordCache.get(alias);
                    } else {
                        pinOrPass = getUserPassword();
                    }
                }
                Key key = super.getKey(alias, pinOrPass);
                // Only a password that actually unlocked the key is cached.
                passwordCache.put(alias, pinOrPass);
                return key;
            } catch (UserAbortPasswordOperation e) {
                log.error("getKey - UserAbortPasswordOperation exception", e);
                throw new UnrecoverableKeyException(
                    resourceBundle.getString("KeyManagerJks.InitJKS.AbortedByUser.Exception"));
            } catch (UnrecoverableKeyException e) {
                log.warn("getKey - UnrecoverableKeyException exception - wrong password");
                int result =
                    JOptionPane.showConfirmDialog(
                        null,
                        ComponentUtils.wrapTextToMainWindowWidth(resourceBundle
                            .getString("KeyManagerJks.WrongPassword")),
                        resourceBundle.getString("KeyManagerJks.WrongPassword.Title"), JOptionPane.YES_NO_OPTION);
                // Any answer other than No, including closing the dialog, starts another pass.
                if (result == JOptionPane.NO_OPTION) {
                    log.debug("getKey - wrong password, aborted by user, throw UnrecoverableKeyException");
                    throw new UnrecoverableKeyException(
                        resourceBundle.getString("KeyManagerJks.InitJKS.AbortedByUser.Exception"));
                }
            }
        }
    }

    @Override
    public void load(char[] password) throws KeyStoreException, CertificateException, NoSuchAlgorithmException,
        IOException {
        log.debug("load - start");
        String jksFilePath = UserConfiguration.getInstance().getJksFilePath();
        log.debug("load - jksFilePath=" + LogUtils.toString(jksFilePath));
        FileInputStream inputStream = null;
        try {
            // A missing file is reported as KeyStoreException carrying the path.
            inputStream = new FileInputStream(jksFilePath);
        } catch (FileNotFoundException e1) {
            log.error("load - catch FileNotFoundException when load jks . Error opening file: "
                + LogUtils.toString(jksFilePath));
            throw new KeyStoreException("Błąd otwarcia pliku: " + LogUtils.toString(jksFilePath), e1);
        }
        keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        log.debug("load - call keyStore.load()");
        // Without a password, the entries are loaded without checking the store's integrity, and
        // entry passwords are asked for later in getKey.
        keyStore.load(inputStream, null);
        // Set only after a successful load, so a failure above leaves the store marked
        // uninitialized.
        keyStoreInitialized = true;
    }

    @Override
    public void store() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        log.debug("store - start");
        String jksFilePath = UserConfiguration.getInstance().getJksFilePath();
        log.debug("store - jksFilePath=" + LogUtils.toString(jksFilePath));
        FileOutputStream outputStream = null;
        try {
            // Overwrites the configured file with the entire in-memory store, using an empty store
            // password.
            outputStream = new FileOutputStream(jksFilePath);
            log.debug("store - call keyStore.store()");
            keyStore.store(outputStream, new char[] {});
        } finally {
            // Close errors are only logged, so an exception thrown by keyStore.store is not
            // replaced by one from close.
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException e) {
                    log.error("store - store jks. error closing keystore stream", e);
                }
        }
    }

    /**
     * Shows the set-password dialog with the keystore path for context. Cancel raises
     * UserAbortPasswordOperation; otherwise the entered password is returned.
     */
    private char[] getUserNewPassword() throws UserAbortPasswordOperation {
        log.debug("getUserNewPassword - start ");
        PasswordDialog getPinForm =
            new PasswordDialog(parentWindow, PasswordDialog.PswdDlgType.SetPassword,
                resourceBundle.getString("KeyManagerJks.NewPasswordForJKS"));
        getPinForm.setFileDescription(UserConfiguration.getInstance().getJksFilePath());
        if (getPinForm.showDialog() == ReturnValue.RET_CANCEL) {
            log.debug("getUserNewPassword - user aborted ");
            throw new UserAbortPasswordOperation(resourceBundle.getString("KeyManagerJks.AbortedByUser.Exception"));
        }
        return getPinForm.getPassword();
    }

    /**
     * Works like getUserNewPassword but uses the plain password dialog, for unlocking an existing
     * entry in getKey.
     */
    private char[] getUserPassword() throws UserAbortPasswordOperation {
        log.debug("getUserPassword - start ");
        PasswordDialog getPinForm =
            new PasswordDialog(parentWindow, PasswordDialog.PswdDlgType.Password,
                resourceBundle.getString("KeyManagerJks.NewPassword.Title"));
        getPinForm.setFileDescription(UserConfiguration.getInstance().getJksFilePath());
        if (getPinForm.showDialog() == ReturnValue.RET_CANCEL) {
            log.debug("getUserPassword - user aborted ");
            throw new UserAbortPasswordOperation(resourceBundle.getString("KeyManagerJks.AbortedByUser.Exception"));
        }
        return getPinForm.getPassword();
    }
}
