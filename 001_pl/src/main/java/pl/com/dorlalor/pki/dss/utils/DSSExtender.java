/*
 * Raises existing signatures in a signed document to a requested extension level with the DSS
 * signature services. extendDocument is the entry point. Levels below T may first be raised to T.
 * canBeExtended then refuses unsupported or downgrading requests, and level A also needs the grace
 * period to have passed since every timestamp. The call is then dispatched on document type to one
 * of four format methods. Each builds parameters with the mapped SignatureLevel and the original
 * documents as detached content, and each uses a fresh service that shares the
 * constructor-supplied certificate verifier and timestamp source.
 */
package pl.com.dorlalor.pki.dss.utils;

import eu.europa.esig.dss.asic.xades.ASiCWithXAdESSignatureParameters;
import eu.europa.esig.dss.asic.xades.signature.ASiCWithXAdESService;
import eu.europa.esig.dss.cades.CAdESSignatureParameters;
import eu.europa.esig.dss.cades.signature.CAdESService;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.pades.PAdESSignatureParameters;
import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.spi.x509.tsp.TSPSource;
import eu.europa.esig.dss.validation.CertificateVerifier;
import eu.europa.esig.dss.validation.executor.ValidationLevel;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;
import eu.europa.esig.dss.xades.signature.XAdESService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.ExtendSignatureException;
import pl.com.dorlalor.eclo.sopel.exceptions.SopelEx;
import pl.com.dorlalor.eclo.sopel.report.SopelSignatureReport;
import pl.com.dorlalor.eclo.sopel.report.SopelVerificationResult;
import pl.com.dorlalor.eclo.sopel.types.SopelExtensionType;
import pl.com.dorlalor.eclo.sopel.types.SopelSignatureLevel;
import pl.com.dorlalor.eclo.sopel.types.SopelTimestampToken;
import pl.com.dorlalor.eclo.sopel.types.document.DocumentType;
import pl.com.dorlalor.eclo.sopel.utils.SCollectionUtils;
import pl.com.dorlalor.pki.dss.verify.DSSVerifyService;

public class DSSExtender {
	private static final Logger log = LoggerFactory.getLogger(DSSExtender.class);

	/**
	 * Supplies autoExtendSignatureToLevelT and gracePeriod; must be non-null because
	 * extendDocument reads it on every call.
	 */
	private DSSVerifyService.VParams verifyParams;
	private CertificateVerifier certificateVerifier;
	private ValidationLevel validationLevel;
	private TSPSource tspSource;

	/**
	 * Extends signatures contained in signed document
	 * @param dssSignatureDoc - document containing signature which needs to be extended
	 * @param documents - original signed documents
	 * @param documentType - detected type of document containing signature
	 * @param extensionType - to what extension level document should be extended
	 * @param verificationResult - results of document verification process
	 * @return extended document, or empty if it was not extended
	 * @throws SopelEx on extension failure or when the grace period has not passed
	 */
	public Optional<DSSDocument> extendDocument(DSSDocument dssSignatureDoc, List<DSSDocument> documents,
			DocumentType documentType, SopelExtensionType extensionType, SopelVerificationResult verificationResult) throws SopelEx {
		// Relies on SopelExtensionType declaring its levels in ascending order: any requested
		// level declared before T is raised to T when auto-extension is on. A null request is left
		// null and is rejected by canBeExtended.
		if (extensionType!=null && verifyParams.autoExtendSignatureToLevelT && extensionType.ordinal()<SopelExtensionType.T.ordinal()) {
			extensionType = SopelExtensionType.T;
		}
		if (!canBeExtended(documentType, extensionType, verificationResult)) {
			log.info("Can not extend signature from {} to {}", validationLevel, extensionType);
			return Optional.empty();
		}

		log.info("Extending signature of {} to {}", dssSignatureDoc.getName(), extensionType);

		// debug: signature's hash before extending
		byte[] digest=new byte[0];
		try {
			// Hashes the signature file as it was before extension, for the log line below. If MD5
			// is unavailable, the empty array assigned above is kept.
			digest = MessageDigest.getInstance("MD5").digest(verificationResult.getOrigSignatureFile().getBinaryContent());
		}catch(NoSuchAlgorithmException ignored) {}
		log.info("MD5 Digest of signature file, before extending: {}",Base64.getEncoder().encodeToString(digest));

		// Only level A is gated by the grace period. gracePeriod is unboxed in checkGracePeriod,
		// so it must be non-null when A is requested.
		if (extensionType == SopelExtensionType.A) {
			if (!checkGracePeriod(verificationResult, verifyParams.gracePeriod)) {
				throw new ExtendSignatureException("Grace period (" +verifyParams.gracePeriod+") has not passed since signature was made. Document can not be extended to 'A' form");
			} else {
				log.info("Grace period ({} hours) has passed since last signature on this document was made. Document will be extended to 'A' form", verifyParams.gracePeriod);
			}
		}

		DSSDocument extendedDocument = null;
		try {
			extendedDocument = extendDocumentInt(dssSignatureDoc, documents, documentType, extensionType);
			// A null result from the DSS service is reported as an empty Optional, the same as a
			// refused extension.
			if (extendedDocument != null) {
				return Optional.of(extendedDocument);
			}
			return Optional.empty();
		} catch (DSSException ex) {
			throw new ExtendSignatureException("Error extending message", ex);
		}
	}

