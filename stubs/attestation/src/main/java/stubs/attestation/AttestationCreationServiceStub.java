/*
 * Stand-in for the remote attestation creation service (SOAP): issues an SD-JWT attestation from
 * the given claims, the selectively disclosable ones replaced by digests, signed by the caller's
 * key in two steps (data to sign, then signature value) through DSS's remote JAdES signing.
 */
package stubs.attestation;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import eu.europa.esig.dss.jades.signature.JAdESService;
import eu.europa.esig.dss.spi.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.ws.attestation.creation.dto.DataToSignAttestationDTO;
import eu.europa.esig.dss.ws.attestation.creation.dto.SignAttestationDTO;
import eu.europa.esig.dss.ws.attestation.creation.soap.client.SoapAttestationCreationService;
import eu.europa.esig.dss.ws.dto.RemoteDocument;
import eu.europa.esig.dss.ws.dto.ToBeSignedDTO;
import eu.europa.esig.dss.ws.signature.common.RemoteDocumentSignatureServiceImpl;
import eu.europa.esig.dss.ws.signature.dto.parameters.RemoteSignatureParameters;

public class AttestationCreationServiceStub implements SoapAttestationCreationService {

	private static final long serialVersionUID = 1L;

	private final RemoteDocumentSignatureServiceImpl signatureService = jadesSignatureService();

	static RemoteDocumentSignatureServiceImpl jadesSignatureService() {
		RemoteDocumentSignatureServiceImpl service = new RemoteDocumentSignatureServiceImpl();
		service.setJadesService(new JAdESService(new CommonCertificateVerifier()));
		return service;
	}

	@Override
	public ToBeSignedDTO getDataToSign(DataToSignAttestationDTO dto) {
		return signatureService.getDataToSign(payload(dto), dto.getParameters());
	}

	@Override
	public RemoteDocument signAttestation(SignAttestationDTO dto) {
		SdJwt.Issuance issuance = issuance(dto);
		RemoteDocument jws = signatureService.signDocument(payload(issuance), dto.getParameters(), dto.getSignatureValue());
		StringBuilder sdJwt = new StringBuilder(new String(jws.getBytes(), StandardCharsets.US_ASCII)).append(SdJwt.SEPARATOR);
		issuance.disclosures().forEach(d -> sdJwt.append(d).append(SdJwt.SEPARATOR));
		return new RemoteDocument(sdJwt.toString().getBytes(StandardCharsets.US_ASCII), "attestation.sd-jwt");
	}

	private static RemoteDocument payload(DataToSignAttestationDTO dto) {
		return payload(issuance(dto));
	}

	private static RemoteDocument payload(SdJwt.Issuance issuance) {
		return new RemoteDocument(issuance.payload().getBytes(StandardCharsets.UTF_8), "attestation.json");
	}

	private static SdJwt.Issuance issuance(DataToSignAttestationDTO dto) {
		RemoteSignatureParameters parameters = dto.getParameters();
		// the signing date is the same in both signing calls, so are the salts derived from it
		try {
			return SdJwt.issue(dto.getClaims().getBytes(), dto.getSelectivelyDisclosableClaims(),
					String.valueOf(parameters.getBLevelParams().getSigningDate().getTime()));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
