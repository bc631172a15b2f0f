package pl.com.dorlalor.pki.dss.utils;

import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.Indication;
import eu.europa.esig.dss.enumerations.SignatureQualification;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.policy.ValidationPolicy;
import eu.europa.esig.dss.utils.Utils;
import eu.europa.esig.dss.validation.CertificateValidator;
import eu.europa.esig.dss.validation.CertificateVerifier;
import eu.europa.esig.dss.validation.reports.CertificateReports;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.UnsupportedCharsetException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.EncodingSopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.InvalidFileSopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.WrongAlgorithmSopelEx;
import pl.com.dorlalor.eclo.sopel.types.DigestType;
import pl.com.dorlalor.eclo.sopel.types.SopelEncType;
import pl.com.dorlalor.eclo.sopel.types.ValidityStatus;
import pl.com.dorlalor.eclo.sopel.types.document.DocumentType;
import pl.com.dorlalor.eclo.sopel.types.document.FileDocument;
import pl.com.dorlalor.eclo.sopel.types.document.MimeType;
import pl.com.dorlalor.eclo.sopel.types.document.NamedDocument;
import pl.com.dorlalor.eclo.sopel.utils.CryptoUtils;
import pl.com.dorlalor.eclo.sopel.utils.ExceptionUtils;

/**
 * <p>
 * Utility class for obtaining simple function from DSS builders.
 * </p>
 * 
 */
public class DSSUtils {

	private static final Logger log = LoggerFactory.getLogger(DSSUtils.class);

	/**
	 * Null input gives null rather than an exception.
	 */
	public static String toHex(byte[] value) {
		if (value != null)
			return Utils.toHex(value);
		else
			return null;
	}

	public static String toBase64(byte[] bytes) {
		return Utils.toBase64(bytes);
	}

	public static byte[] fromBase64(String base64) {
		return Utils.fromBase64(base64);
	}

	/**
	 * Method opens stream to provided file. Any exception in this method will
	 * be transformed into {@link InvalidFileSopelEx} with a message
	 * "Exception while opening input stream"
	 */
	public static InputStream toInputStream(File file) throws InvalidFileSopelEx {

		try {
			return eu.europa.esig.dss.spi.DSSUtils.toInputStream(file);
		} catch (Exception ex) {
			throw new InvalidFileSopelEx("Exception while opening input stream", ex);
		}
	}

	/**
	 * Calculates digest value from {@link InputStream}. Used
	 * {@link #getDigestAlgorithm(DigestType)} and
	 * {@link eu.europa.esig.dss.spi.DSSUtils#digest(DigestAlgorithm, InputStream)} in the
	 * background. Any exception in this method will be transformed into
	 * {@link EncodingSopelEx} with a message
	 * "Exception while calculating digest"
	 */
	public static byte[] digest(DigestType digestType, InputStream inputStream) throws EncodingSopelEx {

		try {
			// Any exception here, including an unmatched algorithm name or a failed read, reaches
			// the caller as EncodingSopelEx.
			DigestAlgorithm digestAlgorithm = getDigestAlgorithm(digestType);
			return eu.europa.esig.dss.spi.DSSUtils.digest(digestAlgorithm, inputStream);
		} catch (Exception ex) {
			throw new EncodingSopelEx("Exception while calculating digest", ex);
		}
	}

	/**
	 * Returns {@link DigestAlgorithm} for given {@link DigestType}. In most
	 * cases name of the algorithm is identical, but we should test this out
	 * after adding any algorithm to {@link DigestType}
	 */
	public static DigestAlgorithm getDigestAlgorithm(DigestType digestType) {

		// Relies on DigestType constant names matching DSS algorithm names. A null digestType
		// fails here on toString().
		return DigestAlgorithm.forName(digestType.toString());
	}

	public static boolean documentExists(NamedDocument document) {

		if (document == null)
			return false;

		// Documents that are not FileDocument count as existing without any check.
		if (!(document instanceof FileDocument)) {
			return true; // TODO towrzyć nowy NamedDocument dla plików na serwerze aplikacji?
		}

		File file = new File(document.getFilePath());

		if (!file.exists())
			return false; // TODO rzucać wyjątek?

		// A directory is not a readable document, so it counts as absent.
		if (file.isDirectory())
			return false;

		if (!file.canRead())
			return false; // TODO rzusać wyjątek?

		return true;
	}

