/*
 * Stand-in for the remote EAA validation service (REST): an Electronic Attestation of Attributes is
 * validated as an attestation, handed on to the project's RemoteAttestationValidationService (DSS).
 */
package stubs.attestation;

import eu.europa.esig.dss.ws.attestation.validation.common.RemoteAttestationValidationService;
import eu.europa.esig.dss.ws.attestation.validation.dto.AttestationToValidateDTO;
import eu.europa.esig.dss.ws.eaa.validation.dto.EAAToValidateDTO;
import eu.europa.esig.dss.ws.eaa.validation.rest.client.RestEAAValidationService;
import eu.europa.esig.dss.ws.validation.dto.WSReportsDTO;

public class EAAValidationServiceStub implements RestEAAValidationService {

	private static final long serialVersionUID = 1L;

	private final RemoteAttestationValidationService validationService;

	public EAAValidationServiceStub(RemoteAttestationValidationService validationService) {
		this.validationService = validationService;
	}

	@Override
	public WSReportsDTO validateEAA(EAAToValidateDTO eaaToValidate) {
		return validationService.validateAttestation(new AttestationToValidateDTO(eaaToValidate.getEaa(), eaaToValidate.getPolicy()));
	}
}
