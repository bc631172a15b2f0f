package com.talronor.security.eclo.ldap.filters;

import java.security.cert.X509Certificate;

/**
 * An implementation of CertsFilter interface accepting all the certs
 */
public class AllCertsFilter implements CertsFilter {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accept(X509Certificate cert) {
        // Unconditional accept, so no certificate is filtered out.
        return true;
    }
}
