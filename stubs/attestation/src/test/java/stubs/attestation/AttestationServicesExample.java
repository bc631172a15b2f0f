package stubs.attestation;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cxf.BusFactory;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.jaxrs.client.JAXRSClientFactory;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jakarta.rs.json.JacksonJsonProvider;
import com.fasterxml.jackson.module.jakarta.xmlbind.JakartaXmlBindAnnotationModule;

import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.JWSSerializationType;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.x509.CommonTrustedCertificateSource;
import eu.europa.esig.dss.spi.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.Pkcs12SignatureToken;
import eu.europa.esig.dss.ws.attestation.creation.dto.CreateKeyBindingSignatureDTO;
import eu.europa.esig.dss.ws.attestation.creation.dto.DataToSignAttestationDTO;
import eu.europa.esig.dss.ws.attestation.creation.dto.DataToSignForKeyBindingSignatureDTO;
import eu.europa.esig.dss.ws.attestation.creation.dto.IssuePresentationDTO;
import eu.europa.esig.dss.ws.attestation.creation.dto.ParseAttestationDTO;
import eu.europa.esig.dss.ws.attestation.creation.dto.SignAttestationDTO;
import eu.europa.esig.dss.ws.attestation.creation.soap.client.SoapAttestationCreationService;
import eu.europa.esig.dss.ws.attestation.creation.soap.client.SoapAttestationPresentationService;
import eu.europa.esig.dss.ws.attestation.validation.common.RemoteAttestationValidationService;
import eu.europa.esig.dss.ws.attestation.validation.dto.AttestationToValidateDTO;
import eu.europa.esig.dss.ws.attestation.validation.rest.RestAttestationValidationServiceImpl;
import eu.europa.esig.dss.ws.attestation.validation.rest.client.RestAttestationValidationService;
import eu.europa.esig.dss.ws.attestation.validation.soap.SoapAttestationValidationServiceImpl;
import eu.europa.esig.dss.ws.attestation.validation.soap.client.SoapAttestationValidationService;
import eu.europa.esig.dss.ws.dto.RemoteCertificate;
import eu.europa.esig.dss.ws.dto.RemoteDocument;
import eu.europa.esig.dss.ws.dto.SignatureValueDTO;
import eu.europa.esig.dss.ws.dto.ToBeSignedDTO;
import eu.europa.esig.dss.ws.eaa.validation.dto.EAAToValidateDTO;
import eu.europa.esig.dss.ws.eaa.validation.rest.client.RestEAAValidationService;
import eu.europa.esig.dss.ws.signature.dto.parameters.RemoteSignatureParameters;
import eu.europa.esig.dss.ws.validation.dto.WSReportsDTO;
import stubs.tsa.TestPki;

/**
 * Example: publishes the attestation services on 127.0.0.1 (015 REST and 017 SOAP validation, the
 * stand-ins of the 014 SOAP creation / presentation and 018 REST EAA validation services) and calls
 * each through its client.
 */
public class AttestationServicesExample implements AutoCloseable {

	private final List<Server> servers = new ArrayList<>();
	private final String base;
	private final Pkcs12SignatureToken token;
	private final DSSPrivateKeyEntry key;

