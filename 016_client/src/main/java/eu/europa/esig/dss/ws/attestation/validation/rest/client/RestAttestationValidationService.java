package eu.europa.esig.dss.ws.attestation.validation.rest.client;

import eu.europa.esig.dss.ws.attestation.validation.dto.AttestationToValidateDTO;
import eu.europa.esig.dss.ws.validation.dto.WSReportsDTO;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.io.Serializable;

/**
 * An interface for a REST client proxy
 *
 */
@Path("/")
@Produces({ MediaType.APPLICATION_JSON })
@Consumes({ MediaType.APPLICATION_JSON })
public interface RestAttestationValidationService extends Serializable {

	/**
	 * The method represents REST Client Proxy for {@code validateAttestation} method
	 *
	 * @param attestationToValidate {@link AttestationToValidateDTO} to use
	 * @return {@link WSReportsDTO}
	 */
	@POST
	@Path("validateAttestation")
	WSReportsDTO validateAttestation(AttestationToValidateDTO attestationToValidate);

}