	/**
	 * Method converts {@link Indication} to {@link ValidityStatus}. This enum
	 * represents one of three possible result states. It can't cover all
	 * details, but it is adequate for many cases.
	 */
	public static ValidityStatus convertIndication(Indication indication) {

		// A missing indication counts as undetermined, not as invalid.
		if (indication == null)
			return ValidityStatus.INDETERMINATE;

		switch (indication) {
		case TOTAL_PASSED:
		case PASSED:
			return ValidityStatus.VALID;

		case INDETERMINATE:
			return ValidityStatus.INDETERMINATE;

		// Every other indication, FAILED included, maps to INVALID.
		default:
			return ValidityStatus.INVALID;
		}
	}
	
	/**
	 * Method is used to compare indications using status and its particular states
	 * 
	 * @param indication status to check against
	 * @param other to compare
	 * @return true if indication is worse than other
	 */
	public static boolean isWorseThan(Indication indication, Indication other) {
		
		// Both sides are first reduced to three-state statuses. The raw indications are compared
		// only when those statuses are equal.
		ValidityStatus indicationStatus = DSSUtils.convertIndication(indication);
		ValidityStatus otherStatus = DSSUtils.convertIndication(other);
		
		if (indicationStatus.isWorseThan(otherStatus))
			return true;
		
		if (indicationStatus == otherStatus) {
			if (indication == other)
				return false;
			else
				if (indication == Indication.TOTAL_PASSED)
					return true;
		}	
		
		return false;
	}

	/**
	 * Based on {@link MimeType} from sopel (oryginally distributed with
	 * {@link NamedDocument}) sets {@link DSSDocument} {@link MimeType} to
	 * {@link MimeType#PDF} or {@link MimeType#XML}, otherwise to binary.
	 */
	public static void setMimeType(DSSDocument dssDocument, MimeType mimeType) {
		
		// A null mimeType throws NullPointerException here. Any type other than PDF and XML
		// becomes BINARY.
		switch (mimeType) {
		case PDF:
			dssDocument.setMimeType(eu.europa.esig.dss.model.MimeType.PDF);
			return;
		case XML:
			dssDocument.setMimeType(eu.europa.esig.dss.model.MimeType.XML);
			return;
		default:
			break;
		}

		dssDocument.setMimeType(eu.europa.esig.dss.model.MimeType.BINARY);
	}

