/*
 * Wraps one DSS validation result and turns it into a SopelVerificationResult. The constructor
 * takes the detailed, simple and diagnostic reports out of the Reports bundle once.
 * createCertificateReports then builds extra certificate reports for each signing certificate at
 * several validation times, and stores them in certificateReports. createVerificationResult passes
 * the wrapper and those reports to SopelVerificationResultCreator, which reads everything back
 * through the getters. The EPUAP collector must be set before createVerificationResult, because
 * result creation calls it for every top-level signature and counter-signature. Any certificate
 * reports wanted in the result must also be built before that call.
 */
package pl.com.dorlalor.pki.dss.report;

import eu.europa.esig.dss.diagnostic.CertificateWrapper;
import eu.europa.esig.dss.diagnostic.DiagnosticData;
import eu.europa.esig.dss.diagnostic.SignatureWrapper;
import eu.europa.esig.dss.diagnostic.TimestampWrapper;
import eu.europa.esig.dss.enumerations.Indication;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.policy.ValidationPolicy;
import eu.europa.esig.dss.simplereport.SimpleReport;
import eu.europa.esig.dss.validation.CertificateVerifier;
import eu.europa.esig.dss.validation.reports.CertificateReports;
import eu.europa.esig.dss.validation.reports.Reports;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.SopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.VerifySopelEx;
import pl.com.dorlalor.eclo.sopel.report.SopelVerificationResult;
import pl.com.dorlalor.eclo.sopel.types.ExceptionErrorCode;
import pl.com.dorlalor.eclo.sopel.types.SopelFile;
import pl.com.dorlalor.eclo.sopel.types.document.NamedDocument;
import pl.com.dorlalor.eclo.sopel.utils.SCollectionUtils;
import pl.com.dorlalor.pki.dss.utils.DSSConverters;
import pl.com.dorlalor.pki.dss.utils.DSSUtils;
import pl.com.dorlalor.pki.dss.verify.EPUAPDataCollector;

public class ReportsWrapper {

    private final static Logger log = LoggerFactory.getLogger(ReportsWrapper.class);
    
    /**
     * Built with the same showDetailedMessages flag, so the error messages it produces follow that
     * setting.
     */
    private DetailedReportExtended detailedReport;
    private DiagnosticData diagnosticData;
    private SimpleReport simpleReport;
    private Reports reports;
    /**
     * Starts empty and is filled only by createCertificateReports, then handed to the result
     * creator as is.
     */
    private AdditionalCertificateReports certificateReports = new AdditionalCertificateReports();
    private EPUAPDataCollector epuapDataCollector;
    /**
     * Stays null until set; only its first element ever reaches the result.
     */
    private List<DSSDocument> unprotectedDocuments;
    boolean showDetailedMessages;
    /**
     * Read by the result creator, which then applies the stricter signing-certificate rule to
     * non-qualified signatures.
     */
    boolean requireTrustedSigningCert;
    
    public ReportsWrapper(Reports reports, boolean showDetailedMessages, boolean requireTrustedSigningCert) {
        this.reports = reports;
        this.showDetailedMessages = showDetailedMessages;
        this.detailedReport = new DetailedReportExtended(reports.getDetailedReport(), showDetailedMessages);
        this.diagnosticData = reports.getDiagnosticData();
        this.simpleReport = reports.getSimpleReport();
        this.requireTrustedSigningCert = requireTrustedSigningCert;
    }
    
    /*
     * Used to create SopelVerificationResult
     * */  
    public SopelVerificationResult createVerificationResult(NamedDocument signatureDoc, NamedDocument[] documents) throws SopelEx {
        // Only IOException is wrapped into VerifySopelEx here; SopelEx thrown by the creator
        // propagates unchanged.
        try {
            SopelVerificationResultCreator verificationResult = initializeSopelVerificationResult(signatureDoc, documents);
            // Status computation happens here, after the input files are attached.
            verificationResult.addSignatureReports(this.certificateReports);
            return verificationResult;
        } catch (IOException e) {
            log.error(e.toString());
            e.printStackTrace();
            throw new VerifySopelEx("Wystąpił błąd podczas procesu weryfikacji: " + e.getMessage());
        }
    }
    
