package com.cz.cgm.tsman.erepository.timestamp;

import eu.europa.esig.dss.alert.SilentOnStatusAlert;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.FileDocument;
import eu.europa.esig.dss.pades.PAdESSignatureParameters;
import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.validation.CertificateVerifier;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the signatures of an existing PDF to PAdES baseline LTA, with timestamps obtained from
 * CgmTSPSource.
 */
public class PdfDocumentExtender {

    private static final Logger LOG = LoggerFactory.getLogger(PdfDocumentExtender.class);

    /**
     * This class is used to check the certificates populated during the extension process
     */
    private final CertificateVerifier verifier;

    public PdfDocumentExtender() {
        // Both alerts below are silent, so missing revocation data or an expired signature does
        // not stop the extension.
        this.verifier = new CommonCertificateVerifier();
        // Capture the missing revocation data check
        this.verifier.setAlertOnMissingRevocationData(new SilentOnStatusAlert());
        // Capture the expiration of the signature
        this.verifier.setAlertOnExpiredSignature(new SilentOnStatusAlert());
    }

    public void extendPdfSignature(final String tspUrl, final ITimestampCredential tspCredential, final String path, final String resultPath)
            throws IOException {

        final PAdESService service = new PAdESService(this.verifier);

        // Set the TSP source. Will be used to request a timestamp for
        // the signature extension
        service.setTspSource(new CgmTSPSource(tspCredential, tspUrl));

        final DSSDocument toExtendDocument = new FileDocument(path);

        final PAdESSignatureParameters parameters = new PAdESSignatureParameters();
        parameters.setSignatureLevel(SignatureLevel.PAdES_BASELINE_LTA);

        // Signatures whose certificate has expired are extended instead of refused.
        parameters.setSignWithExpiredCertificate(true);

        // The file at path is only read; the extended document is written to resultPath.
        final DSSDocument dssDocument = service.extendDocument(toExtendDocument, parameters);
        dssDocument.save(resultPath);
    }

}
