package com.talronor.security.eclo.ldap.filters;

import com.talronor.security.eclo.utils.CertUtil;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An implementation of CertsFilter interface accepting the certificates valid only for encryption
 */
public class EncryptionOnlyCertsFilter implements CertsFilter {

    /**
     * Stateless shared instance. The private constructor leaves this as the only one.
     */
    public static final EncryptionOnlyCertsFilter INSTANCE = new EncryptionOnlyCertsFilter();

    private static final Log logger = LogFactory.getLog(EncryptionOnlyCertsFilter.class);

    /**
     * Prevents objects not created by itself from creating instances of this class.
     */
    private EncryptionOnlyCertsFilter() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accept(X509Certificate cert) {
        try {
            return CertUtil.isEncryptionOnlyCert(cert);
        } catch (CertificateParsingException e) {
            // An undecodable extension rejects the certificate, so the caller sees false, not an
            // exception.
            logger.error("Error while checking certificate encryption extensions: " + e);
            return false;
        }
    }
}