    public CertificatePathWrapper getCertificatePathWrapper(List<String> chainIds, CertificateIndicationMap signCertReport) throws SopelEx {
        CertificatePathWrapper certificatePathWrapper = CertificatePathWrapper.getCertificatePath(chainIds, this.diagnosticData, signCertReport);
        return certificatePathWrapper;
    }
    
    /**
     * Returns only direct children of the given signature, in the order of getSignatureIdList, or
     * an empty list when there are none. Counter-signatures with no parent or no parent id are
     * skipped.
     */
    public List<String> getCounterSignatures(String parentSignatureId){
        List<String> countersignatureIds = new LinkedList<>();
        for (String signatureId : this.diagnosticData.getSignatureIdList()) {
            SignatureWrapper signatureWrapper = this.diagnosticData.getSignatureById(signatureId);
            if (signatureWrapper.isCounterSignature() && (signatureWrapper.getParent() != null) && (signatureWrapper.getParent().getId() != null)) {
                String parentId = signatureWrapper.getParent().getId();
                if (parentId.equals(parentSignatureId)) {
                    countersignatureIds.add(signatureId);
                }
            }
        }
        return countersignatureIds;
    }
    
    /**
     * Covers every signature, counter-signatures included, and adds one certificate report per
     * possible validation time of each.
     */
    public void createCertificateReports(ValidationPolicy validationPolicy, CertificateVerifier certificateVerifier) throws CertificateException {
        for (SignatureWrapper signature : diagnosticData.getAllSignatures()) {
            updateSignatureCertificateReports(signature, validationPolicy, certificateVerifier);
        }
    }
    
    private void updateSignatureCertificateReports(SignatureWrapper signature, ValidationPolicy validationPolicy,
                                                   CertificateVerifier certificateVerifier) throws CertificateException {
        CertificateWrapper certificateWrapper = signature.getSigningCertificate();
        // For example, with two valid timestamps covering the chain this loops three times: once
        // for now and once for each production time.
        for (Date validationTime : possibleValidationTimes(signature, certificateWrapper)) {
            log.debug("Checking certificate signatures in time {}", validationTime);
            CertificateReports report = DSSUtils.createCertificateReport(certificateWrapper.getBinaries(), validationPolicy,
                                                                         certificateVerifier, validationTime);
            // Each report is stored under the signature together with the time it was built for.
            this.certificateReports.updateSignatureCertificates(signature, report, validationTime);
        }
        // Runs once all validation times are stored, then adds the certificate indications for
        // each of the signature's timestamps.
        CertificateIndicationMap signatureCertIndications = this.certificateReports.getSignatureCertIndications(signature.getId());
        for (TimestampWrapper timestamp : signature.getTimestampList()) {
            signatureCertIndications.updateTimestampCertIndications(timestamp, validationPolicy, certificateVerifier);
        }
    }
    
    /**
     * Collects the current time plus the production time of each valid timestamp that covers the
     * signing certificate or any certificate in its chain. For example, timestamp A covering the
     * signing certificate at T1 and timestamp B covering an intermediate at T2 give {now, T1, T2}.
     * A timestamp covering several of these certificates adds its time only once, because the
     * result is a set. With no signing certificate the set is empty, so no certificate report is
     * built.
     */
    private Set<Date> possibleValidationTimes(SignatureWrapper signature, CertificateWrapper certificateWrapper) {
        Set<Date> validationTimes = new HashSet<>();
        if (certificateWrapper == null) {
            return validationTimes;
        }
        List<String> certAndPathIds = new ArrayList<>();
        certAndPathIds.add(certificateWrapper.getId());
        for (CertificateWrapper chainCert : certificateWrapper.getCertificateChain()) {
            certAndPathIds.add(chainCert.getId());
        }
        // Added first so that at least one report exists even when no timestamp qualifies.
        validationTimes.add(new Date());
        for (String certId : certAndPathIds) {
            Set<Date> dates = SCollectionUtils.collectionAsStream(signature.getTimestampList())
                    .filter(t -> isValidTimestamp(t))
                    .filter(t -> doesTimestampCoverSigningCert(t, certId))
                    .map(t -> t.getProductionTime())
                    .collect(Collectors.toSet());
            validationTimes.addAll(dates);
        }
        return validationTimes;
    }
    
