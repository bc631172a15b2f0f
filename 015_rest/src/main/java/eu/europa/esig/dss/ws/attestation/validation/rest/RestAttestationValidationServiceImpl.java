/*
 * Exposes attestation validation through the REST client interface by passing each request
 * unchanged to a RemoteAttestationValidationService, which has to be injected through the setter
 * before any validation call.
 */
package eu.europa.esig.dss.ws.attestation.validation.rest;

import eu.europa.esig.dss.ws.attestation.validation.common.RemoteAttestationValidationService;
import eu.europa.esig.dss.ws.attestation.validation.dto.AttestationToValidateDTO;
import eu.europa.esig.dss.ws.attestation.validation.rest.client.RestAttestationValidationService;
import eu.europa.esig.dss.ws.validation.dto.WSReportsDTO;

public class RestAttestationValidationServiceImpl implements RestAttestationValidationService {

    /** Validation service for remote calls */
    private RemoteAttestationValidationService validationService;

    private static final long serialVersionUID = -7198332175850813486L;

    /**
     * The default constructor
     */
    public RestAttestationValidationServiceImpl() {
    }

    /**
     * Sets the validation service
     *
     * @param validationService {@link RemoteAttestationValidationService}
     */
    public void setValidationService(RemoteAttestationValidationService validationService) {
        // Has to run before validateAttestation, which dereferences this field directly and would
        // throw a NullPointerException while it is unset.
        this.validationService = validationService;
    }

    @Override
    public WSReportsDTO validateAttestation(AttestationToValidateDTO dataToValidate) {
        // The delegate's reports are returned as they are, with no checks or conversion added
        // here.
        return validationService.validateAttestation(dataToValidate);
    }

}