	public AttestationServicesExample() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			base = "http://127.0.0.1:" + socket.getLocalPort();
		}
		TestPki pki = new TestPki();
		CommonTrustedCertificateSource trusted = new CommonTrustedCertificateSource();
		trusted.addCertificate(new CertificateToken(pki.getCaCertificate()));
		CommonCertificateVerifier verifier = new CommonCertificateVerifier();
		verifier.setTrustedCertSources(trusted);
		RemoteAttestationValidationService validation = new RemoteAttestationValidationService();
		validation.setVerifier(verifier);
		RestAttestationValidationServiceImpl rest = new RestAttestationValidationServiceImpl();
		rest.setValidationService(validation);
		SoapAttestationValidationServiceImpl soap = new SoapAttestationValidationServiceImpl();
		soap.setValidationService(validation);

		publishRest("/rest/attestation", rest);
		publishRest("/rest/eaa", new EAAValidationServiceStub(validation));
		publishSoap("/soap/attestation-validation", SoapAttestationValidationService.class, soap);
		publishSoap("/soap/attestation-creation", SoapAttestationCreationService.class, new AttestationCreationServiceStub());
		publishSoap("/soap/attestation-presentation", SoapAttestationPresentationService.class, new AttestationPresentationServiceStub());

		char[] password = "issuer".toCharArray();
		ByteArrayOutputStream p12 = new ByteArrayOutputStream();
		TestPki.keyStore("issuer", pki.issue("Test Attestation Issuer", null), password).store(p12, password);
		token = new Pkcs12SignatureToken(p12.toByteArray(), new KeyStore.PasswordProtection(password));
		key = token.getKeys().get(0);
	}

	public static void main(String[] args) throws Exception {
		try (AttestationServicesExample services = new AttestationServicesExample()) {
			RemoteDocument attestation = services.createAttestation(
					"{\"iss\":\"https://issuer.example\",\"vct\":\"urn:example:pid\",\"given_name\":\"Erika\",\"family_name\":\"Mustermann\"}",
					List.of("given_name", "family_name"));
			System.out.println("attestation: " + new String(attestation.getBytes(), StandardCharsets.US_ASCII));
			System.out.println("parsed claims: " + services.presentation().parseAttestation(new ParseAttestationDTO(attestation)).getClaims());
			RemoteDocument presentation = services.issuePresentation(attestation, List.of("given_name"), "https://verifier.example", "n-0S6_WzA2Mj");
			System.out.println("presentation: " + new String(presentation.getBytes(), StandardCharsets.US_ASCII));

			System.out.println("REST validation: " + indication(services.restValidation().validateAttestation(new AttestationToValidateDTO(attestation, null))));
			System.out.println("SOAP validation: " + indication(services.soapValidation().validateAttestation(new AttestationToValidateDTO(attestation, null))));
			System.out.println("EAA validation: " + indication(services.eaaValidation().validateEAA(new EAAToValidateDTO(attestation, null))));
		}
	}

	public static String indication(WSReportsDTO reports) {
		var signature = reports.getSimpleReport().getSignatureOrTimestampOrEvidenceRecord().get(0);
		return signature.getIndication() + (signature.getSubIndication() == null ? "" : " / " + signature.getSubIndication());
	}

	public RemoteDocument createAttestation(String claims, List<String> disclosable) {
		DataToSignAttestationDTO dataToSign = new DataToSignAttestationDTO(
				new RemoteDocument(claims.getBytes(StandardCharsets.UTF_8), "claims.json"), disclosable, parameters());
		ToBeSignedDTO toBeSigned = creation().getDataToSign(dataToSign);
		SignAttestationDTO sign = new SignAttestationDTO();
		sign.setClaims(dataToSign.getClaims());
		sign.setSelectivelyDisclosableClaims(disclosable);
		sign.setParameters(dataToSign.getParameters());
		sign.setSignatureValue(sign(toBeSigned));
		return creation().signAttestation(sign);
	}

	public RemoteDocument issuePresentation(RemoteDocument attestation, List<String> disclosed, String audience, String nonce) {
		DataToSignForKeyBindingSignatureDTO dataToSign = new DataToSignForKeyBindingSignatureDTO(attestation, disclosed, audience, nonce, parameters());
		ToBeSignedDTO toBeSigned = presentation().getDataToSignForKeyBindingSignature(dataToSign);
		CreateKeyBindingSignatureDTO create = new CreateKeyBindingSignatureDTO();
		create.setAttestation(attestation);
		create.setDisclosedClaims(disclosed);
		create.setAudience(audience);
		create.setNonce(nonce);
		create.setParameters(dataToSign.getParameters());
		create.setSignatureValue(sign(toBeSigned));
		RemoteDocument keyBinding = presentation().createKeyBindingSignature(create);
		return presentation().issuePresentation(new IssuePresentationDTO(attestation, disclosed, keyBinding));
	}

	private RemoteSignatureParameters parameters() {
		RemoteSignatureParameters parameters = new RemoteSignatureParameters();
		parameters.setSignatureLevel(SignatureLevel.JAdES_BASELINE_B);
		parameters.setSignaturePackaging(SignaturePackaging.ENVELOPING);
		parameters.setJwsSerializationType(JWSSerializationType.COMPACT_SERIALIZATION);
		parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
		parameters.setSigningCertificate(new RemoteCertificate(key.getCertificate().getEncoded()));
		List<RemoteCertificate> chain = new ArrayList<>();
		for (var certificate : key.getCertificateChain()) {
			chain.add(new RemoteCertificate(certificate.getEncoded()));
		}
		parameters.setCertificateChain(chain);
		parameters.getBLevelParams().setSigningDate(new Date());
		return parameters;
	}

	private SignatureValueDTO sign(ToBeSignedDTO toBeSigned) {
		SignatureValue value = token.sign(new ToBeSigned(toBeSigned.getBytes()), DigestAlgorithm.SHA256, key);
		return new SignatureValueDTO(value.getAlgorithm(), value.getValue());
	}

	public RestAttestationValidationService restValidation() {
		return JAXRSClientFactory.create(base + "/rest/attestation", RestAttestationValidationService.class, List.of(json()));
	}

	public RestEAAValidationService eaaValidation() {
		return JAXRSClientFactory.create(base + "/rest/eaa", RestEAAValidationService.class, List.of(json()));
	}

	public SoapAttestationValidationService soapValidation() {
		return soapClient("/soap/attestation-validation", SoapAttestationValidationService.class);
	}

	public SoapAttestationCreationService creation() {
		return soapClient("/soap/attestation-creation", SoapAttestationCreationService.class);
	}

	public SoapAttestationPresentationService presentation() {
		return soapClient("/soap/attestation-presentation", SoapAttestationPresentationService.class);
	}

	private static JacksonJsonProvider json() {
		return new JacksonJsonProvider(new ObjectMapper().registerModule(new JakartaXmlBindAnnotationModule())
				.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false));
	}

	private void publishRest(String path, Object service) {
		JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
		factory.setAddress(base + path);
		factory.setServiceBean(service);
		factory.setProvider(json());
		servers.add(factory.create());
	}

	private <T> void publishSoap(String path, Class<T> type, T service) {
		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setAddress(base + path);
		factory.setServiceClass(type);
		factory.setServiceBean(service);
		servers.add(factory.create());
	}

	private <T> T soapClient(String path, Class<T> type) {
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setAddress(base + path);
		factory.setServiceClass(type);
		return type.cast(factory.create());
	}

	@Override
	public void close() {
		servers.forEach(Server::destroy);
		BusFactory.getDefaultBus().shutdown(true);
		token.close();
	}
}
