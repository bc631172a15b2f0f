/*
 * Adapts a key manager to the Java key store service interface. The provider registers this class
 * under the type name EnigmaKeyStore. engineLoad fetches the key manager through EnigmaProvider,
 * loads it with the password and keeps it in the single shared field. Every working method checks
 * that field first and throws an unchecked exception if it is still null, so engineLoad must run
 * before any other call. Key and certificate lookups go through the key manager, while alias and
 * entry-type queries read its underlying KeyStore directly. Creation dates, chains, deletion, size
 * and several entry kinds throw UnsupportedOperationException.
 */
package pl.com.dorlalor.provider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.provider.impl.KeyManager;
import pl.com.dorlalor.utils.LogUtils;

/**
 * Class implementation EnigmaKeyStore
 *
 */
public class EnigmaKeyStore extends KeyStoreSpi {
    /**
     * This field is an instance of Logger.
     */
    private static final Logger log = LoggerFactory.getLogger(EnigmaKeyStore.class);

    /**
     * Method return field of type KM.
     * @return KM
     */
    public KeyManager getKeyManager() {
        // Stays null until an engineLoad call completes without error, so callers must not assume
        // a non-null result.
        return keyManager;
    }

    /**
     * This field is an instance of the KM.
     */
    private KeyManager keyManager = null;

    /**
     * Obtains the key manager on first call and loads it with the given password.
     * The stream is not used.
     */
    @Override
    public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException,
            CertificateException {
        // Only the first successful call fetches and loads the key manager. Later calls do nothing, so a
        // different password passed on a reload is ignored.
        log.trace("engineLoad - start");
        if (keyManager == null) {
            try {
                log.debug("engineLoad - call EnigmaProvider.getKeyManager()");
                // The static accessor delegates to KeyManager.getInstance(), so the instance comes
                // from the key manager class and is not built here.
                final KeyManager km = EnigmaProvider.getKeyManager();
                log.debug("engineLoad - call keyManager.load()");
                // The field is assigned only after load succeeds, so a failed load can be retried
                // by a later engineLoad call.
                km.load(password);
                keyManager = km;
            } catch (final KeyStoreException e) {
                log.error("engineLoad - KeyStoreException exception", e);
                // The signature cannot declare KeyStoreException, so it is wrapped in IOException,
                // one of the checked types that KeyStore.load passes on to its caller.
                throw new IOException(e);
            }
        }
    }

