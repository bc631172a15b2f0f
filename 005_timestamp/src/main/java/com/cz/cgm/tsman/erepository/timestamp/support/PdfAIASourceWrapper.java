/*
 * Decorates an AIASource so that each certificate lookup goes to the wrapped source unchanged,
 * with the requested certificate and the returned set logged at info level before the set is
 * handed back.
 */
package com.cz.cgm.tsman.erepository.timestamp.support;

import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.x509.aia.AIASource;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfAIASourceWrapper implements AIASource {
    private static final Logger LOG = LoggerFactory.getLogger(PdfAIASourceWrapper.class);

    private final AIASource inner;

    public PdfAIASourceWrapper(AIASource inner) {
        this.inner = inner;
    }

    @Override
    public Set<CertificateToken> getCertificatesByAIA(CertificateToken certificateToken) {
        Set<CertificateToken> certificatesByAIA = inner.getCertificatesByAIA(certificateToken);
        // The log line is written only after the inner call returns, so a lookup that throws
        // leaves no trace here.
        LOG.info(String.format("inner.getCertificatesByAIA(certificateToken): %s, %s",
            certificateToken, certificatesByAIA));
        return certificatesByAIA;
    }
}
