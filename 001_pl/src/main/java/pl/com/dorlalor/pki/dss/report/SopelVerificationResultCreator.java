/*
 * Fills the fields of SopelVerificationResult from a ReportsWrapper. addSignatureReports first
 * derives an overall signature status from the diagnostic data. It then builds one
 * DssSignatureResult per top-level signature, with counter-signatures nested through recursion.
 * Next it takes the certificate status from those results' certificate paths, and finally takes
 * the summary as the worst signature status, adjusted by the other two statuses. Statuses are
 * ranked with ValidityStatus.isWorseThan and compare, and the worst one wins. Unsigned input and
 * signatures whose original document is missing end the process with an exception.
 */
package pl.com.dorlalor.pki.dss.report;

import com.talronor.security.sopel.beans.EPUAPSignerData;

import eu.europa.esig.dss.diagnostic.CertificateWrapper;
import eu.europa.esig.dss.diagnostic.SignatureWrapper;
import eu.europa.esig.dss.enumerations.Indication;
import eu.europa.esig.dss.enumerations.SignatureQualification;
import eu.europa.esig.dss.validation.process.MessageTag;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.MissingOriginalFileSopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.SopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.VerifySopelEx;
import pl.com.dorlalor.eclo.sopel.report.SopelSignatureReport;
import pl.com.dorlalor.eclo.sopel.report.SopelVerificationResult;
import pl.com.dorlalor.eclo.sopel.types.ExceptionErrorCode;
import pl.com.dorlalor.eclo.sopel.types.SopelCertificateInfo;
import pl.com.dorlalor.eclo.sopel.types.ValidityStatus;
import pl.com.dorlalor.eclo.sopel.utils.SCollectionUtils;
import pl.com.dorlalor.pki.dss.utils.DSSTranslator;
import pl.com.dorlalor.pki.dss.utils.DSSUtils;
import pl.com.dorlalor.pki.dss.utils.Translator;

/*
 * Class used only to populate SopelVerificationResult on report creation
 * */
class SopelVerificationResultCreator extends SopelVerificationResult {

    private final static Logger log = LoggerFactory.getLogger(SopelVerificationResultCreator.class);
    
    /**
     * The single source of report data, EPUAP data and the strict-certificate flag for every step.
     */
    private ReportsWrapper reportsWrapper;
    
    public void addSignatureReports(AdditionalCertificateReports certificateReports) throws SopelEx {

        // Runs first, so unsigned documents and missing originals throw before any signature
        // report is built.
        setSignaturesValidityStatus();
        addSignatureResults(certificateReports);
        // Derived from signatureResults, so it must follow addSignatureResults, and read by the
        // summary correction, so it must come before it.
        setCertificatesValidityStatus();
        setSummaryValidityStatus();
        
    }
    
    /**
     * Starts at INDETERMINATE. An invalid signature sets INVALID, while a valid one lifts only
     * INDETERMINATE to VALID, so INVALID is never undone. For example valid, invalid, valid gives
     * VALID, INVALID, INVALID. Counter-signatures take part, since getAllSignatures is used.
     */
    private void setSignaturesValidityStatus() throws VerifySopelEx, MissingOriginalFileSopelEx {

        // A null or empty id list counts as an unsigned document.
        if ((reportsWrapper.getDetailedReport().getSignatureIds() == null) || (reportsWrapper.getDetailedReport().getSignatureIds().size() == 0)) {
            throw new VerifySopelEx("Dokument nie jest podpisany", ExceptionErrorCode.INPUT_DOCUMENT_NOT_SIGNED);
        } 
        
        // Used only for the missing-document check below.
        DetailedReportExtended exDetailedReport = new DetailedReportExtended(reportsWrapper.getDetailedReport(), reportsWrapper.showDetailedMessages);
        setSignaturesValidityStatus(ValidityStatus.INDETERMINATE);
        
        for (SignatureWrapper signatureWrapper : reportsWrapper.getDiagnosticData().getAllSignatures()) {
            if (!signatureWrapper.isSignatureValid()) {
                log.debug("Signature: {} is invalid", signatureWrapper.getId());
                setSignaturesValidityStatus(ValidityStatus.INVALID);
            } else {
                log.debug("Signature: {} is valid", signatureWrapper.getId());
                if (getSignaturesValidityStatus() == ValidityStatus.INDETERMINATE) {
                    setSignaturesValidityStatus(ValidityStatus.VALID);
                }
            }
            // Throws on the first signature without its original document, whatever status has
            // been computed so far.
            if (exDetailedReport.hasMissingDocumentError(signatureWrapper.getId())) {
                throw new MissingOriginalFileSopelEx("Nie znaleziono oryginalnego pliku dla podpisu " + signatureWrapper.getId());
            }
        }
        log.debug("Computed ValidityStatus of signatures: {}", signaturesValidityStatus);
    }
    