    /**
     * Stores the key manager's repository. The given stream and password are not used.
     */
    @Override
    public void engineStore(OutputStream stream, char[] password) throws IOException, NoSuchAlgorithmException,
            CertificateException {
        log.debug("engineStore - start");
        // Storing before a successful load fails with an unchecked exception instead of the
        // declared IOException.
        if (keyManager == null) {
            log.error("engineStore - keyManager == null, key store not inited.");
            throw new RuntimeException("engineStore. key store not inited.");
        } else {
            try {
                log.debug("engineLoad - call keyManager.store()");
                keyManager.store();
            } catch (final KeyStoreException e) {
                log.error("engineStore - KeyStoreException eXCEPTION ", e);
                // KeyStoreException is not in the signature, so it is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        log.debug("engineGetCertificateChain - start: [alias]=" + LogUtils.toString(alias));
        // Certificate chains are not supported; callers must read single certificates through
        // engineGetCertificate.
        throw new UnsupportedOperationException();
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        log.debug("engineGetCertificate - start: [alias]=" + LogUtils.toString(alias));
        if (keyManager == null) {
            log.error("engineGetCertificate - keyManager == null, key store not inited.");
            throw new RuntimeException("engineGetCertificate. key store not inited.");
        } else {
            if (alias == null) {
                log.error("engineGetCertificate - alias == null, alias is wrong");
                throw new RuntimeException("engineGetCertificate. alias is null!");
            } else {
                log.debug("engineGetCertificate - call keyManager.getCertificate() for alias "
                        + LogUtils.toString(alias));
                // A null result means the store holds no certificate for the alias. It is logged
                // and returned, not thrown, which matches the KeyStore.getCertificate convention.
                final Certificate cert = keyManager.getCertificate(alias);
                if (cert == null) {
                    log.error("engineGetCertificate - store " + keyManager.getStorageName() + " doesn't contain cert for alias: " + alias);
                    log.debug("engineGetCertificate return null");
                } else {
                    // Precondition: any certificate the key manager returns here must be X.509, or
                    // this cast throws ClassCastException.
                    final X509Certificate c = (X509Certificate) cert;
                    // The serial number is logged in hexadecimal, so a serial of 255 appears as
                    // "ff".
                    log.info("engineGetCertificate - getCertificate" + " for store " + keyManager.getStorageName()
                                    + " returned cert: [SN]:" + c.getSerialNumber().toString(16)
                                    + ", [DN]=" + c.getSubjectDN() + ", [ISSUER]=" + c.getIssuerDN());
                }
                return cert;
            }
        }
    }

    @Override
    public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
        log.debug("engineGetKey start - [alias]:" + LogUtils.toString(alias));
        if (keyManager == null) {
            log.error("engineGetKey - keyManager == null, key store not inited.");
            throw new RuntimeException("engineGetKey. key store not inited.");
        } else {
            if (alias == null) {
                log.error("engineGetKey - alias == null, alias is wrong");
                throw new RuntimeException("engineGetKey. alias is null!");
            } else {
                log.trace("engineGetKey - call keyManager.getKey() for alias=" + LogUtils.toString(alias));
                // The password is forwarded unchanged. As with certificates, null means no key for
                // the alias and is returned to the caller.
                final Key key = keyManager.getKey(alias, password);
                if (key == null) {
                    log.error("engineGetKey - store " + keyManager.getStorageName() + " doesn't contain key for alias: " + alias);
                    log.debug("engineGetKey return null");
                } else {
                    log.info("engineGetKey - getKey() for store " + keyManager.getStorageName()
                            + " has key for alias: " + alias);
                }
                return key;
            }
        }
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        log.debug("engineGetCreationDate - start");
        // No creation dates are kept through this adapter, so KeyStore.getCreationDate always
        // throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        // The guard skips building the message, including toString on every certificate, when
        // debug logging is off.
        if (log.isDebugEnabled()) {
            StringBuilder str = new StringBuilder();
            str.append("engineSetKeyEntry - start: [alias]=");
            str.append(LogUtils.toString(alias));
            str.append(", [chain]=");
            if (chain == null) {
                str.append("null");
            } else {
                // Numbering starts at 1, so a two-certificate chain logs as " 1: ... 2: ...".
                int i = 1;
                for (Certificate crt : chain) {
                    str.append(" " + i++ + ": ");
                    str.append(crt.toString());
                }
            }
            log.debug(str.toString());
        }
        // The check order matters: an uninitialised store is reported before a null alias.
        if (keyManager == null) {
            log.error("engineSetKeyEntry - keyManager == null, key store not inited.");
            throw new RuntimeException("engineSetKeyEntry. key store not inited.");
        } else if (alias == null) {
            log.error("engineSetKeyEntry - alias == null, alias is wrong");
            throw new RuntimeException("engineSetKeyEntry. alias is null!");
        } else {
            log.debug("engineGetKey - call keyManager.setKey()");
            // Alias, key, password and chain go to the key manager as given. A KeyStoreException
            // it throws passes through as declared.
            keyManager.setKey(alias, key, password, chain);
        }
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        log.debug("engineSetKeyEntry - start");
        // Only the protected-key form of setKeyEntry is supported; raw encoded key bytes are
        // refused.
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        log.debug("engineSetCertificateEntry - start");
        // Certificate-only entries cannot be added through this store.
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineDeleteEntry(String alias) throws KeyStoreException {
        log.debug("engineDeleteEntry - start");
        // Entries cannot be removed through this store.
        throw new UnsupportedOperationException();
    }

    @Override
    public Enumeration<String> engineAliases() {
        log.debug("engineAliases -start");
        // The method needs both the key manager and its underlying KeyStore. A missing one fails
        // with an unchecked exception instead of returning an empty enumeration.
        if (keyManager == null) {
            log.error("engineAliases - keyManager == null, key store not inited.");
            throw new RuntimeException("engineAliases. key store not inited.");
        } else if (keyManager.getKeyStore() == null) {
            log.error("engineAliases - keyManager.getKeyStore() == null");
            throw new RuntimeException("engineAliases keyStore not inited.");
        } else {
            try {
                // KeyStore.aliases throws KeyStoreException only when the store has not been
                // loaded.
                return keyManager.getKeyStore().aliases();
            } catch (KeyStoreException e) {
                log.error("engineAliases - KeyStoreException exception", e);
            }
        }
        // Reached only when aliases() throws. The error is logged and an empty enumeration is
        // returned, so callers see a store with no entries.
        return Collections.enumeration(new ArrayList<String>());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        log.debug("engineContainsAlias - start");
        // Alias presence cannot be tested here, so KeyStore.containsAlias throws. Callers can scan
        // engineAliases instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public int engineSize() {
        log.debug("engineSize -start");
        // KeyStore.size throws, so callers must count the enumeration from engineAliases.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        log.debug("engineIsKeyEntry - start [alias]=" + LogUtils.toString(alias));

        if (keyManager == null) {
            log.error("engineIsKeyEntry - keyManager == null, key store not inited.");
            throw new RuntimeException("engineIsKeyEntry. key store not inited.");
        } else {
            if (alias == null) {
                log.error("engineIsKeyEntry - alias == null, alias is wrong");
                throw new RuntimeException("engineIsKeyEntry. alias is null!");
            } else {
                Boolean ret = false;
                try {
                    log.debug("engineIsKeyEntry -  call keyManager.getKeyStore().isKeyEntry() for alias= "
                            + LogUtils.toString(alias));
                    // This query goes to the underlying KeyStore without passing through the key
                    // manager's getKey. It returns false for a missing alias and for a
                    // certificate-only entry.
                    ret = keyManager.getKeyStore().isKeyEntry(alias);
                    log.debug("engineIsKeyEntry -  keyManager.getKeyStore().isKeyEntry() return " + ret);
                } catch (final KeyStoreException e) {
                    log.error("engineIsKeyEntry - KeyStoreException exception", e);
                    // Wrapped unchecked, because the signature declares no checked exceptions.
                    throw new RuntimeException(e);
                }
                return ret;
            }
        }
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        log.debug("engineIsCertificateEntry - start.");
        if (keyManager == null) {
            log.error("engineIsCertificateEntry - keyManager == null, key store not inited.");
            throw new RuntimeException("engineIsCertificateEntry. key store not inited.");
        } else {
            if (alias == null) {
                log.error("engineIsCertificateEntry - alias == null, alias is wrong");
                throw new RuntimeException("engineIsCertificateEntry. alias is null!");
            } else {
                Boolean ret = false;
                try {
                    log.debug("engineIsCertificateEntry -  call keyManager.getKeyStore().isCertificateEntry() for alias= "
                            + LogUtils.toString(alias));
                    // Like engineIsKeyEntry, this reads the entry type straight from the
                    // underlying KeyStore, and a missing alias yields false.
                    ret = keyManager.getKeyStore().isCertificateEntry(alias);
                    log.debug("engineIsCertificateEntry -  keyManager.getKeyStore().isCertificateEntry() return "
                            + ret);
                } catch (final KeyStoreException e) {
                    log.error("engineIsCertificateEntry. exception: " + e.getMessage());
                    throw new RuntimeException(e);
                }
                return ret;
            }
        }
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        log.debug("engineGetCertificateAlias - start");
        if (keyManager == null) {
            log.error("engineGetCertificateAlias - keyManager == null, key store not inited.");
            throw new RuntimeException("engineGetCertificateAlias. key store not inited.");
        } else {
            if (cert == null) {
                log.error("engineGetCertificateAlias - cert == null, cert is wrong");
                throw new RuntimeException("engineGetCertificateAlias. cert is null!");
            } else {
                String alias = null;
                try {
                    log.debug("engineGetCertificateAlias -  call keyManager.getKeyStore().getCertificateAlias()");
                    // KeyStore.getCertificateAlias returns the first entry whose certificate
                    // matches, or null when none does. That null is returned unchanged.
                    alias = keyManager.getKeyStore().getCertificateAlias(cert);
                    log.debug("engineGetCertificateAlias -  keyManager.getKeyStore().isCertificateEntry() return alias="
                            + LogUtils.toString(alias));
                } catch (final KeyStoreException e) {
                    log.error("engineGetCertificateAlias. exception: " + e.getMessage());
                    // Only the exception message is logged here, but the whole exception is kept
                    // as the cause of the unchecked rethrow.
                    throw new RuntimeException(e);
                }
                return alias;
            }
        }
    }
}
