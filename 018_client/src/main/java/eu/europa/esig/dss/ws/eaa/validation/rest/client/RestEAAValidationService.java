package eu.europa.esig.dss.ws.eaa.validation.rest.client;

import eu.europa.esig.dss.ws.eaa.validation.dto.EAAToValidateDTO;
import eu.europa.esig.dss.ws.validation.dto.WSReportsDTO;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.io.Serializable;

/**
 * REST EAA validation service interface
 */
@Path("/")
@Produces({ MediaType.APPLICATION_JSON })
@Consumes({ MediaType.APPLICATION_JSON })
public interface RestEAAValidationService extends Serializable {

	/**
	 * Validates the provided EAA
	 *
	 * @param eaaToValidate {@link EAAToValidateDTO}
	 * @return {@link WSReportsDTO}
	 */
	@POST
	@Path("validateEAA")
	WSReportsDTO validateEAA(EAAToValidateDTO eaaToValidate);

}
