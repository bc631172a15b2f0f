/*
 * Verifies electronic signatures with the DSS library and, on request, extends valid ones to a
 * higher signature level. The constructor builds one shared certificate verifier from VParams
 * (trusted, adjunct, CRL and OCSP sources) and hands it, with the validation level, to a
 * DSSExtender. Each verify call converts the input documents and builds a validator with the
 * current level and verifier. It then validates against the stored policy and wraps the reports.
 * verifySignatureExt extends the signature only when the summary status is VALID or
 * VALID_WITH_WARNINGS, and the setters change the verifier, policy and level for later calls.
 */
package pl.com.dorlalor.pki.dss.verify;

import com.google.common.collect.Lists;

import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.policy.ValidationPolicy;
import eu.europa.esig.dss.policy.ValidationPolicyFacade;
import eu.europa.esig.dss.service.http.commons.CommonsDataLoader;
import eu.europa.esig.dss.spi.client.http.DataLoader;
import eu.europa.esig.dss.spi.x509.CertificateSource;
import eu.europa.esig.dss.spi.x509.revocation.crl.CRLSource;
import eu.europa.esig.dss.spi.x509.revocation.ocsp.OCSPSource;
import eu.europa.esig.dss.spi.x509.tsp.TSPSource;
import eu.europa.esig.dss.validation.AdvancedSignature;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.validation.SignedDocumentValidator;
import eu.europa.esig.dss.validation.executor.ValidationLevel;
import eu.europa.esig.dss.validation.reports.Reports;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.ExtendSignatureException;
import pl.com.dorlalor.eclo.sopel.exceptions.SignServiceException;
import pl.com.dorlalor.eclo.sopel.exceptions.SopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.VerifySopelEx;
import pl.com.dorlalor.eclo.sopel.report.SopelVerificationResult;
import pl.com.dorlalor.eclo.sopel.services.IVerifyService;
import pl.com.dorlalor.eclo.sopel.types.ExceptionErrorCode;
import pl.com.dorlalor.eclo.sopel.types.SopelExtensionType;
import pl.com.dorlalor.eclo.sopel.types.SopelFile;
import pl.com.dorlalor.eclo.sopel.types.ValidityStatus;
import pl.com.dorlalor.eclo.sopel.types.document.DocumentType;
import pl.com.dorlalor.eclo.sopel.types.document.MimeType;
import pl.com.dorlalor.eclo.sopel.types.document.NamedDocument;
import pl.com.dorlalor.eclo.sopel.utils.SCollectionUtils;
import pl.com.dorlalor.pki.dss.datasources.CompositeCRLSource;
import pl.com.dorlalor.pki.dss.report.ReportsWrapper;
import pl.com.dorlalor.pki.dss.utils.DSSConverters;
import pl.com.dorlalor.pki.dss.utils.DSSExtender;
import pl.com.dorlalor.pki.dss.utils.DSSUtils;

public class DSSVerifyService extends IVerifyService {
	private static final Logger log = LoggerFactory.getLogger(DSSVerifyService.class);

	private CommonCertificateVerifier certificateVerifier;
	private ValidationPolicy validationPolicy;
	/**
	 * This is the default level. setValidationLevel replaces it for validators built later, but
	 * dssExtender keeps the value it received in the constructor.
	 */
	private ValidationLevel validationLevel = ValidationLevel.ARCHIVAL_DATA;
	private VParams verifyParams;
	private DSSExtender dssExtender;

	/**
	 * A null array yields an empty list; otherwise the elements are copied into a list and
	 * converted by the collection overload.
	 */
	public static List<DSSDocument> convertDocuments(NamedDocument[] documents)throws VerifySopelEx, SignServiceException{
		if( documents == null ){
			return new ArrayList<>();
		}
		return convertDocuments(Lists.newArrayList(documents));
	}
	
