/*
 * Configuration of one List of Trusted Entities as a mutable bean. The parsing task reads the
 * predicate to filter trusted entities, and the example hands the certificate source to the
 * validation task as the allowed signers.
 */
package eu.europa.esig.dss.lote.source;

import eu.europa.esig.dss.spi.x509.CertificateSource;
import eu.europa.esig.lote.jaxb.TEType;

import java.util.function.Predicate;

/**
 * The configuration of a List of Trusted Entities: where it is, who may sign it and which of its
 * trusted entities are kept
 */
public class LoTESource {

    /** The URL of the LoTE */
    private String url;

    /** The certificates allowed to sign the LoTE */
    private CertificateSource certificateSource;

    /** Keeps the trusted entities it accepts; all are kept when null */
    private Predicate<TEType> trustedEntityPredicate;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public CertificateSource getCertificateSource() {
        return certificateSource;
    }

    public void setCertificateSource(CertificateSource certificateSource) {
        this.certificateSource = certificateSource;
    }

    public Predicate<TEType> getTrustedEntityPredicate() {
        return trustedEntityPredicate;
    }

    /**
     * A predicate that returns false for every entity leaves the parsed map empty, while null
     * keeps every entity.
     */
    public void setTrustedEntityPredicate(Predicate<TEType> trustedEntityPredicate) {
        this.trustedEntityPredicate = trustedEntityPredicate;
    }

}