    /**
     * Gives INDETERMINATE when there are no signature results. Otherwise it starts at VALID and
     * moves to each certificate path summary ranked worse by isWorseThan, ending at the worst of
     * them.
     */
    private void setCertificatesValidityStatus() {
        
        ValidityStatus status = ValidityStatus.INDETERMINATE;
        
        if (!SCollectionUtils.isEmpty(signatureResults)) {
            status = ValidityStatus.VALID;
        }
        
        for (SopelSignatureReport report : signatureResults) {
            ValidityStatus certPathStatus = report.getCertificatePath().getSummaryStatus();
            if (certPathStatus.isWorseThan(status)) {
                status = certPathStatus;
            }
        }
        setCertificatesValidityStatus(status);
        
        // When an INVALID result has no error message yet, one is generated so that it carries an
        // explanation.
        if (SCollectionUtils.isEmpty(errorMessages) && (status == ValidityStatus.INVALID)) {
            generateMissingErrorMessages();
        }   
    }
    
    private void setSummaryValidityStatus() {
        setSummaryStatus(getWorstSignatureSummaryStatus());
        correctDssSummaryStatus();
        log.info("Computed summary status: {}", getSummaryStatus());
    }
    
    private void addSignatureResults(AdditionalCertificateReports certificateReports) throws SopelEx {
        // One time shared by every signature and counter-signature report in this run.
        Date validationTime = new Date();
        
        for (String signatureId : reportsWrapper.getDiagnosticData().getSignatureIdList()) {
            SignatureWrapper signatureWrapper = reportsWrapper.getDiagnosticData().getSignatureById(signatureId);

            // Skipped here because each one is built under its parent by updateCounterSignatures.
            if (signatureWrapper.isCounterSignature()) {
                continue;
            }
                
            Optional<EPUAPSignerData> epuapData = reportsWrapper.getEpuapDataCollector().getEpuap(signatureId);
            SopelSignatureReport signatureResult = createSignatureReport(signatureWrapper, certificateReports.getSignatureCertIndications(signatureId), validationTime, epuapData);
            addSignatureResult(signatureResult);
        }

    }
    
    /**
     * Builds one signature report in a fixed order. The summary status is set from the DSS
     * indications before updateOtherStatuses and the strict check read it. The strict check can
     * then lower it. Counter-signatures recurse through this same method.
     */
    private DssSignatureResult createSignatureReport(SignatureWrapper signatureWrapper,
                                                      CertificateIndicationMap certificateReports,
                                                      Date validationTime,
                                                      Optional<EPUAPSignerData> epuap) throws SopelEx {

        // Empty only for the log line when there is no signing certificate.
        String signingCertDn = "";
        if ( signatureWrapper.getSigningCertificate() != null) {
            signingCertDn = signatureWrapper.getSigningCertificate().getCertificateDN();
        }
        log.debug("Creating signature report for certificate: {}\nsigningCertificate: {}", signatureWrapper.getId(), signingCertDn);
        SignatureQualification signatureQual = reportsWrapper.getSimpleReport().getSignatureQualification(signatureWrapper.getId());
        
        DssSignatureResult.AdditionalSignatureData signData = new DssSignatureResult.AdditionalSignatureData();
        signData.epuap = epuap;
        signData.validationTime = validationTime;
        // Both flags are derived from the simple report's qualification for this signature.
        signData.isAdvanced = DSSUtils.isAdvancedSignature(signatureQual);
        signData.isQualified = DSSUtils.isQualifiedSignature(signatureQual);
        
        
        DssSignatureResult signatureResult = new DssSignatureResult(signatureWrapper, signData);
        
        signatureResult.updateCertificatePath(signatureWrapper, reportsWrapper, certificateReports);
        
        signatureResult.fillTimestamps(reportsWrapper, certificateReports);
        
        updateSummaryStatus(signatureResult, signatureWrapper);
        
        if (signatureWrapper.getSigningCertificate() != null) {
            log.debug("Signing certificate is {}, dn: {}", signatureWrapper.getSigningCertificate().getId(),
                      signatureWrapper.getSigningCertificate().getCertificateDN());
        }
        
        boolean isSigningCertFromTrustedStore = CertificatePathWrapper.isFromTrustedStore(signatureWrapper.getSigningCertificate());
        
        updateOtherStatuses(signatureResult, signatureWrapper, isSigningCertFromTrustedStore);
        
        // Runs after the other statuses, so it can lower the summary and certificate path statuses
        // already set.
        if (reportsWrapper.isRequireTrustedSigningCert()) {
            applyICBSigningCertRequirements(signatureResult, signatureWrapper);
        } else {
            log.trace("Strict signing certificate checking is not required");
        }
        
        // Counter-signatures reuse the parent's certificate indication map and validation time.
        List<SopelSignatureReport> counterSignatures = updateCounterSignatures(signatureWrapper, certificateReports, validationTime);
        
        signatureResult.addCounterSignatures(counterSignatures);
        
        signatureResult.setEpuapSignerData(epuap);
        
        return signatureResult;
    }
    
