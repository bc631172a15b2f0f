package stubs.attestation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import eu.europa.esig.dss.enumerations.Indication;
import eu.europa.esig.dss.ws.attestation.validation.dto.AttestationToValidateDTO;
import eu.europa.esig.dss.ws.dto.RemoteDocument;
import eu.europa.esig.dss.ws.eaa.validation.dto.EAAToValidateDTO;
import eu.europa.esig.dss.ws.validation.dto.WSReportsDTO;

class AttestationServicesTest {

	private static final String CLAIMS = "{\"iss\":\"https://issuer.example\",\"given_name\":\"Erika\",\"birthdate\":\"1963-08-12\"}";

	private static AttestationServicesExample services;
	private static RemoteDocument attestation;

	@BeforeAll
	static void publish() throws Exception {
		services = new AttestationServicesExample();
		attestation = services.createAttestation(CLAIMS, List.of("given_name", "birthdate"));
	}

	@AfterAll
	static void close() {
		services.close();
	}

	private static boolean intact(WSReportsDTO reports) {
		return reports.getDiagnosticData().getSignatures().get(0).getBasicSignature().isSignatureIntact();
	}

	private static RemoteDocument tampered() {
		String[] parts = new String(attestation.getBytes(), StandardCharsets.US_ASCII).split("\\.", 3);
		String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8).replace("issuer.example", "evil.example");
		String forged = parts[0] + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "." + parts[2];
		return new RemoteDocument(forged.getBytes(StandardCharsets.US_ASCII), "forged.sd-jwt");
	}

	@Test
	void restValidationChecksTheIssuerSignature() {
		assertTrue(intact(services.restValidation().validateAttestation(new AttestationToValidateDTO(attestation, null))));
	}

	@Test
	void soapValidationReportsATamperedAttestationInvalid() {
		assertTrue(intact(services.soapValidation().validateAttestation(new AttestationToValidateDTO(attestation, null))));

		WSReportsDTO reports = services.soapValidation().validateAttestation(new AttestationToValidateDTO(tampered(), null));
		assertFalse(intact(reports));
		assertEquals(Indication.TOTAL_FAILED, reports.getSimpleReport().getSignatureOrTimestampOrEvidenceRecord().get(0).getIndication());
	}

	@Test
	void eaaValidationChecksTheSignature() {
		assertTrue(intact(services.eaaValidation().validateEAA(new EAAToValidateDTO(attestation, null))));
		assertFalse(intact(services.eaaValidation().validateEAA(new EAAToValidateDTO(tampered(), null))));
	}
}
