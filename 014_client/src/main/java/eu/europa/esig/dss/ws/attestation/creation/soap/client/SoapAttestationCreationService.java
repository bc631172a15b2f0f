package eu.europa.esig.dss.ws.attestation.creation.soap.client;

import eu.europa.esig.dss.ws.attestation.creation.dto.DataToSignAttestationDTO;
import eu.europa.esig.dss.ws.attestation.creation.dto.SignAttestationDTO;
import eu.europa.esig.dss.ws.dto.RemoteDocument;
import eu.europa.esig.dss.ws.dto.ToBeSignedDTO;

import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;

import java.io.Serializable;

/**
 * SoapService to be used to obtain data to sign for an attestation (as defined in [SD-JWT]) and a signature container
 */
@WebService(targetNamespace = "http://attestation.creation.dss.esig.europa.eu/")
public interface SoapAttestationCreationService extends Serializable {

    /**
     * Returns a ToBeSigned object enveloping a byte array to be signed and the {@link DigestAlgorithm}
     * that was used to digest the original data
     *
     * @param dataToSignAttestationDTO
     *            {@link DataToSignAttestationDTO} to encapsulate all parameters required to create a {@link ToBeSigned}
     *            to generate a attestation
     * @return {@link ToBeSigned} to be signed
     */
    @WebResult(name = "response")
    ToBeSignedDTO getDataToSign(@WebParam(name = "dataToSignAttestationDTO") DataToSignAttestationDTO dataToSignAttestationDTO);

    /**
     * Generated a attestation
     *
     * @param signAttestationDTO
     *            {@link SignAttestationDTO} to encapsulate all parameters required for attestation generation
     * @return {@link RemoteDocument} with a generated attestation
     */
    @WebResult(name = "response")
    RemoteDocument signAttestation(@WebParam(name = "signAttestationDTO") SignAttestationDTO signAttestationDTO);

}
