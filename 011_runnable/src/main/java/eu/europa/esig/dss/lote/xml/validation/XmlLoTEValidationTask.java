/*
 * Validates the signature of an XML List of Trusted Entities with the trusted list validator it
 * extends, handing it the document and the allowed signer certificates; the ValidationTask
 * interface is met through the inherited methods.
 */
package eu.europa.esig.dss.lote.xml.validation;

import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.spi.x509.CertificateSource;
import eu.europa.esig.dss.tsl.validation.TLValidatorTask;
import eu.europa.esig.dss.validation.job.validation.ValidationTask;

/**
 * Validates the enveloped XAdES signature of an XML List of Trusted Entities against the
 * certificates allowed to sign it, the way DSS validates an XML trusted list
 */
public class XmlLoTEValidationTask extends TLValidatorTask implements ValidationTask {

    public XmlLoTEValidationTask(DSSDocument loteDocument, CertificateSource signingCertificateSource) {
        super(loteDocument, signingCertificateSource);
    }

}