	/**
	 * Converts the documents in order. Null or empty input gives an empty list, and any document
	 * the converter returns null for aborts the whole call with INVALID_INPUT_DOCUMENT.
	 */
	public static List<DSSDocument> convertDocuments(Collection<NamedDocument> documents) throws VerifySopelEx, SignServiceException  {
		List<DSSDocument> dssDocuments = new LinkedList<>();
		if (documents != null && documents.size() > 0) {
			for (NamedDocument doc : documents) {
				DSSDocument dssDoc = DSSConverters.convert(doc);
				if (dssDoc == null) {
					throw new VerifySopelEx("Wystąpił błąd przy przetwarzaniu odłączonego dokumentu",
							ExceptionErrorCode.INVALID_INPUT_DOCUMENT);
				}
				dssDocuments.add(dssDoc);
			}
		}
		return dssDocuments;
	}
	
	public DSSVerifyService(VParams verifyParams) {
		Objects.requireNonNull(verifyParams);
		this.certificateVerifier = new CommonCertificateVerifier(true);

		CommonsDataLoader commonsDataLoader = new CommonsDataLoader();
		DataLoader dataLoader = commonsDataLoader;
		
		certificateVerifier.setDataLoader(dataLoader);
		certificateVerifier.setIncludeCertificateTokenValues(true);
		certificateVerifier.setIncludeTimestampTokenValues(true);
		// Revoked certificates, invalid timestamps and missing or late revocation data are set not
		// to raise exceptions, so validation runs to its end instead of stopping at the first such
		// finding.
		certificateVerifier.setExceptionOnRevokedCertificate(false);
		certificateVerifier.setExceptionOnInvalidTimestamp(false);
		certificateVerifier.setExceptionOnNoRevocationAfterBestSignatureTime(false);
		certificateVerifier.setExceptionOnMissingRevocationData(false);
		this.verifyParams = verifyParams;
		// Each source is optional, and a null one leaves the verifier's own setting in place. All
		// CRL sources are wrapped into one CompositeCRLSource.
		if (verifyParams.trustedSources != null) {
			setTrustedCertSources(verifyParams.trustedSources);
		}
		if (verifyParams.addSource != null) {
			setAdditionalCertSource(verifyParams.addSource);
		}
		if (verifyParams.crlSources != null) {
			setCrlSource(new CompositeCRLSource(verifyParams.crlSources));
		}
		if (verifyParams.ocspSource != null) {
			setOcspSource(verifyParams.ocspSource);
		}
		// The level passed here is the value current at construction, ARCHIVAL_DATA, because no
		// setter can run before this line.
		this.dssExtender = new DSSExtender(verifyParams, certificateVerifier, validationLevel, verifyParams.tspSource);
	}
	
	@Override
	public SopelVerificationResult verifySignature(NamedDocument signatureDoc, NamedDocument[] documents, DocumentType documentType) throws SopelEx, SignServiceException {
		// XML signatures, recognised by document type or by MIME type, are trimmed of leading
		// whitespace and BOM before conversion. The MIME check still applies when documentType is
		// null.
		if (documentType == DocumentType.XadES || documentType == DocumentType.XML_DSig || signatureDoc.getMimeType() == MimeType.XML) {
			signatureDoc.ltrimWhitespaceAndBOM();
		}
		DSSDocument dssSignatureDoc = DSSConverters.convert(signatureDoc);
		List<DSSDocument> dssDocuments = convertDocuments(documents);
		// Validation and report building are the same as in verifySignatureExt. The XML reports
		// are logged before the result is built from the original inputs.
		ReportsWrapper reportsWrapper = verifyAndCreateReport(dssSignatureDoc, dssDocuments, verifyParams.showDetailedMessages);
		logXmlReports(reportsWrapper.getReports());
		return  reportsWrapper.createVerificationResult(signatureDoc, documents);
	}

