package eu.europa.esig.dss.ws.attestation.creation.soap.client;

import eu.europa.esig.dss.ws.attestation.creation.dto.CreateKeyBindingSignatureDTO;
import eu.europa.esig.dss.ws.attestation.creation.dto.DataToSignForKeyBindingSignatureDTO;
import eu.europa.esig.dss.ws.attestation.creation.dto.IssuePresentationDTO;
import eu.europa.esig.dss.ws.attestation.creation.dto.ParseAttestationDTO;
import eu.europa.esig.dss.ws.attestation.creation.dto.parameters.RemoteAttestationDocument;
import eu.europa.esig.dss.ws.dto.RemoteDocument;
import eu.europa.esig.dss.ws.dto.ToBeSignedDTO;

import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;

/**
 * Soap Service to be used to provide with SD-JWT Presentation
 */
@WebService(targetNamespace = "http://attestation.presentation.dss.esig.europa.eu/")
public interface SoapAttestationPresentationService {

	/**
	 * Parses an SD-JWT
	 *
	 * @param parseAttestationDTO {@link ParseAttestationDTO} to encapsulate all parameters required to parse an SD-JWT
	 * @return {@link RemoteAttestationDocument}
	 */
	@WebResult(name = "response")
	RemoteAttestationDocument parseAttestation(@WebParam(name = "parseAttestationDTO") ParseAttestationDTO parseAttestationDTO);

	/**
	 * Returns a ToBeSigned object enveloping a byte array to be signed and the {@link DigestAlgorithm}
	 * that was used to digest the original data
	 *
	 * @param dataToSignForKeyBindingSignatureDTO
	 *            {@link DataToSignForKeyBindingSignatureDTO} to encapsulate all parameters required for
	 *            a Key Binding Signature Creation
	 * @return {@link ToBeSigned} to be signed
	 */
	@WebResult(name = "response")
	ToBeSignedDTO getDataToSignForKeyBindingSignature(@WebParam(name = "dataToSignForKeyBindingSignatureDTO") DataToSignForKeyBindingSignatureDTO dataToSignForKeyBindingSignatureDTO);

	/**
	 * Generate a Key Binding Signature
	 *
	 * @param createKeyBindingSignatureDTO {@link CreateKeyBindingSignatureDTO} to encapsulate all parameters required
	 *                                     for a Key Binding Signature creation
	 * @return {@link RemoteDocument} key binding part with generated signature
	 */
	@WebResult(name = "response")
	RemoteDocument createKeyBindingSignature(@WebParam(name = "createKeyBindingSignatureDTO") CreateKeyBindingSignatureDTO createKeyBindingSignatureDTO);

	/**
	 * Issues a SD-JWT Presentation
	 *
	 * @param issuePresentationDTO {@link IssuePresentationDTO} to encapsulate all parameters required to generate a SD-JWT Presentation
	 * @return {@link RemoteDocument}
	 */
	@WebResult(name = "response")
	RemoteDocument issuePresentation(@WebParam(name = "issuePresentationDTO") IssuePresentationDTO issuePresentationDTO);

}
