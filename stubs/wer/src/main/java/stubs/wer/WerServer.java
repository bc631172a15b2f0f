/*
 * Stand-in for the remote WER signature verification service that SecApp (001_pl) calls over SOAP:
 * the folder's own WerService interface, published with JAX-WS on 127.0.0.1 (WSDL at the address
 * + "?wsdl"). It validates the signature with EU DSS against the certificates it was told to trust
 * and answers verifySignature_extended and extVerifySignature_extended (which also extends the
 * signature to level T or A through the TSA it was given), and makes the verification report of a
 * result as HTML or PDF (PDFBox). The other operations are not served.
 */
package stubs.wer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.jws.WebService;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.Endpoint;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import com.talronor.security.eclo.ws.wersigncrypt.ws.*;

import eu.europa.esig.dss.cades.CAdESSignatureParameters;
import eu.europa.esig.dss.cades.signature.CAdESService;
import eu.europa.esig.dss.diagnostic.CertificateWrapper;
import eu.europa.esig.dss.diagnostic.DiagnosticData;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.enumerations.Indication;
import eu.europa.esig.dss.enumerations.SubIndication;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.pades.PAdESSignatureParameters;
import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.service.http.commons.TimestampDataLoader;
import eu.europa.esig.dss.service.tsp.OnlineTSPSource;
import eu.europa.esig.dss.simplereport.SimpleReport;
import eu.europa.esig.dss.spi.DSSUtils;
import eu.europa.esig.dss.spi.x509.CommonTrustedCertificateSource;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.validation.SignedDocumentValidator;
import eu.europa.esig.dss.validation.reports.Reports;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;
import eu.europa.esig.dss.xades.signature.XAdESService;

