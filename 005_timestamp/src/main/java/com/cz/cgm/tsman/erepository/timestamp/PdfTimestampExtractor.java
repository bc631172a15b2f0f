/*
 * Runs the DSS PDF validator over a file and reduces the diagnostic data to a signature state and
 * one cutoff date. These are returned with a SignatureList built from the same data. With no
 * signatures the state is NOTSIGNED and the date is null. With signatures but no timestamps, the
 * date is the latest expiry among the signing certificates. With timestamps, it is the earliest
 * certificate expiry in the chain of the newest timestamp.
 */
package com.cz.cgm.tsman.erepository.timestamp;

import com.cz.cgm.tsman.erepository.timestamp.medicus.SignatureList;
import com.cz.cgm.tsman.erepository.timestamp.support.PdfCertificateVerifier;

import eu.europa.esig.dss.diagnostic.SignatureWrapper;
import eu.europa.esig.dss.diagnostic.TimestampWrapper;
import eu.europa.esig.dss.enumerations.TokenExtractionStrategy;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.FileDocument;
import eu.europa.esig.dss.pades.validation.PDFDocumentValidator;
import eu.europa.esig.dss.validation.reports.Reports;

import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfTimestampExtractor {

    private static final Logger LOG = LoggerFactory.getLogger(PdfTimestampExtractor.class);

    public PdfTimestampExtractorResult extractPdfLastTimestampDate(final String path) {

        int fileSignatureState = FileSignatureState.FILESIGNATURESTATE_UNKNOWN;
        Date lastTimestampDate = null;

        final DSSDocument signedDocument = new FileDocument(path);

        final PDFDocumentValidator validator = new PDFDocumentValidator(signedDocument);
        validator.setCertificateVerifier(new PdfCertificateVerifier());
        // Only timestamp tokens are extracted into the diagnostic data that the branches below
        // read.
        validator.setTokenExtractionStrategy(TokenExtractionStrategy.EXTRACT_TIMESTAMPS_ONLY);
        final Reports reports = validator.validateDocument();

        final SignatureList medicusSignatureList = new SignatureList(reports.getDiagnosticData());

        final Set<SignatureWrapper> allSignatures = reports.getDiagnosticData().getAllSignatures();
        if (allSignatures.size() == 0) {
            // PDF nemá podpis
            fileSignatureState = FileSignatureState.FILESIGNATURESTATE_NOTSIGNED;
        }
        else {
            final List<TimestampWrapper> timestampList = reports.getDiagnosticData().getTimestampList();
            if (timestampList.size() == 0) {
                fileSignatureState = FileSignatureState.FILESIGNATURESTATE_SIGNEDWITHOUTTIMESTAMP;
                // Uses the latest notAfter among the signing certificates. If one certificate
                // expires a year after another, the later expiry becomes the date.
                final Optional<Date> maxNotAfter = allSignatures.stream().map(cw -> cw.getSigningCertificate().getNotAfter()).max((d1, d2) -> d1.compareTo(d2));
                if (maxNotAfter.isPresent()) {
                    lastTimestampDate = maxNotAfter.get();
                }
            }
            else {
                fileSignatureState = FileSignatureState.FILESIGNATURESTATE_SIGNEDWITHTIMESTAMP;

                // The newest timestamp is picked by production time. Only its chain decides the
                // date, even when older timestamps exist.
                final Optional<TimestampWrapper> maxTw = timestampList.stream().max((tw1, tw2) -> tw1.getProductionTime().compareTo(tw2.getProductionTime()));
                if (maxTw.isPresent()) {
                    final TimestampWrapper tw = maxTw.get();
                    // Despite the name maxNotAfter, min picks the earliest notAfter in the chain,
                    // the first moment any certificate in it expires. An empty chain leaves the
                    // date null.
                    final Optional<Date> maxNotAfter = tw.getCertificateChain().stream().map(cw -> cw.getNotAfter()).min((d1, d2) -> d1.compareTo(d2));
                    if (maxNotAfter.isPresent()) {
                        lastTimestampDate = maxNotAfter.get();
                    }
                }
            }
        }

        final PdfTimestampExtractorResult result = new PdfTimestampExtractorResult(fileSignatureState, lastTimestampDate, medicusSignatureList);
        return result;
    }

}