	/**
	 * Detects the signature document type from the file name or the first bytes of its content.
	 */
	public static DocumentType getDocumentType(NamedDocument document) throws InvalidFileSopelEx, EncodingSopelEx {
		
		InputStream stream = null;
		
		try {

			// First, try and determine symbolic pattern with file name
			if (document.getFileName() != null && document.getFileName().toLowerCase().endsWith(".xml")) {
				return DocumentType.XadES;
			}

			/*
			 * "InputStreamReader will continue to add the Byte Order Mark
			 *  to the string(s) it reads out of your InputStream."
			 */
			BOMInputStream bomIS = new BOMInputStream(
					document.openStream(),
					ByteOrderMark.UTF_8,
					ByteOrderMark.UTF_16BE,
					ByteOrderMark.UTF_16LE);
			
			// The detected BOM is consumed and picks the charset. Without a BOM the content is
			// decoded as UTF-8.
			ByteOrderMark boms = bomIS.getBOM();

			String charset;

			if (boms == null) {
				charset = "UTF-8";
			} else {
				// != null
				charset = boms.getCharsetName();
			}

			stream = new BufferedInputStream(bomIS);

			InputStreamReader ir = new InputStreamReader(stream, charset);

			stream.mark(5); // Mark so the preamble can be re-read
			char[] bytes = new char[5];

			int read = ir.read(bytes);

			stream.reset();
			// Fewer than five characters, including empty content where read is -1, cannot match
			// any preamble and is treated as CAdES.
			if (read < 5) {
				// It must be a BINARY signature
				return DocumentType.CAdES;
			}

			String preambleString = new String(bytes);
			String xmlPreable = "<?xml";

			// The XML preamble is matched ignoring case. The PDF header below must match exactly.
			if (preambleString.equalsIgnoreCase(xmlPreable)) {
				return DocumentType.XadES;
			}

			if (preambleString.equals("%PDF-")) {
				return DocumentType.PAdEs;
			}

			// The order matters: XML and PDF headers are tested before ZIP, and anything unmatched
			// falls back to CAdES.
			if (preambleMatchesZip(bytes)) {
				return DocumentType.ASiC_XadES;
			}

			return DocumentType.CAdES;

		} catch (UnsupportedCharsetException e) {
			log.error("Error while checking type of document '" + document.getFileName() + "': " + e);

			throw e;
		} catch (Throwable e) {
			log.error("Error while checking type of document '" + document.getFileName() + "': " + e);

			if (ExceptionUtils.isEncodingException(e)) {
				throw new EncodingSopelEx(e);
			} else {
				throw new InvalidFileSopelEx(e);
			}
		} finally {
			// Closing the outer stream also closes the wrapped BOM stream and the document stream.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					log.error(e.toString());
				}  
			}
		}
	}

	/**
	 * Checks the ZIP local header signature "PK" 0x03 0x04 in the first four decoded characters.
	 * Expects at least four elements.
	 */
	private static boolean preambleMatchesZip(char[] preamble) {
		return preamble[0] == 'P' 
				&& preamble[1] == 'K' 
				&& preamble[2] == 0x03 
				&& preamble[3] == 0x04;
	}

	/**
	 * Method interprets whether current condition qualifies signature as
	 * qualified or, if not fully accurate, close enough.
	 * 
	 * @param signatureQualification
	 *            condition to be checked
	 * @return true if condition does qualify signature as qualified
	 */
	public static boolean isQualifiedSignature(SignatureQualification signatureQualification) {

		// A null value throws NullPointerException.
		switch (signatureQualification) {
		case QESIG:
		case QESEAL:
		case QES:

		case ADESIG_QC:
		case ADESEAL_QC:
		case ADES_QC:
			return true;

		// Undetermined qualified states and NOT_ADES_QC variants are also accepted as qualified.
		case INDETERMINATE_QESIG:
		case INDETERMINATE_QESEAL:
		case INDETERMINATE_QES:
		case INDETERMINATE_ADESIG_QC:
		case INDETERMINATE_ADESEAL_QC:
		case INDETERMINATE_ADES_QC:
		case NOT_ADES_QC:
		case NOT_ADES_QC_QSCD:

			log.debug("Not fully qualified signature, bit status is close enough: {}", signatureQualification);
			return true;

		default:
			log.debug("Not a qualified signature: {}", signatureQualification);
			return false;
		}
	}

	/**
	 * Method interprets whether signature is at least advanced.
	 * 
	 * @param signatureQualification
	 *            condition to be checked
	 * @return true if condition does qualify signature as advanced
	 */
	public static boolean isAdvancedSignature(SignatureQualification signatureQualification) {

		// Everything accepted as qualified is also advanced. Plain AdES levels and their
		// undetermined states are added on top.
		if (DSSUtils.isQualifiedSignature(signatureQualification)) {
			return true;
		} else {
			switch (signatureQualification) {
			case ADESIG_QC:
			case ADESEAL_QC:
			case ADES_QC:

			case INDETERMINATE_ADESIG_QC:
			case INDETERMINATE_ADESEAL_QC:
			case INDETERMINATE_ADES_QC:

			case ADESIG:
			case ADESEAL:
			case ADES:

			case INDETERMINATE_ADESIG:
			case INDETERMINATE_ADESEAL:
			case INDETERMINATE_ADES:
				return true;
			default:
				log.debug("Not an advanced signature: {}", signatureQualification);
				return false;
			}
		}
	}
	
	public static CertificateReports createCertificateReport(byte[] x509Certificate, ValidationPolicy validationPolicy,
			CertificateVerifier certificateVerifier, Date validationTime) throws CertificateException {
		
		X509Certificate certificate = CryptoUtils.loadCertificate(x509Certificate);
		CertificateValidator validator = CertificateValidator.fromCertificate(new CertificateToken(certificate));
		
		validator.setCertificateVerifier(certificateVerifier);
		validator.setValidationTime(validationTime);

		// Without a policy the validator's default policy is used.
		if (validationPolicy != null) {
			return validator.validate(validationPolicy);
		} else {
			return validator.validate();
		}
	}

	public static String getAlgorithmURI(SopelEncType encType) {

		// Only the AES CBC variants have URIs. Any other type throws IllegalArgumentException.
		switch (encType) {
		case AES128:
			return "http://www.w3.org/2001/04/xmlenc#aes128-cbc";

		case AES192:
			return "http://www.w3.org/2001/04/xmlenc#aes192-cbc";

		case AES256:
			return "http://www.w3.org/2001/04/xmlenc#aes256-cbc";

		default:
			throw new IllegalArgumentException("Unsupported EncType: " + encType.toString());
		}
	}

	public static String getXmlSignatureMethod(DigestType digestType) throws WrongAlgorithmSopelEx {

		// Only RSA signature URIs are produced. Other digest types throw WrongAlgorithmSopelEx.
		switch (digestType) {
		case SHA1:
			return "http://www.w3.org/2000/09/xmldsig#rsa-sha1";

		case SHA256:
			return "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";

		case SHA512:
			return "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512";

		default:
			throw new WrongAlgorithmSopelEx("Can XML signature method for unknown HashType " + digestType);
		}
	}
}