	private DSSDocument extendDocumentInt(DSSDocument dssSignatureDoc, List<DSSDocument> documents,
			DocumentType documentType, SopelExtensionType extensionType) {
		// XML_DSig never arrives here because canBeExtended rejects it; any other unlisted type
		// throws. Both ASiC variants share the XAdES-based container service.
		switch (documentType) {
			case XadES:
				return extendXadesDocument(dssSignatureDoc, documents, extensionType);
			case PAdEs:
				return extendPadesDocument(dssSignatureDoc, documents, extensionType);
			case CAdES:
				return extendCadesDocument(dssSignatureDoc, documents, extensionType);
			case ASiC_XadES:
			case ASiC_E_XadES:
				return extendAsicXadesDocument(dssSignatureDoc, documents, extensionType);
			default:
				throw new IllegalArgumentException("Unknown documentType: " + documentType);
		}
	}

	private DSSDocument extendXadesDocument(DSSDocument dssSignatureDoc, List<DSSDocument> documents,
			SopelExtensionType extensionType) {
		// Detached contents are the original signed documents, so the service can reach the signed
		// data of a detached signature. The TSP source supplies the new timestamps.
		XAdESSignatureParameters params = new XAdESSignatureParameters();
		params.setSignatureLevel(deduceXadesSignatureLevel(extensionType));
		params.setDetachedContents(documents);
		XAdESService service = new XAdESService(certificateVerifier);
		service.setTspSource(tspSource);
		return service.extendDocument(dssSignatureDoc, params);
	}

	private DSSDocument extendPadesDocument(DSSDocument dssSignatureDoc, List<DSSDocument> documents,
			SopelExtensionType extensionType) {
		// Follows the same pattern as the XAdES method, using PAdES parameters and service.
		PAdESSignatureParameters params = new PAdESSignatureParameters();
		params.setSignatureLevel(deducePadesSignatureLevel(extensionType));
		params.setDetachedContents(documents);
		PAdESService service = new PAdESService(certificateVerifier);
		service.setTspSource(tspSource);
		return service.extendDocument(dssSignatureDoc, params);
	}

	private DSSDocument extendCadesDocument(DSSDocument dssSignatureDoc, List<DSSDocument> documents,
			SopelExtensionType extensionType) {
		// Follows the same pattern, using CAdES parameters and service.
		CAdESSignatureParameters params = new CAdESSignatureParameters();
		params.setSignatureLevel(deduceCadesSignatureLevel(extensionType));
		params.setDetachedContents(documents);
		CAdESService service = new CAdESService(certificateVerifier);
		service.setTspSource(tspSource);
		return service.extendDocument(dssSignatureDoc, params);
	}

	private DSSDocument extendAsicXadesDocument(DSSDocument dssSignatureDoc, List<DSSDocument> documents,
			SopelExtensionType extensionType) {
		// The ASiC container reuses the XAdES level mapping.
		ASiCWithXAdESSignatureParameters params = new ASiCWithXAdESSignatureParameters();
		params.setSignatureLevel(deduceAsicSignatureLevel(extensionType));
		params.setDetachedContents(documents);
		ASiCWithXAdESService service = new ASiCWithXAdESService(certificateVerifier);
		service.setTspSource(tspSource);
		return service.extendDocument(dssSignatureDoc, params);
	}

	private static boolean canBeExtended(DocumentType documentType, SopelExtensionType extensionType,
			SopelVerificationResult verificationResult) {

		// These checks reject, in order: an absent level, XML_DSig documents, a request for BES,
		// and a result with no signatures. Each returns false, so the caller returns empty instead
		// of throwing.
		if (extensionType == null) {
			log.info("Not extending to unknown extensionType: {}", extensionType);
			return false;
		}

		if (documentType == DocumentType.XML_DSig) {
			log.warn("XML_DSig can not be extended");
			return false;
		}
		if (extensionType == SopelExtensionType.BES) {
			log.warn("Cannot extend signature to BES");
			return false;
		}
		if (SCollectionUtils.isEmpty(verificationResult.getSignatureResults())) {
			log.warn("No signature to extend");
			return false;
		}
		// XAdES and CAdES can not extend to lower levels
		// Check if a signature already has a higher extension level

		if (extensionType == SopelExtensionType.BES) {
			return true;
		}
		// Refuses the request if greater() reports any signature's current extension above the
		// requested one, so no signature is downgraded. Signatures with no format or no extension
		// do not block.
		for (SopelSignatureReport signatureReport : verificationResult.getSignatureResults()) {
			SopelSignatureLevel signatureFormat = signatureReport.getSignatureFormat();
			if (signatureFormat != null) {
				if (signatureFormat.getSignatureExtension() != null) {
					if (signatureFormat.getSignatureExtension().greater(extensionType)) {
						log.debug("Signature {} already has {} level. Refusing to extend to {}", signatureReport.getSignatureId(),
								signatureFormat.getSignatureExtension(), extensionType);
						return false;
					}
				}
			}

			log.debug("Signature {} has no T level. Level: {}", signatureReport.getSignatureId(),
					signatureFormat);
		}
		log.debug("Document of type {} can be extended to {}", documentType, extensionType);
		return true;
	}


