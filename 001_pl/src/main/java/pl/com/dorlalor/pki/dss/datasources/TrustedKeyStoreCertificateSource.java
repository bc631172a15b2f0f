/*
 * Builds a trusted DSS certificate source from a JKS keystore given as a stream and password. The
 * factory method rejects a null or empty-looking stream, then constructs the source and calls
 * populate. populate loads the keystore once, walks every alias and adds both the alias's
 * certificate and each certificate of its chain. Loading consumes and closes the stream, so one
 * stream serves one populate only, and failures from loading or reading are wrapped in project
 * exceptions.
 */
package pl.com.dorlalor.pki.dss.datasources;

import eu.europa.esig.dss.enumerations.CertificateSourceType;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.x509.CommonTrustedCertificateSource;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.EncodingSopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.SopelTrustedStoreException;

/**
 * CommonTrustedCertificateSource implementation that reads certificates from a JKS keystore 
 *
 */
public class TrustedKeyStoreCertificateSource extends CommonTrustedCertificateSource {
    private static final Logger log = LoggerFactory.getLogger(TrustedKeyStoreCertificateSource.class);
    
    private static final String DEFAULT_KEYSTORE_TYPE = "JKS";
    private InputStream keyStoreStream;
    /**
     * May be null; the keystore is then loaded without a password, which for JKS skips the
     * integrity check.
     */
    private String password;
    
    public TrustedKeyStoreCertificateSource(InputStream keyStoreStream, String password) {
        super();
        this.keyStoreStream = keyStoreStream; 
        this.password = password;
    }
    
    @Override
    public CertificateSourceType getCertificateSourceType() {
        return CertificateSourceType.TRUSTED_STORE;
    }
    
    /**
     * Reads certificates and certificate chains of all keystore aliases
     * @throws EncodingSopelEx 
     */
    public List<CertificateToken> populate() throws EncodingSopelEx {
        try {
            KeyStore keyStore = getKeyStore();

            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                log.info("Adding certificate with alias {} to keystore", alias);

                java.security.cert.Certificate certificate = keyStore.getCertificate(alias);

                if (certificate != null) {
                    // Casts assume X.509 entries; any other certificate type raises
                    // ClassCastException, which is wrapped below like every other failure.
                    X509Certificate x509Certificate = (X509Certificate) certificate;
                    log.debug("Alias: {}, Cert: {}", alias, x509Certificate.getSubjectDN());

                    addCertificate(new CertificateToken(x509Certificate));
                }

                // For a private-key entry the chain usually begins with the alias's own
                // certificate, so that certificate reaches addCertificate a second time; for a
                // trusted-certificate entry the chain is null.
                Certificate[] certificateChain = keyStore.getCertificateChain(alias);

                if (certificateChain != null) {
                    for (Certificate chainCert : certificateChain) {
                        log.debug("Alias " + alias + " Cert " + ((X509Certificate) chainCert).getSubjectDN());
                        X509Certificate x509Certificate = (X509Certificate) chainCert;

                        addCertificate(new CertificateToken(x509Certificate));
                    }
                }
            }
        } catch (Exception e) {
            throw new EncodingSopelEx("Could not read certificate from keystore", e);
        }

        // Returns every certificate now held by the source, not only those added by this call.
        return getCertificates();
    }
    
    public static TrustedKeyStoreCertificateSource createTrustedStoreCertSource(InputStream keyStoreStream, String keyStorePassword) throws SopelTrustedStoreException, IOException {
        TrustedKeyStoreCertificateSource certSource = null; 

        // An available() result of 0 is treated as unreadable, so a stream that reports 0 before
        // any read is rejected.
        if ((keyStoreStream == null) || (keyStoreStream.available() == 0)) {
            throw new SopelTrustedStoreException(keyStoreStream, "Trusted store does not exist or cannot be read");
        }

        try {
            certSource = new TrustedKeyStoreCertificateSource(keyStoreStream, keyStorePassword);
            certSource.populate();
        } catch (Exception e) {
            // Any failure during population, already wrapped as EncodingSopelEx, is wrapped again
            // together with the stream.
            throw new SopelTrustedStoreException(keyStoreStream, e);
        }
        log.info("Created certificate source based on key store: " + certSource.getCertificateSourceType());

        return certSource;
    }
    
    /**
     * Load errors are logged and swallowed here, so the returned keystore may be unloaded; asking
     * it for aliases then throws, and populate wraps that.
     */
    private KeyStore getKeyStore() {
        KeyStore store = null;
        InputStream is = null;
        try {
            store = KeyStore.getInstance(DEFAULT_KEYSTORE_TYPE);
            is = keyStoreStream;
            if (password != null) {
                store.load(is, password.toCharArray());
            } else {
                store.load(is, null);
            }

        } catch (Exception e) {
            log.error("Unable to read keystore : " + e.getMessage(), e);
        } finally {
            // The caller's stream is closed after loading, whether or not loading succeeded.
            IOUtils.closeQuietly(is);
        }

        return store;
    }
}
