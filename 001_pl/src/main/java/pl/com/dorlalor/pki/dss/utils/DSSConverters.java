/*
 * Maps DSS library values (indications, revocation types and reasons, signature levels, documents)
 * to and from this program's own types. Each method is static and stateless, so calls can come in
 * any order. Most enum conversions use explicit switch tables. The revocation-reason and
 * signature-form conversions instead match constant names, so they depend on the two enums
 * spelling their constants the same way. Document conversion first picks a DSS document class from
 * the runtime type of the input and then copies the MIME type onto the result.
 */
package pl.com.dorlalor.pki.dss.utils;

import eu.europa.esig.dss.enumerations.Indication;
import eu.europa.esig.dss.enumerations.RevocationReason;
import eu.europa.esig.dss.enumerations.RevocationType;
import eu.europa.esig.dss.enumerations.SignatureForm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CRLReason;
import java.util.Optional;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.SignServiceException;
import pl.com.dorlalor.eclo.sopel.types.ExceptionErrorCode;
import pl.com.dorlalor.eclo.sopel.types.SopelExtensionType;
import pl.com.dorlalor.eclo.sopel.types.SopelFile;
import pl.com.dorlalor.eclo.sopel.types.SopelRevocationType;
import pl.com.dorlalor.eclo.sopel.types.SopelSignatureLevel;
import pl.com.dorlalor.eclo.sopel.types.ValidityStatus;
import pl.com.dorlalor.eclo.sopel.types.document.FileDocument;
import pl.com.dorlalor.eclo.sopel.types.document.MemoryDocument;
import pl.com.dorlalor.eclo.sopel.types.document.MemoryDocumentWithAttachments;
import pl.com.dorlalor.eclo.sopel.types.document.NamedDocument;
import pl.com.dorlalor.pki.dss.document.DSSMemoryDocumentWithAttachments;

public class DSSConverters {
	private static final Logger log = LoggerFactory.getLogger(DSSConverters.class);
	/**
	 * Converts the DSS indication to eClo validity status
	 *
	 * @param indication
	 *            DSS validation status
	 * @return converted status
	 */
	public static ValidityStatus convert(Indication indication) {
		// Both PASSED variants collapse to VALID and both FAILED variants to INVALID. A null
		// indication throws NullPointerException from the switch itself, before the default branch
		// is reached.
		switch (indication) {
			case TOTAL_PASSED:
			case PASSED:
				return ValidityStatus.VALID;
			case INDETERMINATE:
				return ValidityStatus.INDETERMINATE;
			case FAILED:
			case TOTAL_FAILED:
				return ValidityStatus.INVALID;
			default:
				throw new IllegalArgumentException("Unknown Indication: " + indication);
		}
	}

	/**
	 * Converts eClo {@link NamedDocument} to {@link DSSDocument} basing on the
	 * underlying content
	 *
	 * @param document {@link NamedDocument}
	 * @return converted document
	 * @throws SignServiceException error on incorrect input document type
	 */
	public static DSSDocument convert(NamedDocument document) throws SignServiceException {
		// The MIME type is applied after construction so that every branch of the type dispatch
		// gets it, whatever constructor was used.
		DSSDocument dssDocument = createDocumentOfCorrespondingType(document);
		DSSUtils.setMimeType(dssDocument, document.getMimeType());
		return dssDocument;
	}

	/**
	 * Converts the DSS revocation type to eClo revocation type
	 *
	 * @param revocationType
	 *            DSS revcation type
	 * @return converted type
	 */
	public static SopelRevocationType convert(RevocationType revocationType) {
		// Every revocation type other than CRL and OCSP becomes UNKNOWN rather than raising an
		// error.
		switch (revocationType) {
			case CRL:
				return SopelRevocationType.CRL;
			case OCSP:
				return SopelRevocationType.OCSP;
			default:
				return SopelRevocationType.UNKNOWN;
		}
	}

	/**
	 * Converts the DSS revocation reason to a {@link CRLReason}
	 *
	 * @param reason
	 *            DSS revocation reason
	 * @return CRL reason
	 */
	public static CRLReason convert(RevocationReason reason) {
		// Matches by constant name, so a RevocationReason whose name has no CRLReason counterpart
		// makes valueOf throw IllegalArgumentException.
		return CRLReason.valueOf(reason.name());
	}

	/**
	 * Converts the DSS signature level to the eClo signature format
	 *
	 * @param signatureLevel
	 *            the DSS signature level
	 * @return signature format wrapped in Optional, Optonal.empty() if not
	 *         supported DSS signature level
	 */
	public static Optional<SopelSignatureLevel> convert(SignatureLevel signatureLevel) {

		// A null level yields an empty Optional rather than an exception, so callers can pass an
		// absent level straight through.
		if (signatureLevel == null) {
			return Optional.empty();
		}

		SignatureForm signatureForm = signatureLevel.getSignatureForm();
		// The form is found by matching the name of the level's SignatureForm; for example,
		// CAdES_BASELINE_T has form CAdES and, through the table below, extension T.
		SopelSignatureLevel.Form form = SopelSignatureLevel.Form.valueOf(signatureForm.name());

		if (form == null) {
			log.warn("Unknown signature form: {}", signatureLevel);
			return Optional.empty();
		}

		// The extension comes from the explicit table below, which returns null for levels it does
		// not list; that null becomes an empty Optional.
		SopelExtensionType extension = getSignatureExtension(signatureLevel);

		if (extension == null) {
			log.warn("Unknown signature extension: {}", signatureLevel);
			return Optional.empty();
		}

		return Optional.of(new SopelSignatureLevel(form, extension));
	}