	private static SignatureLevel deduceXadesSignatureLevel(SopelExtensionType extensionType) {
		// Maps a requested extension to the XAdES level. X_L maps to baseline LT and A to baseline
		// LTA. L_T and any other constant not listed throw IllegalArgumentException.
		switch (extensionType) {
			case BES:
				return SignatureLevel.XAdES_BASELINE_B;
			case C:
				return SignatureLevel.XAdES_C;
			case T:
				return SignatureLevel.XAdES_BASELINE_T;
			case X:
				return SignatureLevel.XAdES_X;
			case X_L:
				return SignatureLevel.XAdES_BASELINE_LT;
			case A:
				return SignatureLevel.XAdES_BASELINE_LTA;
			default:
				throw new IllegalArgumentException("Unknown validationLevel: " + extensionType);
		}
	}

	private static SignatureLevel deducePadesSignatureLevel(SopelExtensionType extensionType) {
		// PAdES has no C or X levels, so C falls back to baseline B, and X and X_L both become
		// baseline LT. Unlisted constants throw.
		switch (extensionType) {
			case BES:
			case C:
				return SignatureLevel.PAdES_BASELINE_B;
			case T:
				return SignatureLevel.PAdES_BASELINE_T;
			case X:
			case X_L:
				return SignatureLevel.PAdES_BASELINE_LT;
			case A:
				return SignatureLevel.PAdES_BASELINE_LTA;
			default:
				throw new IllegalArgumentException("Unknown validationLevel: " + extensionType);
		}
	}

	private static SignatureLevel deduceCadesSignatureLevel(SopelExtensionType extensionType) {
		// Same shape as the XAdES mapping. C and X use the CAdES 101733 levels, and the rest use
		// baseline levels.
		switch (extensionType) {
			case BES:
				return SignatureLevel.CAdES_BASELINE_B;
			case C:
				return SignatureLevel.CAdES_101733_C;
			case T:
				return SignatureLevel.CAdES_BASELINE_T;
			case X:
				return SignatureLevel.CAdES_101733_X;
			case X_L:
				return SignatureLevel.CAdES_BASELINE_LT;
			case A:
				return SignatureLevel.CAdES_BASELINE_LTA;
			default:
				throw new IllegalArgumentException("Unknown validationLevel: " + extensionType);
		}
	}

	private static SignatureLevel deduceAsicSignatureLevel(SopelExtensionType extensionType) {
		// same levels as XAdES
		return deduceXadesSignatureLevel(extensionType);
	}

	private static boolean checkGracePeriod(SopelVerificationResult result, Integer gracePeriod) {
		// The cutoff is now minus gracePeriod hours. For example, with 24 hours at 12:00 on day 2,
		// the cutoff is 12:00 on day 1, and a timestamp produced at 13:00 on day 1 fails the
		// check.
		Calendar date = Calendar.getInstance();
		date.setTime(new Date());
		date.add(Calendar.HOUR, (gracePeriod * -1));
		// Null reports are skipped, but each report's two timestamp lists must be non-null,
		// because flatMap calls stream() on each list. With no reports or no timestamps, the
		// method returns true.
		for(SopelSignatureReport signInfo : result.getSignatureResults()) {
			if(signInfo == null) {
				continue;
			}
			// checking only last signature is not correct, it has to check all timestamps on document
			List<SopelTimestampToken> tsTokens = Stream.of(signInfo.getSignatureTimestamps(), signInfo.getArchiveTimestamps()).flatMap(x -> x.stream()).collect(Collectors.toList());
			for (SopelTimestampToken token: tsTokens) {
				log.info("Document signature time:" + token.getProductionDate() + " current time minus gracePeriod:" + date.getTime());
				// Any single timestamp produced after the cutoff fails the whole document at once.
				if (token.getProductionDate().compareTo(date.getTime()) > 0) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Stores the four collaborators without checking them. Every later call uses them, and
	 * certificateVerifier and tspSource are shared by all services this class creates.
	 */
	public DSSExtender(DSSVerifyService.VParams verifyParams, CertificateVerifier certificateVerifier, ValidationLevel validationLevel, TSPSource tspSource) {
		this.verifyParams=verifyParams;
		this.certificateVerifier=certificateVerifier;
		this.validationLevel=validationLevel;
		this.tspSource=tspSource;
	}
}
