package eu.europa.esig.dss.ws.attestation.validation.soap;

import eu.europa.esig.dss.ws.attestation.validation.common.RemoteAttestationValidationService;
import eu.europa.esig.dss.ws.attestation.validation.dto.AttestationToValidateDTO;
import eu.europa.esig.dss.ws.attestation.validation.soap.client.SoapAttestationValidationService;
import eu.europa.esig.dss.ws.validation.dto.WSReportsDTO;

/**
 * The SOAP Attestation Validation Service implementation
 *
 */
public class SoapAttestationValidationServiceImpl implements SoapAttestationValidationService {

  private static final long serialVersionUID = 131175555211631990L;

  /** The remote validation service the calls are delegated to */
  private RemoteAttestationValidationService validationService;

  /**
   * Pure delegation: the input goes through unchecked and the remote reports come back unchanged.
   */
  @Override
  public WSReportsDTO validateAttestation(AttestationToValidateDTO dataToValidate) {
    // The field stays null until setValidationService is called, so validating before then throws
    // a NullPointerException.
    return validationService.validateAttestation(dataToValidate);
  }

  /**
   * Sets the RemoteAttestationValidationService
   *
   * @param validationService the remote validation service to delegate to
   */
  public void setValidationService(RemoteAttestationValidationService validationService) {
    // No null check; passing null makes later validations fail.
    this.validationService = validationService;
  }

}
