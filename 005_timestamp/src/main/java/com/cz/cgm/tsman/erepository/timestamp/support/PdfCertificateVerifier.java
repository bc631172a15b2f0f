/*
 * Wraps a private CommonCertificateVerifier, forwards the CertificateVerifier calls to it and logs
 * each call at info level, so the settings read and written during validation can be traced.
 * Setters log a fixed message and then store the value in the inner verifier, which holds all
 * configuration state. Getters log the inner value and return it, with two exceptions:
 * getAIASource hands back a new logging PdfAIASourceWrapper around the inner source, and
 * getDefaultDigestAlgorithm answers SHA256 without asking the inner verifier.
 */
package com.cz.cgm.tsman.erepository.timestamp.support;

import eu.europa.esig.dss.alert.StatusAlert;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.model.x509.revocation.crl.CRL;
import eu.europa.esig.dss.model.x509.revocation.ocsp.OCSP;
import eu.europa.esig.dss.spi.x509.CertificateSource;
import eu.europa.esig.dss.spi.x509.ListCertificateSource;
import eu.europa.esig.dss.spi.x509.aia.AIASource;
import eu.europa.esig.dss.spi.x509.revocation.RevocationSource;
import eu.europa.esig.dss.validation.CertificateVerifier;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.validation.RevocationDataLoadingStrategyFactory;
import eu.europa.esig.dss.validation.RevocationDataVerifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfCertificateVerifier implements CertificateVerifier {
    private static final Logger LOG = LoggerFactory.getLogger(PdfCertificateVerifier.class);

    /**
     * Built with the library defaults and never exposed or replaced, so its settings can only be
     * changed through the setters of this class.
     */
    private final CertificateVerifier inner = new CommonCertificateVerifier();

    @Override
    public RevocationSource<CRL> getCrlSource() {
        // The inner getter runs twice, once for the log text and once for the result; most getters
        // here follow this pattern, while the two certificate-source getters read once into a
        // local.
        LOG.info(String.format("return inner.getCrlSource(): %s", inner.getCrlSource()));
        return inner.getCrlSource();
    }

    @Override
    public void setCrlSource(RevocationSource<CRL> revocationSource) {
        // The message carries no argument value, so the log shows that a setter ran but not what
        // it set; every setter in this class logs this way.
        LOG.info("inner.setCrlSource(revocationSource)");
        inner.setCrlSource(revocationSource);
    }

    @Override
    public RevocationSource<OCSP> getOcspSource() {
        LOG.info(String.format("return inner.getOcspSource(): %s", inner.getOcspSource()));
        return inner.getOcspSource();
    }

    @Override
    public void setOcspSource(RevocationSource<OCSP> revocationSource) {
        LOG.info("inner.setOcspSource(revocationSource)");
        inner.setOcspSource(revocationSource);
    }

    @Override
    public RevocationDataLoadingStrategyFactory getRevocationDataLoadingStrategyFactory() {
        LOG.info(String.format("return inner.getRevocationDataLoadingStrategyFactory(): %s", inner.getRevocationDataLoadingStrategyFactory()));
        // The factory is returned as the inner verifier supplies it, so the only way to change it
        // is setRevocationDataLoadingStrategyFactory.
        RevocationDataLoadingStrategyFactory revocationDataLoadingStrategyFactory = inner.getRevocationDataLoadingStrategyFactory();
        return revocationDataLoadingStrategyFactory;
    }

    @Override
    public void setRevocationDataLoadingStrategyFactory(RevocationDataLoadingStrategyFactory revocationDataLoadingStrategyFactory) {
        LOG.info("inner.setRevocationDataLoadingStrategyFactory(revocationDataLoadingStrategyFactory)");
        inner.setRevocationDataLoadingStrategyFactory(revocationDataLoadingStrategyFactory);
    }

    @Override
    public RevocationDataVerifier getRevocationDataVerifier() {
        LOG.info(String.format("return inner.getRevocationDataVerifier(): %s", inner.getRevocationDataVerifier()));
        RevocationDataVerifier revocationDataVerifier = inner.getRevocationDataVerifier();
        return revocationDataVerifier;
    }

    @Override
    public void setRevocationDataVerifier(RevocationDataVerifier revocationDataVerifier) {
        LOG.info("inner.setRevocationDataVerifier(revocationDataVerifier)");
        inner.setRevocationDataVerifier(revocationDataVerifier);
    }

    @Override
    public boolean isRevocationFallback() {
        LOG.info(String.format("return inner.isRevocationFallback(): %s", inner.isRevocationFallback()));
        return inner.isRevocationFallback();
    }

    @Override
    public void setRevocationFallback(boolean b) {
        LOG.info("inner.setRevocationFallback(b)");
        inner.setRevocationFallback(b);
    }

    @Override
    public ListCertificateSource getTrustedCertSources() {
        ListCertificateSource trustedCertSources = inner.getTrustedCertSources();
        // Reads the list once and logs it together with its isEmpty result, so an empty trust
        // configuration is visible in the log; this relies on the inner getter returning a
        // non-null list.
        LOG.info(String.format("return inner.getTrustedCertSources(): %s, isEmpty: %s", trustedCertSources, trustedCertSources.isEmpty()));
        return trustedCertSources;
    }

    @Override
    public void setTrustedCertSources(CertificateSource... certificateSources) {
        // Both setTrustedCertSources overloads differ only in argument shape and each delegates to
        // the matching inner overload.
        LOG.info("inner.setTrustedCertSources(certificateSources)");
        inner.setTrustedCertSources(certificateSources);
    }

    @Override
    public void setTrustedCertSources(ListCertificateSource listCertificateSource) {
        LOG.info("inner.setTrustedCertSources(listCertificateSource)");
        inner.setTrustedCertSources(listCertificateSource);
    }

    @Override
    public void addTrustedCertSources(CertificateSource... certificateSources) {
        // Delegates to the inner add method, which extends the configured sources rather than
        // replacing them.
        LOG.info("inner.addTrustedCertSources(certificateSources)");
        inner.addTrustedCertSources(certificateSources);
    }

    @Override
    public ListCertificateSource getAdjunctCertSources() {
        ListCertificateSource adjunctCertSources = inner.getAdjunctCertSources();
        // Same single read and isEmpty logging as the trusted-source getter, applied to the
        // adjunct sources.
        LOG.info(String.format("return inner.getAdjunctCertSources(): %s, isEmpty: %s", adjunctCertSources, adjunctCertSources.isEmpty()));
        return adjunctCertSources;
    }

    @Override
    public void setAdjunctCertSources(CertificateSource... certificateSources) {
        LOG.info("inner.setAdjunctCertSources(certificateSources)");
        inner.setAdjunctCertSources(certificateSources);
    }

    @Override
    public void setAdjunctCertSources(ListCertificateSource listCertificateSource) {
        LOG.info("inner.setAdjunctCertSources(listCertificateSource)");
        inner.setAdjunctCertSources(listCertificateSource);
    }

    @Override
    public void addAdjunctCertSources(CertificateSource... certificateSources) {
        LOG.info("inner.addAdjunctCertSources(certificateSources)");
        inner.addAdjunctCertSources(certificateSources);
    }

    @Override
    public AIASource getAIASource() {
        LOG.info(String.format("return inner.getAIASource(): %s", inner.getAIASource()));
        // The raw inner source is logged and then wrapped, so each later AIA lookup is logged too;
        // a new wrapper is created on every call, so two calls return different objects and
        // neither is the instance given to setAIASource.
        AIASource aiaSource = new PdfAIASourceWrapper(inner.getAIASource());
        return aiaSource;
    }

    @Override
    public void setAIASource(AIASource aiaSource) {
        LOG.info("inner.setAIASource(aiaSource)");
        // The source is stored unwrapped; wrapping happens only when it is read back through
        // getAIASource.
        inner.setAIASource(aiaSource);
    }

    /**
     * Answers SHA256 without consulting the inner verifier and logs nothing, whatever value was
     * last passed to setDefaultDigestAlgorithm.
     */
    public DigestAlgorithm getDefaultDigestAlgorithm() {
        return DigestAlgorithm.SHA256;
    }

    @Override
    public void setDefaultDigestAlgorithm(DigestAlgorithm digestAlgorithm) {
        LOG.info("inner.setDefaultDigestAlgorithm(digestAlgorithm)");
        // The value lands only in the inner verifier, which the getter of this class never reads
        // back.
        inner.setDefaultDigestAlgorithm(digestAlgorithm);
    }

    @Override
    public StatusAlert getAlertOnInvalidTimestamp() {
        // This and the following alert getters and setters pass the StatusAlert object straight
        // through; the wrapper neither replaces nor raises alerts itself.
        LOG.info(String.format("return inner.getAlertOnInvalidTimestamp(): %s", inner.getAlertOnInvalidTimestamp()));
        StatusAlert alertOnInvalidTimestamp = inner.getAlertOnInvalidTimestamp();
        return alertOnInvalidTimestamp;
    }

    @Override
    public void setAlertOnInvalidTimestamp(StatusAlert statusAlert) {
        LOG.info("inner.setAlertOnInvalidTimestamp(statusAlert)");
        inner.setAlertOnInvalidTimestamp(statusAlert);
    }

    @Override
    public StatusAlert getAlertOnMissingRevocationData() {
        LOG.info(String.format("return inner.getAlertOnMissingRevocationData(): %s", inner.getAlertOnMissingRevocationData()));
        StatusAlert alertOnMissingRevocationData = inner.getAlertOnMissingRevocationData();
        return alertOnMissingRevocationData;
    }

    @Override
    public void setAlertOnMissingRevocationData(StatusAlert statusAlert) {
        LOG.info("inner.setAlertOnMissingRevocationData(statusAlert)");
        inner.setAlertOnMissingRevocationData(statusAlert);
    }

    @Override
    public StatusAlert getAlertOnRevokedCertificate() {
        LOG.info(String.format("return inner.getAlertOnRevokedCertificate(): %s", inner.getAlertOnRevokedCertificate()));
        StatusAlert alertOnRevokedCertificate = inner.getAlertOnRevokedCertificate();
        return alertOnRevokedCertificate;
    }

    @Override
    public void setAlertOnRevokedCertificate(StatusAlert statusAlert) {
        LOG.info("inner.setAlertOnRevokedCertificate(statusAlert)");
        inner.setAlertOnRevokedCertificate(statusAlert);
    }

    @Override
    public StatusAlert getAlertOnNoRevocationAfterBestSignatureTime() {
        LOG.info(String.format("return inner.getAlertOnNoRevocationAfterBestSignatureTime(): %s",
            inner.getAlertOnNoRevocationAfterBestSignatureTime()));
        StatusAlert alertOnNoRevocationAfterBestSignatureTime = inner.getAlertOnNoRevocationAfterBestSignatureTime();
        return alertOnNoRevocationAfterBestSignatureTime;
    }

    @Override
    public void setAlertOnNoRevocationAfterBestSignatureTime(StatusAlert statusAlert) {
        LOG.info("inner.setAlertOnNoRevocationAfterBestSignatureTime(statusAlert)");
        inner.setAlertOnNoRevocationAfterBestSignatureTime(statusAlert);
    }

    @Override
    public StatusAlert getAlertOnUncoveredPOE() {
        LOG.info(String.format("return inner.getAlertOnUncoveredPOE(): %s", inner.getAlertOnUncoveredPOE()));
        StatusAlert alertOnUncoveredPOE = inner.getAlertOnUncoveredPOE();
        return alertOnUncoveredPOE;
    }

    @Override
    public void setAlertOnUncoveredPOE(StatusAlert statusAlert) {
        LOG.info("inner.setAlertOnUncoveredPOE(statusAlert)");
        inner.setAlertOnUncoveredPOE(statusAlert);
    }

    @Override
    public StatusAlert getAlertOnExpiredSignature() {
        LOG.info(String.format("return inner.getAlertOnExpiredSignature(): %s", inner.getAlertOnExpiredSignature()));
        StatusAlert alertOnExpiredSignature = inner.getAlertOnExpiredSignature();
        return alertOnExpiredSignature;
    }

    @Override
    public void setAlertOnExpiredSignature(StatusAlert statusAlert) {
        LOG.info("inner.setAlertOnExpiredSignature(statusAlert)");
        inner.setAlertOnExpiredSignature(statusAlert);
    }

    @Override
    public boolean isCheckRevocationForUntrustedChains() {
        // Boolean switches are read from the inner verifier on each call, so a change made through
        // the matching setter shows up on the next read.
        LOG.info(String.format("return inner.isCheckRevocationForUntrustedChains(): %s", inner.isCheckRevocationForUntrustedChains()));
        return inner.isCheckRevocationForUntrustedChains();
    }

    @Override
    public void setCheckRevocationForUntrustedChains(boolean b) {
        LOG.info("inner.setCheckRevocationForUntrustedChains(b)");
        inner.setCheckRevocationForUntrustedChains(b);
    }

    @Override
    public boolean isExtractPOEFromUntrustedChains() {
        LOG.info(String.format("return inner.isExtractPOEFromUntrustedChains(): %s", inner.isExtractPOEFromUntrustedChains()));
        return inner.isExtractPOEFromUntrustedChains();
    }

    @Override
    public void setExtractPOEFromUntrustedChains(boolean b) {
        // Like the other setters, this only records the flag in the inner verifier; nothing in
        // this class acts on it.
        LOG.info("inner.setExtractPOEFromUntrustedChains(b)");
        inner.setExtractPOEFromUntrustedChains(b);
    }

}