    private boolean isValidTimestamp(TimestampWrapper tst) {
        // Any indication other than PASSED or TOTAL_PASSED, including null, makes the timestamp
        // unusable.
        Indication indication = this.detailedReport.getTimestampValidationIndication(tst.getId());
        if ((indication != Indication.PASSED) && (indication != Indication.TOTAL_PASSED)) {
            log.debug("Timestamp {} is not valid, so its date cannot be used for verification", tst.getId());
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when any timestamped certificate id equals certificateId exactly.
     */
    private static boolean doesTimestampCoverSigningCert(TimestampWrapper timestamp, String certificateId) {
        return SCollectionUtils.collectionAsStream(timestamp.getTimestampedCertificateIds())
                .filter(s -> s.equals(certificateId))
                .findAny().isPresent();
    }
    
    private SopelVerificationResultCreator initializeSopelVerificationResult(NamedDocument signatureDoc, NamedDocument[] documents) throws VerifySopelEx, IOException {
        
        // The null check comes before the existence check, so each case gets its own error code.
        if (signatureDoc == null) {
            throw new VerifySopelEx("signatureDoc is null!", ExceptionErrorCode.INVALID_ARGUMENTS);
        }

        if (!DSSUtils.documentExists(signatureDoc)) {
            throw new VerifySopelEx("Exception while accessing signature document", ExceptionErrorCode.INVALID_INPUT_DOCUMENT);
        }
        
        // The creator keeps this wrapper and later reads all report data from it.
        SopelVerificationResultCreator verifyResult = new SopelVerificationResultCreator(this);
        SopelFile signatureFile = DSSConverters.convertToSopelFile(signatureDoc);
        verifyResult.setOrigSignatureFile(signatureFile);

        // documents may be null. Detached files are added in array order.
        if (documents != null) {
            for (NamedDocument doc : documents) {
                SopelFile sf = DSSConverters.convertToSopelFile(doc);
                verifyResult.addDetachedFile(sf);
            }
        }
        
        // When there is no unprotected document the result simply has no unprotected file, and
        // only a warning is logged.
        if (!SCollectionUtils.isEmpty(this.unprotectedDocuments)) {
            if (this.unprotectedDocuments.size() > 1) {
                log.warn("There are more than one unprotected documents ({}). Taking first one", this.unprotectedDocuments.size());
            }
            DSSDocument unprotectedDoc = unprotectedDocuments.get(0);
            SopelFile sf = DSSConverters.convertToSopelFile(unprotectedDoc);
            verifyResult.setUnprotectedFile(sf);
        } else {
            log.warn("No unprotected documents generated by DSS");
        }
        return verifyResult;   
    }

    public DetailedReportExtended getDetailedReport() {
        return detailedReport;
    }

    public DiagnosticData getDiagnosticData() {
        return diagnosticData;
    }
    
    public SimpleReport getSimpleReport() {
        return simpleReport;
    }

    public Reports getReports() {
        return reports;
    }

    public AdditionalCertificateReports getCertificateReports() {
        return certificateReports;
    }


    /**
     * Must be set before createVerificationResult, which uses it without a null check.
     */
    public void setEpuapDataCollector(EPUAPDataCollector epuapDataCollector) {
        this.epuapDataCollector = epuapDataCollector;
    }


    public EPUAPDataCollector getEpuapDataCollector() {
        return epuapDataCollector;
    }

    public List<DSSDocument> getUnprotectedDocuments() {
        return unprotectedDocuments;
    }

    public void setUnprotectedDocuments(List<DSSDocument> unprotectedDocuments) {
        this.unprotectedDocuments = unprotectedDocuments;
    }
    
    public boolean isRequireTrustedSigningCert() {
        return requireTrustedSigningCert;
    }
}
