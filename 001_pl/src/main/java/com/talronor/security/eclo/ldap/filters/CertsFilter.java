package com.talronor.security.eclo.ldap.filters;

import java.security.cert.X509Certificate;

/**
 * Interface for certs filter.
 */
public interface CertsFilter {

    /**
     * Applies a filter to a given X509Certificate object.
     *
     * @param cert the certificate to apply the filter to.
     * @return {@code true} if the certificate is accepted by the filter, {@code false} otherwise.
     */
    boolean accept(X509Certificate cert);

}
