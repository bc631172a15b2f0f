package com.talronor.security.eclo.ldap.filters;

import com.talronor.security.eclo.utils.CertUtil;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An implementation of CertsFilter interface accepting the certificates valid for encryption
 */
public class EncryptionCertsFilter implements CertsFilter {

    /**
     * Stateless shared instance. The private constructor leaves this as the only one.
     */
    public static final EncryptionCertsFilter INSTANCE = new EncryptionCertsFilter();

    private static final Log logger = LogFactory.getLog(EncryptionCertsFilter.class);

    /**
     * Prevents objects not created by itself from creating instances of this class.
     */
    private EncryptionCertsFilter() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accept(X509Certificate cert) {
        try {
            return CertUtil.isEncryptionCert(cert);
        } catch (CertificateParsingException e) {
            // An undecodable extension rejects the certificate instead of propagating the
            // exception to the caller.
            logger.error("Error while checking certificate encryption extensions: " + e);
            return false;
        }
    }
}
