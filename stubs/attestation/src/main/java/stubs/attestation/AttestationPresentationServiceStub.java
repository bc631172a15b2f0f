/*
 * Stand-in for the remote attestation presentation service (SOAP): parses an SD-JWT attestation,
 * builds and signs (through DSS's remote JAdES signing, with the holder's key) the key binding JWT
 * over the disclosed claims, and joins them into a presentation.
 */
package stubs.attestation;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import eu.europa.esig.dss.ws.attestation.creation.dto.CreateKeyBindingSignatureDTO;
import eu.europa.esig.dss.ws.attestation.creation.dto.DataToSignForKeyBindingSignatureDTO;
import eu.europa.esig.dss.ws.attestation.creation.dto.IssuePresentationDTO;
import eu.europa.esig.dss.ws.attestation.creation.dto.ParseAttestationDTO;
import eu.europa.esig.dss.ws.attestation.creation.dto.parameters.RemoteAttestationDocument;
import eu.europa.esig.dss.ws.attestation.creation.soap.client.SoapAttestationPresentationService;
import eu.europa.esig.dss.ws.dto.RemoteDocument;
import eu.europa.esig.dss.ws.dto.ToBeSignedDTO;
import eu.europa.esig.dss.ws.signature.common.RemoteDocumentSignatureServiceImpl;

public class AttestationPresentationServiceStub implements SoapAttestationPresentationService {

	private final RemoteDocumentSignatureServiceImpl signatureService = AttestationCreationServiceStub.jadesSignatureService();

	@Override
	public RemoteAttestationDocument parseAttestation(ParseAttestationDTO dto) {
		List<String> parts = SdJwt.split(dto.getAttestation().getBytes());
		List<String> disclosures = parts.subList(1, parts.size() - 1);
		try {
			return new RemoteAttestationDocument(parts.get(0), SdJwt.json(SdJwt.disclosedClaims(parts.get(0), disclosures)), disclosures);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public ToBeSignedDTO getDataToSignForKeyBindingSignature(DataToSignForKeyBindingSignatureDTO dto) {
		return signatureService.getDataToSign(keyBindingPayload(dto), dto.getParameters());
	}

	@Override
	public RemoteDocument createKeyBindingSignature(CreateKeyBindingSignatureDTO dto) {
		RemoteDocument jws = signatureService.signDocument(keyBindingPayload(dto), dto.getParameters(), dto.getSignatureValue());
		return new RemoteDocument(jws.getBytes(), "key-binding.jwt");
	}

	@Override
	public RemoteDocument issuePresentation(IssuePresentationDTO dto) {
		String presentation = withDisclosed(dto.getAttestation(), dto.getDisclosedClaims())
				+ new String(dto.getKeyBindingSignature().getBytes(), StandardCharsets.US_ASCII);
		return new RemoteDocument(presentation.getBytes(StandardCharsets.US_ASCII), "presentation.sd-jwt");
	}

	/** The issuer-signed JWT followed by the disclosures of the chosen claims, each ended by ~. */
	private static String withDisclosed(RemoteDocument attestation, List<String> disclosedClaims) {
		List<String> parts = SdJwt.split(attestation.getBytes());
		StringBuilder presentation = new StringBuilder(parts.get(0)).append(SdJwt.SEPARATOR);
		for (String disclosure : parts.subList(1, parts.size() - 1)) {
			if (disclosedClaims != null && disclosedClaims.contains((String) SdJwt.disclosure(disclosure).get(1))) {
				presentation.append(disclosure).append(SdJwt.SEPARATOR);
			}
		}
		return presentation.toString();
	}

	private static RemoteDocument keyBindingPayload(DataToSignForKeyBindingSignatureDTO dto) {
		Map<String, Object> payload = new LinkedHashMap<>();
		payload.put("iat", dto.getParameters().getBLevelParams().getSigningDate().getTime() / 1000);
		payload.put("aud", dto.getAudience());
		payload.put("nonce", dto.getNonce());
		try {
			payload.put("sd_hash", SdJwt.digest(withDisclosed(dto.getAttestation(), dto.getDisclosedClaims())));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return new RemoteDocument(SdJwt.json(payload).getBytes(StandardCharsets.UTF_8), "key-binding.json");
	}
}
