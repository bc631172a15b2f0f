package eu.europa.esig.dss.ws.attestation.validation.soap.client;

import eu.europa.esig.dss.ws.attestation.validation.dto.AttestationToValidateDTO;
import eu.europa.esig.dss.ws.validation.dto.WSReportsDTO;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;

import java.io.Serializable;

/**
 * The SOAP interface of the attestation validation
 */
@WebService(targetNamespace = "http://attestation.validation.dss.esig.europa.eu/")
public interface SoapAttestationValidationService extends Serializable {

	/**
	 * Validates an attestation
	 *
	 * @param dataToValidate {@link AttestationToValidateDTO}
	 * @return {@link WSReportsDTO}
	 */
	@WebResult(name = "response")
	WSReportsDTO validateAttestation(@WebParam(name = "dataToValidate") AttestationToValidateDTO dataToValidate);

}
