/*
 * Opens a key store from the given storage, path or container and password through MyKeyStoreUtil
 * with a new KalkanProvider, then wraps it in a DSS KeyStoreSignatureTokenConnection protected by
 * the same password. The constructor runs init at once, so a new object already holds the chosen
 * alias and certificate, a certificate chain built from the default CA list, and the private key
 * for that alias. The setters only replace fields and never rerun init, so changing storage, path
 * or password afterwards leaves the loaded key store, alias, chain and key unchanged.
 */
package org.soltador.osgi.utils;

import eu.europa.esig.dss.token.KeyStoreSignatureTokenConnection;
import eu.europa.esig.dss.x509.CertificateToken;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

import kz.gov.quaberex.kalkan.Storage;
import kz.gov.quaberex.kalkan.jce.provider.KalkanProvider;
import kz.gov.quaberex.knca.applet.exception.AECodes;
import kz.gov.quaberex.knca.applet.exception.AppletException;
import kz.gov.quaberex.knca.applet.utils.KeyStoreUtil;

public class SkfKeyStoreSignToken {


    private Storage storage;
    private String pathOrContainer;
    /**
     * The same array is used to open the key store, to protect the token connection and to read
     * the private key; it is stored as given, not copied.
     */
    private char[] password;

    private String alias;
    private X509Certificate certificate;
    private KeyStore keyStore;
    private KeyStoreSignatureTokenConnection keyStoreSignatureTokenConnection;
    private CertificateToken[] certificateChain;
    private PrivateKey privateKey;

    public SkfKeyStoreSignToken(Storage storage_,
                                String pathOrContainer_,
                                char[] password_) throws Exception {
        storage = storage_;
        pathOrContainer = pathOrContainer_;
        password = password_;
        init();
    }

    private void init() throws Exception {
        // setKeyStore refuses null with an AppletException, so the steps after this line always
        // work on a loaded key store.
        setKeyStore(MyKeyStoreUtil.getKeyStore(getStorage(), getPathOrContainer(), getPassword(), new KalkanProvider()));
        setKeyStoreSignatureTokenConnection(new KeyStoreSignatureTokenConnection(getKeyStore(), new KeyStore.PasswordProtection(getPassword())));
        // Must follow setKeyStore because it reads the keyStore field, and must come before the
        // private key lookup, which passes the alias chosen here.
        initAliasAndCertificate();


        // The chain is the default CA list in its own order, not a path built from the signing
        // certificate; an empty list gives a zero-length array.
        int certListSize = MyKeyStoreUtil.getDefaultCACerts().size();
        CertificateToken[] certificateChainTMP = new CertificateToken[certListSize];

        for (int i = 0; i < certListSize; i++) {
            // Each entry is cast to X509Certificate, so a list element of another type fails here
            // with ClassCastException.
            certificateChainTMP[i] = new CertificateToken((X509Certificate) MyKeyStoreUtil.getDefaultCACerts().get(i));
        }

        setCertificateChain(certificateChainTMP);

        // If no alias had a certificate, alias is still null here and that null is passed to the
        // lookup.
        setPrivateKey(KeyStoreUtil.getPrivateKey(getStorage(),
                getPathOrContainer(),
                getAlias(),
                getPassword(),
                new KalkanProvider()));
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public CertificateToken[] getCertificateChain() {
        return certificateChain;
    }

    public void setCertificateChain(CertificateToken[] certificateChain) {
        this.certificateChain = certificateChain;
    }

    public Storage getStorage() {
        return storage;
    }

    public void setStorage(Storage storage) {
        this.storage = storage;
    }

    public String getPathOrContainer() {
        return pathOrContainer;
    }

    public void setPathOrContainer(String pathOrContainer) {
        this.pathOrContainer = pathOrContainer;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(KeyStore keyStore) throws AppletException {
        if (keyStore == null) {
            throw new AppletException(AECodes.SIGN_NULL_KEYSTORE.toString());
        }

        this.keyStore = keyStore;
    }

    public KeyStoreSignatureTokenConnection getKeyStoreSignatureTokenConnection() {
        return keyStoreSignatureTokenConnection;
    }

    public void setKeyStoreSignatureTokenConnection(KeyStoreSignatureTokenConnection keyStoreSignatureTokenConnection) {
        this.keyStoreSignatureTokenConnection = keyStoreSignatureTokenConnection;
    }

    /**
     * Walks the aliases in the key store's enumeration order and keeps the first whose certificate
     * is not null, storing both that alias and its certificate. Aliases without a certificate are
     * skipped; if none has one, alias and certificate keep their earlier values, which are null
     * during construction.
     */
    public void initAliasAndCertificate() throws KeyStoreException {
        X509Certificate cert_ = null;
        List<String> aliasList = Collections.list(keyStore.aliases());
        for (String currentAlias : aliasList) {
            cert_ = (X509Certificate) keyStore.getCertificate(currentAlias);
            System.out.println("Alias: " + currentAlias);

            if (cert_ == null)
                continue;

            System.out.println("certificate.getSigAlgName(): " + cert_.getSigAlgName());
            System.out.println("cert_.getSubjectDN(): " + cert_.getSubjectDN());

            certificate = cert_;
            alias = currentAlias;
            break;
        }
    }


}