    private void updateSummaryStatus(DssSignatureResult signatureResult, SignatureWrapper signatureWrapper) {
        String signatureId = signatureWrapper.getId();

        ValidityStatus sigSummaryStatus = computeSummaryStatusFromDSSIndication(signatureId);
        log.info("summary status of signature {}: {} from DSS", signatureId, sigSummaryStatus);
        signatureResult.setSummaryStatus(sigSummaryStatus);
    }
    
    /**
     * Errors are collected only when the summary is not VALID. The signature counts as invalid
     * only when the summary is neither VALID nor VALID_WITH_WARNINGS and the detailed report shows
     * a signature error. The certificate path result is passed on so the detailed report can
     * choose which messages to return.
     */
    private void updateOtherStatuses(DssSignatureResult signatureResult, SignatureWrapper signatureWrapper, boolean isSigningCertFromTrustedStore) {
        Set<String> signatureErrors = new HashSet<>();
        boolean isSignatureValid = true;
        if (signatureResult.getSummaryStatus() != ValidityStatus.VALID) {
            boolean isCertPathOk = (signatureResult.getCertPathStatus() == ValidityStatus.VALID);
            Set<String> errors = reportsWrapper.getDetailedReport().getErrorMessages(signatureWrapper.getId(), isCertPathOk);
            signatureErrors.addAll(errors);
            if (signatureResult.getSummaryStatus() != ValidityStatus.VALID_WITH_WARNINGS) {
                isSignatureValid = !reportsWrapper.getDetailedReport().hasSignatureError(signatureWrapper.getId());
            }
        }
        signatureResult.updateOtherStatuses(isSignatureValid, isSigningCertFromTrustedStore, signatureErrors);
    }
    
    /**
     * Qualified signatures are left unchanged. Otherwise the signature is accepted when the
     * signing certificate is in the trusted store. It is also accepted when its issuer is there,
     * where the issuer is the chain certificate whose DN equals the signing certificate's issuer
     * DN.
     */
    private void applyICBSigningCertRequirements(DssSignatureResult signatureResult, SignatureWrapper signatureWrapper) {
        if (signatureResult.isQualified()) {
             //do nothing
        } else {
            CertificateWrapper signingCert = signatureWrapper.getSigningCertificate();
                
            if (CertificatePathWrapper.isFromTrustedStore(signingCert)) {
                log.debug("Signing cert is in truststore. Accepting");
            } else {
                Optional<CertificateWrapper> issuerCert = signatureWrapper.getCertificateChain().stream().filter(c -> c.getCertificateDN().equals(signingCert.getCertificateIssuerDN())).findAny();
                if (issuerCert.isPresent() && CertificatePathWrapper.isFromTrustedStore(issuerCert.get())) {
                    log.debug("Signing cert issuer is in truststore. Accepting");
                } else {
                    log.warn("Signature is not qualified and signing certificate is not in trusted store. Lowering signature status due to Customs Service signature requirements");
                    // Lowers to INVALID only statuses not already worse than INDETERMINATE, so a
                    // worse status is kept. The path end and the error message are updated either
                    // way.
                    if (!signatureResult.getSummaryStatus().isWorseThan(ValidityStatus.INDETERMINATE)) {
                        signatureResult.setSummaryStatus(ValidityStatus.INVALID);
                        signatureResult.setCertPathStatus(ValidityStatus.INVALID);
                    }
                    if (signatureResult.getCertificatePath() != null) {
                        signatureResult.getCertificatePath().invalidatePathEnd(ValidityStatus.INVALID);
                    }
                    signatureResult.addStatusError(Translator.translate(Translator.CustomMessage.CERT_NOT_STRICT_TRUSTED));
                }
            }   
        }
    }
    