	/**
	 * Gets the equivalent signature extension for a given DSS signature level
	 *
	 * @param signatureLevel
	 *            the DSS signature level
	 * @return the eClo signature extension
	 */
	private static SopelExtensionType getSignatureExtension(SignatureLevel signatureLevel) {
		// Levels are grouped by extension across formats. The legacy XAdES_XL maps to X_L, while
		// the baseline LT levels map to L_T. The non-ETSI CMS and PDF levels share UNKNOWN with
		// UNKNOWN itself, and any level not listed returns null.
		switch (signatureLevel) {
			case XAdES_BASELINE_B:
			case CAdES_BASELINE_B:
			case PAdES_BASELINE_B:
			case PKCS7_B:
				return SopelExtensionType.BES;
			case XAdES_BASELINE_T:
			case CAdES_BASELINE_T:
			case PAdES_BASELINE_T:
			case PKCS7_T:
				return SopelExtensionType.T;
			case XAdES_C:
			case CAdES_101733_C:
				return SopelExtensionType.C;
			case XAdES_X:
			case CAdES_101733_X:
				return SopelExtensionType.X;
			case XAdES_XL:
				return SopelExtensionType.X_L;
			case XAdES_BASELINE_LT:
			case CAdES_BASELINE_LT:
			case PAdES_BASELINE_LT:
			case PKCS7_LT:
				return SopelExtensionType.L_T;
			case XAdES_BASELINE_LTA:
			case XAdES_A:
			case CAdES_101733_A:
			case CAdES_BASELINE_LTA:
			case PAdES_BASELINE_LTA:
			case PKCS7_LTA:
				return SopelExtensionType.A;
			case XML_NOT_ETSI:
				return SopelExtensionType.XML_DSIG;
			case CMS_NOT_ETSI:
			case PDF_NOT_ETSI:
			case UNKNOWN:
				return SopelExtensionType.UNKNOWN;
			default:
				return null;
		}
	}

	/**
	 * Reads the whole document into memory. try-with-resources closes the stream even when reading
	 * fails, and the IOException goes to the caller.
	 */
	public static SopelFile convertToSopelFile(NamedDocument doc) throws IOException {
		SopelFile sopelFile = new SopelFile();
		sopelFile.setName(doc.getFileName());
		byte[] content;
		try (InputStream input = doc.openStream()) {
			content = IOUtils.toByteArray(input);
		}
		sopelFile.setContent(content);
		return sopelFile;
	}

	/**
	 * Same as the NamedDocument overload, but the name comes from the DSS document.
	 */
	public static SopelFile convertToSopelFile(DSSDocument doc) throws IOException {
		SopelFile sopelFile = new SopelFile();
		sopelFile.setName(doc.getName());
		byte[] content;
		try (InputStream input = doc.openStream()) {
			content = IOUtils.toByteArray(input);
		}
		sopelFile.setContent(content);
		return sopelFile;
	}

	private static DSSDocument createDocumentOfCorrespondingType(NamedDocument document) throws SignServiceException {
		DSSDocument dssDocument;
		// The FileDocument branch builds a DSS FileDocument from the path. It then writes the name
		// DSS gives that file back into the input document, so the caller's document is changed as
		// a side effect.
		if (document instanceof FileDocument) {
			dssDocument = new eu.europa.esig.dss.model.FileDocument(document.getFilePath());
			document.setFileName(dssDocument.getName());
		} else if (document instanceof MemoryDocumentWithAttachments) {
			MemoryDocumentWithAttachments doc = (MemoryDocumentWithAttachments) document;
			dssDocument = new DSSMemoryDocumentWithAttachments(doc.getBytes(), doc.getFileName(), null, doc.getAttachments());
		} else if (document instanceof MemoryDocument) {
			// The file path, when present, is passed to the InMemoryDocument constructor. The name
			// is then overwritten with getFileName() in every case.
			if (document.getFilePath() != null) {
				dssDocument = new InMemoryDocument(((MemoryDocument) document).getBytes(), document.getFilePath());
			} else {
				dssDocument = new InMemoryDocument(((MemoryDocument) document).getBytes());
			}
			dssDocument.setName(document.getFileName());
		} else {
			// Any other NamedDocument subtype is rejected with INVALID_INPUT_DOCUMENT.
			throw new SignServiceException("Error while processing input files", ExceptionErrorCode.INVALID_INPUT_DOCUMENT);
		}
		return dssDocument;
	}
}
