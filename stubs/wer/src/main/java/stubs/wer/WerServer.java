/*
 * Stand-in for the remote WER signature verification service that SecApp (001_pl) calls over SOAP:
 * the folder's own WerService interface, published with JAX-WS on 127.0.0.1 (WSDL at the address
 * + "?wsdl"). It validates the signature with EU DSS against the certificates it was told to trust
 * and answers verifySignature_extended; the other operations are not served.
 */
package stubs.wer;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import com.talronor.security.eclo.ws.wersigncrypt.ws.*;

import eu.europa.esig.dss.diagnostic.DiagnosticData;
import eu.europa.esig.dss.enumerations.Indication;
import eu.europa.esig.dss.enumerations.SubIndication;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.simplereport.SimpleReport;
import eu.europa.esig.dss.spi.DSSUtils;
import eu.europa.esig.dss.spi.x509.CommonTrustedCertificateSource;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.validation.SignedDocumentValidator;
import eu.europa.esig.dss.validation.reports.Reports;

@WebService(endpointInterface = "com.talronor.security.eclo.ws.wersigncrypt.ws.WerService", serviceName = "WerService",
		portName = "WerServicePort", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/")
public class WerServer implements WerService {

	private final CommonTrustedCertificateSource trusted = new CommonTrustedCertificateSource();
	private Endpoint endpoint;
	private String address;

	/** Publishes the service on 127.0.0.1 at the given port, trusting the given certificates. */
	public static WerServer start(int port, List<X509Certificate> trustedCertificates) {
		WerServer server = new WerServer();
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

	/** Arguments: port, then the certificate files (DER or PEM) to trust. */
	public static void main(String[] args) throws Exception {
		List<X509Certificate> certificates = new java.util.ArrayList<>();
		for (int i = 1; i < args.length; i++) {
			certificates.add(DSSUtils.loadCertificate(Files.readAllBytes(new File(args[i]).toPath())).getCertificate());
		}
		System.out.println("WER stand-in: " + start(Integer.parseInt(args[0]), certificates).getWsdlUrl());
	}

	@Override
	public VerificationResultWithCertInfo verifySignatureExtended(SopelFile signatureFile, SopelFile sopelFile, VerifyParams extensionParams) {
		VerificationResultWithCertInfo result = new VerificationResultWithCertInfo();
		SignedDocumentValidator validator;
		try {
			validator = SignedDocumentValidator.fromDocument(document(signatureFile));
		} catch (RuntimeException e) {
			result.setSopelStatus(SopelStatus.UNSUPPORTED_SIGNATURE_FORMAT);
			result.setErrorText(e.getMessage());
			return result;
		}
		CommonCertificateVerifier verifier = new CommonCertificateVerifier();
		verifier.setTrustedCertSource(trusted);
		validator.setCertificateVerifier(verifier);
		if (sopelFile != null) {
			validator.setDetachedContents(Collections.singletonList(document(sopelFile)));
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
		Indication indication = simple.getIndication(id);
		SubIndication subIndication = simple.getSubIndication(id);
		result.setCertPathVerificationStatus(indication == Indication.TOTAL_PASSED ? VerStatus.VALID
				: subIndication == SubIndication.REVOKED_NO_POE || subIndication == SubIndication.REVOKED_CA_NO_POE ? VerStatus.REVOKED
						: indication == Indication.TOTAL_FAILED ? VerStatus.INVALID : VerStatus.UNDETERMINED);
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
	public EnhancedVerificationResultWithCertInfo extVerifySignatureExtended(SopelFile signatureFile, SopelFile sopelFile, VerifyParams extensionParams) {
		throw new UnsupportedOperationException("not served by the stand-in");
	}

	@Override
	public ReportData generateVerificationReport(EnhancedVerificationResultWithCertInfo verificationResult, String reportType, String reportId,
			String signatureFileName, String signatureFileHash, String originalFileName, String originalFileHash, String language) {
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