	@Override
	public SopelVerificationResult verifySignatureExt(NamedDocument signatureDoc, NamedDocument[] documents, DocumentType documentType, SopelExtensionType extensionType)
			throws SignServiceException, SopelEx {

		if (documentType == DocumentType.XadES || documentType == DocumentType.XML_DSig ||  signatureDoc.getMimeType() == MimeType.XML) {
			signatureDoc.ltrimWhitespaceAndBOM();
		}

		DSSDocument dssSignatureDoc = DSSConverters.convert(signatureDoc);
		List<DSSDocument> dssDocuments = convertDocuments(documents);
		ReportsWrapper reportsWrapper = verifyAndCreateReport(dssSignatureDoc, dssDocuments, verifyParams.showDetailedMessages);
		logXmlReports(reportsWrapper.getReports());

		SopelVerificationResult verificationResult = reportsWrapper.createVerificationResult(signatureDoc, documents);

		// A null type is derived from the signature document before it is passed to the extender.
		if (documentType == null) {
			documentType = DSSUtils.getDocumentType(signatureDoc);
		}
		Optional<DSSDocument> extendedDocument = Optional.empty();
		// Only signatures validated as VALID or VALID_WITH_WARNINGS are extended. For any other
		// status the result is returned without an extended file.
		if (verificationResult.getSummaryStatus() != ValidityStatus.VALID && 
				verificationResult.getSummaryStatus() != ValidityStatus.VALID_WITH_WARNINGS) {
			log.debug("Verification status is {}, so document won't be extended", verificationResult.getSummaryStatus());
		}
		else {
			try  {
				 extendedDocument = dssExtender.extendDocument(dssSignatureDoc, dssDocuments,
						documentType, extensionType, verificationResult);
			}
			catch (ExtendSignatureException ex) {
				// If extending fails for T, L_T, C, X or X_L, a second attempt extends to A with
				// the same inputs. For other types, or if the retry also throws, the exception
				// leaves this method.
				log.error("Could not extend signature: {}", ex);
				if (!isExtendWorkaroundPossible(extensionType)) {
					throw ex;
				}
				// try to extend with archive timestamp
				log.debug("Applying workaround for T signature extension for type: {}", extensionType);
				extendedDocument = dssExtender.extendDocument(dssSignatureDoc, dssDocuments,
						documentType, SopelExtensionType.A, verificationResult);
			}
		}

		// The extended document is attached under the original signature file's name. A write
		// failure is only logged, so the result comes back without an extended file.
		if (extendedDocument.isPresent()) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			try {
				extendedDocument.get().writeTo(outputStream);
				verificationResult.setExtendedFile(new SopelFile(verificationResult.getOrigSignatureFile().getName(),outputStream.toByteArray()));
			} catch (IOException e) {
				log.error(e.toString());
			}
		}
		return verificationResult;
	}

	/**
	 * Lists the extension types for which verifySignatureExt retries with A after a failure; every
	 * other type makes it rethrow.
	 */
	private boolean isExtendWorkaroundPossible(SopelExtensionType extensionType) {
		switch (extensionType) {
		case T:
		case L_T:
		case C:
		case X:
		case X_L: return true;
		default: return false;
		}
	}

	@Override
	public SopelVerificationResult verifySignature(NamedDocument signatureDoc) throws SopelEx, SignServiceException {
		// Verifies with no detached documents and no document type, so only the MIME type decides
		// whether the XML trimming runs.
		return verifySignature(signatureDoc, null, null);
	}

	
	/**
	 * On any parse failure the stack trace is printed and the message logged, and the previously
	 * set policy, possibly null, stays in place.
	 */
	public void setValidationPolicy(InputStream policyInputStream) {
		try {
			validationPolicy = ValidationPolicyFacade.newFacade().getValidationPolicy(policyInputStream);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}
	}
	

	@Override
	public void setValidationLevel(String validationLevel) {
		log.debug("Setting default validation level: {}", validationLevel);
		if (validationLevel != null) {
			ValidationLevel vl;
			try {
				vl = ValidationLevel.valueOf(validationLevel);
			} catch (IllegalArgumentException ex) {
				vl = null;
			}
			if (vl == null) {
				log.warn("Invalid value of ValidationLevel: {}", validationLevel);
			}
			else {
				this.validationLevel = vl;
			}
		}
	}

	@Override
	public boolean getAutoExtendToT() {
		return verifyParams.autoExtendSignatureToLevelT;
	}
	
	public void setTrustedCertSources(List<CertificateSource> sources) {
		// Replaces the trusted sources, merged into the one trusted source the verifier holds; a
		// null list fails here, so the constructor checks for it first.
		eu.europa.esig.dss.spi.x509.CommonTrustedCertificateSource trusted = new eu.europa.esig.dss.spi.x509.CommonTrustedCertificateSource();
		for (CertificateSource source : sources) {
			trusted.importAsTrusted(source);
		}
		certificateVerifier.setTrustedCertSource(trusted);
	}

	public void setAdditionalCertSource(CertificateSource source) {
		certificateVerifier.setAdjunctCertSource(source);
	}
	
	public void setOcspSource(OCSPSource source) {
		certificateVerifier.setOcspSource(source);
	}
	
	public void setCrlSource(CRLSource source) {
		certificateVerifier.setCrlSource(source);
	}	
	
	/**
	 * Validates against the stored policy, then adds certificate reports, EPUAP data collected
	 * from the signatures and the original signed documents to the wrapper. An
	 * IllegalArgumentException is reported as INVALID_SIGNATURE_FORMAT; any other failure is
	 * logged and rethrown as a generic verification error.
	 */
	private ReportsWrapper verifyAndCreateReport(DSSDocument signatureDoc, List<DSSDocument> dssDocuments, boolean showDetailedMessage) throws VerifySopelEx {
		SignedDocumentValidator validator = createDocumentValidator(signatureDoc, dssDocuments);

		try {
			Reports signatureReports = validator.validateDocument(validationPolicy);
			ReportsWrapper reportsWrapper = new ReportsWrapper(signatureReports, showDetailedMessage,
					verifyParams.requireTrustedSigningCert);
			reportsWrapper.createCertificateReports(validationPolicy, certificateVerifier);

			EPUAPDataCollector epuapCollector = new EPUAPDataCollector();
			epuapCollector.loadFromSignatures(validator.getSignatures());
			reportsWrapper.setEpuapDataCollector(epuapCollector);

			addOriginalFilesToReport(reportsWrapper, validator, signatureDoc.getName());

			return reportsWrapper;
		} catch (IllegalArgumentException ex) {
			throw new VerifySopelEx("Wystąpił błąd w usłudze weryfikacji DSS", ex,
					ExceptionErrorCode.INVALID_SIGNATURE_FORMAT);
		} catch (Exception ex) {
			log.error("Exception while processing DSS verify reports", ex);
			throw new VerifySopelEx("Wystąpił błąd w usłudze weryfikacji DSS", ex);
		}
	}

	private SignedDocumentValidator createDocumentValidator(DSSDocument signatureDoc, List<DSSDocument> dssDocuments)
			throws VerifySopelEx {
		// A null signature document is reported as INVALID_INPUT_DOCUMENT before the library is
		// called.
		if (signatureDoc == null) {
			throw new VerifySopelEx("Wystąpił błąd przy przetwarzaniu plików wejściowych",
					ExceptionErrorCode.INVALID_INPUT_DOCUMENT);
		}
		try {
			SignedDocumentValidator validator = SignedDocumentValidator.fromDocument(signatureDoc);
			validator.setValidationLevel(this.validationLevel);
			validator.setCertificateVerifier(this.certificateVerifier);
			validator.setDetachedContents(dssDocuments);

			return validator;
		} catch (DSSException ex) {
			// Only this exact library message is mapped to INVALID_SIGNATURE_FORMAT. Since the
			// match is on the full text, every other DSSException becomes a generic verification
			// error.
			if (ex.getMessage() != null && ex.getMessage().equals("Document format not recognized/handled")) {
				throw new VerifySopelEx("Niepoprawny lub nieznany format dokumentu", ex,
						ExceptionErrorCode.INVALID_SIGNATURE_FORMAT);
			} else {
				throw new VerifySopelEx("Wystąpił błąd w usłudze weryfikacji DSS", ex);
			}
		} catch (Exception ex) {
			log.error("Exception while processing signature", ex);
			throw new VerifySopelEx("Wystąpił błąd w usłudze weryfikacji DSS", ex);
		}
	}
	
	/**
	 * Collects the original documents of every signature into one list for the report. Documents
	 * whose names fail isGoodName are renamed first, and signatures without originals are only
	 * logged.
	 */
	private void addOriginalFilesToReport(ReportsWrapper reportsWrapper, SignedDocumentValidator validator, String signedFileName) {
		List<DSSDocument> originalDocuments = new ArrayList<>();
		for (AdvancedSignature signature : validator.getSignatures()) {
			List<DSSDocument> documents = validator.getOriginalDocuments(signature);
			if (documents != null) {
				int index = 0;
				for (DSSDocument document : documents) {
					if (!isGoodName(document.getName())) {
						String docName = generateDocName(signature, index, signedFileName);
						document.setName(docName);
					}
					originalDocuments.add(document);
					index++;
				}
			}
			else {
				log.warn("No original document for signature {}[{}]", signature.getSignatureFilename(), signature.getId());
			}
		}
		reportsWrapper.setUnprotectedDocuments(originalDocuments);
	}

	/**
	 * Accepts only non-empty names that contain a dot: "contract.pdf" passes, while "contract" and
	 * an empty name fail.
	 */
	private static boolean isGoodName(String name) {
		if (name == null || name.isEmpty()) {
			return false;
		}
		return name.contains(".");
	}

	/**
	 * Uses the signature's file name, or the signed file's name when that one is empty.
	 */
	private static String generateDocName(AdvancedSignature signature, int index, String signedFileName) {
		String docName = signature.getSignatureFilename();
		if (SCollectionUtils.isEmpty(docName)) {
			docName = signedFileName;
		}
		return docName;
	}

	/**
	 * The simple report is logged at debug level; the detailed report and diagnostic data only at
	 * trace level.
	 */
	private void logXmlReports(Reports reports) {
		log.debug(reports.getXmlSimpleReport());
		log.trace(reports.getXmlDetailedReport());
		log.trace("Diagnostic data {}", reports.getXmlDiagnosticData());
	}

	public CommonCertificateVerifier getCertificateVerifier() {
		return certificateVerifier;
	}

	public ValidationPolicy getValidationPolicy() {
		return validationPolicy;
	}

	public ValidationLevel getValidationLevel() {
		return validationLevel;
	}

	/**
	 * Holds the construction settings, built through the Lombok builder on the package-private
	 * constructor. The service constructor skips null source fields, and the whole object also
	 * goes to DSSExtender.
	 */
	public static class VParams {
		public List<CertificateSource> trustedSources;
		public CertificateSource addSource;
		public Collection<CRLSource> crlSources;
		public OCSPSource ocspSource;
		public TSPSource tspSource;
		/**
		 * Passed to ReportsWrapper on each verify call to choose detailed messages.
		 */
		public boolean showDetailedMessages;
		/**
		 * Read only through getAutoExtendToT.
		 */
		public boolean autoExtendSignatureToLevelT;
		public Integer gracePeriod;
		/**
		 * Passed to ReportsWrapper with every validation.
		 */
		public boolean requireTrustedSigningCert;
		
		@lombok.Builder
		VParams(List<CertificateSource> trustedSources, CertificateSource addSource, Collection<CRLSource> crlSources, OCSPSource ocspSource, TSPSource tspSource,
				boolean showDetailedMessages, boolean autoExtendSignatureToLevelT, Integer gracePeriod, 
				boolean requireTrustedSigningCert ) {
			this.trustedSources = trustedSources;
			this.addSource = addSource;
			this.crlSources = crlSources;
			this.ocspSource = ocspSource;
			this.tspSource = tspSource;
			this.showDetailedMessages = showDetailedMessages;
			this.autoExtendSignatureToLevelT = autoExtendSignatureToLevelT;
			this.gracePeriod = gracePeriod;
			this.requireTrustedSigningCert = requireTrustedSigningCert;
		}
		
	}
	
}