@WebService(endpointInterface = "com.talronor.security.eclo.ws.wersigncrypt.ws.WerService", serviceName = "WerService",
		portName = "WerServicePort", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/")
public class WerServer implements WerService {

	private final CommonTrustedCertificateSource trusted = new CommonTrustedCertificateSource();
	private Endpoint endpoint;
	private String address;
	private String tsaUrl;

	/** Publishes the service on 127.0.0.1 at the given port, trusting the given certificates; the TSA URL may be null. */
	public static WerServer start(int port, List<X509Certificate> trustedCertificates, String tsaUrl) {
		WerServer server = new WerServer();
		server.tsaUrl = tsaUrl;
		for (X509Certificate certificate : trustedCertificates) {
			server.trusted.addCertificate(new CertificateToken(certificate));
		}
		server.address = "http://127.0.0.1:" + port + "/wer";
		server.endpoint = Endpoint.publish(server.address, server);
		return server;
	}

	/** The URL SecApp is given (wsdlURL, or -wsdl). */
	public String getWsdlUrl() {
		return address + "?wsdl";
	}

	public void stop() {
		endpoint.stop();
	}

	/** Arguments: port, then the TSA URL (http...) and the certificate files (DER or PEM) to trust. */
	public static void main(String[] args) throws Exception {
		List<X509Certificate> certificates = new ArrayList<>();
		String tsa = null;
		for (int i = 1; i < args.length; i++) {
			if (args[i].startsWith("http")) {
				tsa = args[i];
			} else {
				certificates.add(DSSUtils.loadCertificate(Files.readAllBytes(new File(args[i]).toPath())).getCertificate());
			}
		}
		System.out.println("WER stand-in: " + start(Integer.parseInt(args[0]), certificates, tsa).getWsdlUrl());
	}

	/** A verifier that trusts the certificates the service was started with. */
	private CommonCertificateVerifier verifier() {
		CommonCertificateVerifier verifier = new CommonCertificateVerifier();
		verifier.setTrustedCertSource(trusted);
		return verifier;
	}

	private SignedDocumentValidator validator(SopelFile signatureFile, SopelFile sopelFile) {
		SignedDocumentValidator validator = SignedDocumentValidator.fromDocument(document(signatureFile));
		validator.setCertificateVerifier(verifier());
		if (sopelFile != null) {
			validator.setDetachedContents(Collections.singletonList(document(sopelFile)));
		}
		return validator;
	}

	private static VerStatus certificatePath(SimpleReport simple, String id) {
		Indication indication = simple.getIndication(id);
		SubIndication subIndication = simple.getSubIndication(id);
		return indication == Indication.TOTAL_PASSED ? VerStatus.VALID
				: subIndication == SubIndication.REVOKED_NO_POE || subIndication == SubIndication.REVOKED_CA_NO_POE ? VerStatus.REVOKED
						: indication == Indication.TOTAL_FAILED ? VerStatus.INVALID : VerStatus.UNDETERMINED;
	}

	@Override
	public EnhancedVerificationResultWithCertInfo extVerifySignatureExtended(SopelFile signatureFile, SopelFile sopelFile, VerifyParams extensionParams) {
		EnhancedVerificationResultWithCertInfo result = new EnhancedVerificationResultWithCertInfo();
		SignedDocumentValidator validator;
		try {
			validator = validator(signatureFile, sopelFile);
		} catch (RuntimeException e) {
			result.setSopelStatus(SopelStatus.UNSUPPORTED_SIGNATURE_FORMAT);
			result.setErrorText(e.getMessage());
			return result;
		}
		Reports reports = validator.validateDocument();
		SimpleReport simple = reports.getSimpleReport();
		DiagnosticData diagnostic = reports.getDiagnosticData();
		if (simple.getSignaturesCount() == 0) {
			result.setSopelStatus(SopelStatus.INVALID_FILE);
			return result;
		}
		List<String> errors = new ArrayList<>();
		boolean valid = true;
		for (String id : simple.getSignatureIdList()) {
			EnhancedValidationResultWithCertInfo signature = new EnhancedValidationResultWithCertInfo();
			boolean intact = diagnostic.isBLevelTechnicallyValid(id);
			valid &= intact;
			signature.setSignVerStatus(intact ? VerStatus.VALID : VerStatus.INVALID);
			signature.setSignFormat(String.valueOf(diagnostic.getSignatureFormat(id)));
			signature.setFinalConclusionComment(simple.getIndication(id) + " / " + certificatePath(simple, id));
			signature.setSigningTime(calendar(diagnostic.getSignatureDate(id)));
			CertificateWrapper signer = diagnostic.getUsedCertificateById(diagnostic.getSigningCertificateId(id));
			if (signer != null) {
				CertificateInfo info = new CertificateInfo();
				info.setSubjectDn(signer.getCertificateDN());
				info.setIssuerDn(signer.getCertificateIssuerDN());
				info.setSn(signer.getSerialNumber());
				info.setBeginDate(calendar(signer.getNotBefore()));
				info.setEndDate(calendar(signer.getNotAfter()));
				signature.setSignerCertInfo(info);
			}
			result.getSignaturesValidationArray().add(signature);
			errors.addAll(simple.getErrors(id));
			for (DSSDocument original : validator.getOriginalDocuments(id)) {
				SopelFile file = new SopelFile();
				file.setName(original.getName());
				file.setContent(Base64.getEncoder().encodeToString(DSSUtils.toByteArray(original)));
				result.getOriginalFiles().add(file);
			}
		}
		result.setSopelStatus(SopelStatus.OPERATION_SUCCESS);
		result.setVerificationStatus(valid ? VerStatus.VALID : VerStatus.INVALID);
		result.setErrorText(String.join("; ", errors));
		ExtensionType extension = extensionParams == null ? null : extensionParams.getExtensionType();
		if (extension == ExtensionType.T || extension == ExtensionType.A) {
			try {
				result.setExtendedSopelFile(extend(signatureFile, sopelFile, String.valueOf(diagnostic.getSignatureFormat(simple.getFirstSignatureId())),
						extension == ExtensionType.T ? "_BASELINE_T" : "_BASELINE_LTA"));
			} catch (RuntimeException e) {
				result.setSopelStatus(SopelStatus.UNSUPPORTED_SIGNATURE_EXTENSION);
				result.setErrorText(e.getMessage());
			}
		}
		return result;
	}

	/** The signature extended to the given level of its own format (XAdES, CAdES or PAdES), time-stamped by the TSA. */
	private SopelFile extend(SopelFile signatureFile, SopelFile sopelFile, String format, String level) {
		if (tsaUrl == null) {
			throw new IllegalStateException("No TSA for the extension");
		}
		CommonCertificateVerifier verifier = verifier();
		OnlineTSPSource tsp = new OnlineTSPSource(tsaUrl);
		tsp.setDataLoader(new TimestampDataLoader());
		List<DSSDocument> detached = sopelFile == null ? null : Collections.singletonList(document(sopelFile));
		DSSDocument extended;
		if (format.startsWith("XAdES")) {
			XAdESService service = new XAdESService(verifier);
			service.setTspSource(tsp);
			XAdESSignatureParameters parameters = new XAdESSignatureParameters();
			parameters.setSignatureLevel(SignatureLevel.valueByName("XAdES" + level));
			parameters.setDetachedContents(detached);
			extended = service.extendDocument(document(signatureFile), parameters);
		} else if (format.startsWith("CAdES")) {
			CAdESService service = new CAdESService(verifier);
			service.setTspSource(tsp);
			CAdESSignatureParameters parameters = new CAdESSignatureParameters();
			parameters.setSignatureLevel(SignatureLevel.valueByName("CAdES" + level));
			parameters.setDetachedContents(detached);
			extended = service.extendDocument(document(signatureFile), parameters);
		} else if (format.startsWith("PAdES")) {
			PAdESService service = new PAdESService(verifier);
			service.setTspSource(tsp);
			PAdESSignatureParameters parameters = new PAdESSignatureParameters();
			parameters.setSignatureLevel(SignatureLevel.valueByName("PAdES" + level));
			extended = service.extendDocument(document(signatureFile), parameters);
		} else {
			throw new IllegalArgumentException("No extension for " + format);
		}
		SopelFile file = new SopelFile();
		file.setName(signatureFile.getName());
		file.setContent(Base64.getEncoder().encodeToString(DSSUtils.toByteArray(extended)));
		return file;
	}

	private static XMLGregorianCalendar calendar(Date date) {
		if (date == null) {
			return null;
		}
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public ReportData generateVerificationReport(EnhancedVerificationResultWithCertInfo verificationResult, String reportType, String reportId,
			String signatureFileName, String signatureFileHash, String originalFileName, String originalFileHash, String language) {
		List<String> lines = new ArrayList<>();
		lines.add("Raport weryfikacji podpisu / Signature verification report");
		lines.add("Plik podpisu: " + signatureFileName + " (SHA-1 " + signatureFileHash + ")");
		if (originalFileName != null) {
			lines.add("Plik oryginalny: " + originalFileName + " (SHA-1 " + originalFileHash + ")");
		}
		lines.add("Wynik: " + verificationResult.getVerificationStatus());
		for (EnhancedValidationResultWithCertInfo signature : verificationResult.getSignaturesValidationArray()) {
			CertificateInfo signer = signature.getSignerCertInfo();
			lines.add("Podpis " + signature.getSignFormat() + ": " + signature.getSignVerStatus() + ", " + signature.getFinalConclusionComment()
					+ (signer == null ? "" : ", " + signer.getSubjectDn() + " (" + signer.getIssuerDn() + ")"));
		}
		if (verificationResult.getErrorText() != null && !verificationResult.getErrorText().isEmpty()) {
			lines.add("Uwagi: " + verificationResult.getErrorText());
		}
		ReportData report = new ReportData();
		report.setType(reportType);
		try {
			byte[] data;
			if ("PDF".equalsIgnoreCase(reportType)) {
				data = pdf(lines);
			} else {
				StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body><h1>").append(escape(lines.get(0))).append("</h1>");
				for (String line : lines.subList(1, lines.size())) {
					html.append("<p>").append(escape(line)).append("</p>");
				}
				data = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
			}
			report.setData(Base64.getEncoder().encodeToString(data));
			report.setSopelStatus(SopelStatus.OPERATION_SUCCESS);
		} catch (IOException e) {
			report.setSopelStatus(SopelStatus.GENERAL_ERROR);
			report.setOperationError(e.getMessage());
		}
		return report;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] pdf(List<String> lines) throws IOException {
		try (PDDocument pdf = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			PDPage page = new PDPage();
			pdf.addPage(page);
			try (PDPageContentStream text = new PDPageContentStream(pdf, page)) {
				text.beginText();
				text.setFont(PDType1Font.HELVETICA, 10);
				text.newLineAtOffset(40, 750);
				for (String line : lines) {
					// the standard font has no Polish letters
					text.showText(java.text.Normalizer.normalize(line, java.text.Normalizer.Form.NFD).replaceAll("[^\\x20-\\x7e]", ""));
					text.newLineAtOffset(0, -16);
				}
				text.endText();
			}
			pdf.save(out);
			return out.toByteArray();
		}
	}

	@Override
	public VerificationResultWithCertInfo verifySignatureExtended(SopelFile signatureFile, SopelFile sopelFile, VerifyParams extensionParams) {
		VerificationResultWithCertInfo result = new VerificationResultWithCertInfo();
		SignedDocumentValidator validator;
		try {
			validator = validator(signatureFile, sopelFile);
		} catch (RuntimeException e) {
			result.setSopelStatus(SopelStatus.UNSUPPORTED_SIGNATURE_FORMAT);
			result.setErrorText(e.getMessage());
			return result;
		}
		Reports reports = validator.validateDocument();
		SimpleReport simple = reports.getSimpleReport();
		String id = simple.getFirstSignatureId();
		if (id == null) {
			result.setSopelStatus(SopelStatus.INVALID_FILE);
			return result;
		}
		DiagnosticData diagnostic = reports.getDiagnosticData();
		result.setSopelStatus(SopelStatus.OPERATION_SUCCESS);
		result.setVerificationStatus(diagnostic.isBLevelTechnicallyValid(id) ? VerStatus.VALID : VerStatus.INVALID);
		result.setCertPathVerificationStatus(certificatePath(simple, id));
		result.setErrorText(String.join("; ", simple.getErrors(id)));
		return result;
	}

	private static DSSDocument document(SopelFile file) {
		return new InMemoryDocument(Base64.getDecoder().decode(file.getContent()), file.getName());
	}

	@Override
	public VerificationResult verifySignatureWithAttachments(SopelFile signatureFile, List<SopelFile> attachmentFiles, VerifyParams extensionParams) {
		throw new UnsupportedOperationException("not served by the stand-in");
	}
	@Override
	public VerificationResultWithCertInfo verifySignatureWithAttachmentsExtended(SopelFile signatureFile, List<SopelFile> attachmentFiles,
			VerifyParams extensionParams) {
		throw new UnsupportedOperationException("not served by the stand-in");
	}

	@Override
	public VerificationResult verifySignature(SopelFile signatureFile, SopelFile sopelFile, VerifyParams extensionParams) {
		throw new UnsupportedOperationException("not served by the stand-in");
	}

	@Override
	public EnhancedVerificationResult extVerifySignature(SopelFile signatureFile, SopelFile sopelFile, VerifyParams extensionParams) {
		throw new UnsupportedOperationException("not served by the stand-in");
	}
}