    private ValidityStatus computeSummaryStatusFromDSSIndication(String signatureId) {
        // Compares the detailed report's highest indication with the simple report's. When they
        // differ, the one declared earlier in the Indication enum is kept before conversion.
        Indication signatureIndication = reportsWrapper.getDetailedReport().getHighestIndication(signatureId);
        Indication secondIndication = reportsWrapper.getSimpleReport().getIndication(signatureId);

        if (!signatureIndication.equals(secondIndication)) {
            log.warn("Indication from simple report is not the same as from detailed report: {} != {}", signatureIndication, secondIndication);
            if (secondIndication.ordinal() < signatureIndication.ordinal()) {
                signatureIndication = secondIndication;
            }
        }
        log.debug("Indication of signature {}: {}", signatureId, signatureIndication);
        return DSSUtils.convertIndication(signatureIndication);
    }   
    
    private List<SopelSignatureReport> updateCounterSignatures(SignatureWrapper signatureWrapper, 
                                                             CertificateIndicationMap certificateReports, Date validationTime) throws SopelEx {
        List<SopelSignatureReport> counterSignatures = new ArrayList<>();
            
        // Recursion through createSignatureReport also builds counter-signatures of
        // counter-signatures.
        List<String> ctrIds = reportsWrapper.getCounterSignatures(signatureWrapper.getId());
            
        if (ctrIds == null || ctrIds.isEmpty()) {
            return counterSignatures;
        }
            
        for (String ctrId : ctrIds) {
            SignatureWrapper ctrSignatureWrapper = reportsWrapper.getDiagnosticData().getSignatureById(ctrId);
            Optional<EPUAPSignerData> epuap = reportsWrapper.getEpuapDataCollector().getEpuap(ctrId);
            
            SopelSignatureReport counterSignature = createSignatureReport(ctrSignatureWrapper, certificateReports, validationTime, epuap);
            
            counterSignatures.add(counterSignature);
        }
        return counterSignatures;
    }
    
    /**
     * The maximum under compare is taken as the worst status. An empty result list gives INVALID.
     */
    private ValidityStatus getWorstSignatureSummaryStatus() {
        Optional<SopelSignatureReport> worstSignature = SCollectionUtils.collectionAsStream(signatureResults)
                .max((a, b) -> a.getSummaryStatus().compare(b.getSummaryStatus()));
        if (!worstSignature.isPresent()) {
            log.error("No signatures found, returning INVALID status");
            return ValidityStatus.INVALID;
        }
        return worstSignature.get().getSummaryStatus();
    }
    
    /**
     * A VALID summary can only drop to VALID_WITH_WARNINGS, and an INDETERMINATE one can only drop
     * to INVALID. Any other summary is left as computed.
     */
    private void correctDssSummaryStatus() {
        if (getSummaryStatus() == ValidityStatus.VALID) {
            addWarningIfIndeterminate();
        } else {
            lowerTooOptimisticStatus(); 
        }
    }
    
    private void addWarningIfIndeterminate() {
        // The certificate status is checked first. For example, VALID signatures with an
        // INDETERMINATE certificate status give VALID_WITH_WARNINGS.
        if ((getCertificatesValidityStatus() == ValidityStatus.VALID_WITH_WARNINGS) || (getCertificatesValidityStatus() == ValidityStatus.INDETERMINATE)) {
            setSummaryStatus(ValidityStatus.VALID_WITH_WARNINGS);
        } else if (getSignaturesValidityStatus() == ValidityStatus.VALID_WITH_WARNINGS) {
            setSummaryStatus(ValidityStatus.VALID_WITH_WARNINGS);
        }
    }
    
    private void lowerTooOptimisticStatus() {
        // Only the INDETERMINATE summary with an INVALID certificate status is lowered. Other
        // combinations pass through.
        if ((getSummaryStatus() == ValidityStatus.INDETERMINATE) && (getCertificatesValidityStatus() == ValidityStatus.INVALID))  {
            setSummaryStatus(ValidityStatus.INVALID);
        }
    }
    
    /**
     * Adds exactly one message: the status error of the first certificate that has one, searching
     * signatures in order. When no certificate has an error, a generic DSS message is used
     * instead.
     */
    private void generateMissingErrorMessages() {
        for (SopelSignatureReport signature : signatureResults) {
            Optional<SopelCertificateInfo> badCert = signature.getCertificatePath().getSopelCertificates().stream().filter(c -> !SCollectionUtils.isEmpty(c.getStatusError())).findFirst();
            if (badCert.isPresent()) {
                errorMessages.add(badCert.get().getStatusError());
                return;
            } 
        }
        errorMessages.add(DSSTranslator.translate(MessageTag.BBB_XCV_CCCBB_SIG_ANS));
    }
    
    public SopelVerificationResultCreator(ReportsWrapper reportsWrapper) {
        this.reportsWrapper = reportsWrapper;
    }
}
