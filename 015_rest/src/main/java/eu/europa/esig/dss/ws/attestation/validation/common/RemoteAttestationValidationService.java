/*
 * Validates an attestation by cutting it down to its issuer-signed JWT and passing that to the
 * general document validation service, which builds the reports. The only state is that inner
 * service, and setVerifier configures it for every later call on this instance.
 */
package eu.europa.esig.dss.ws.attestation.validation.common;

import eu.europa.esig.dss.spi.validation.CertificateVerifier;
import eu.europa.esig.dss.ws.attestation.validation.dto.AttestationToValidateDTO;
import eu.europa.esig.dss.ws.dto.RemoteDocument;
import eu.europa.esig.dss.ws.validation.common.RemoteDocumentValidationService;
import eu.europa.esig.dss.ws.validation.dto.DataToValidateDTO;
import eu.europa.esig.dss.ws.validation.dto.WSReportsDTO;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * Validates an attestation: the signature of its issuer-signed JWT is validated by DSS (JAdES)
 * and the reports are returned the way the remote document validation returns them.
 */
public class RemoteAttestationValidationService {

    /** Separates the issuer-signed JWT of an SD-JWT from its disclosures */
    private static final String SD_JWT_SEPARATOR = "~";

    /** Validates the issuer-signed JWT */
    private final RemoteDocumentValidationService documentValidationService = new RemoteDocumentValidationService();

    /**
     * Sets the certificate verifier used for the validation
     *
     * @param verifier {@link CertificateVerifier}
     */
    public void setVerifier(CertificateVerifier verifier) {
        // Forwarded rather than stored, so the verifier lives only in the inner service.
        documentValidationService.setVerifier(verifier);
    }

    /**
     * Validates the attestation
     *
     * @param dataToValidate {@link AttestationToValidateDTO}
     * @return {@link WSReportsDTO}
     */
    public WSReportsDTO validateAttestation(AttestationToValidateDTO dataToValidate) {
        Objects.requireNonNull(dataToValidate, "AttestationToValidateDTO must be defined!");
        RemoteDocument attestation = Objects.requireNonNull(dataToValidate.getAttestation(), "Attestation must be defined!");
        // The bytes are read as UTF-8 and trimmed, so surrounding whitespace or a trailing newline
        // does not reach the JWT.
        String token = new String(attestation.getBytes(), StandardCharsets.UTF_8).trim();
        int separator = token.indexOf(SD_JWT_SEPARATOR);
        // Keeps the text before the first separator: for "h.p.s~d1~" the index is 5 and the JWT is
        // "h.p.s". With no separator, the whole token is treated as a signed JWT. Disclosures are
        // dropped before validation.
        String issuerSignedJwt = separator < 0 ? token : token.substring(0, separator);
        RemoteDocument jws = new RemoteDocument(issuerSignedJwt.getBytes(StandardCharsets.UTF_8), attestation.getName());
        // The JWT keeps the original document name, no detached content is given, and the policy,
        // null or not, passes through unchanged.
        return documentValidationService.validateDocument(new DataToValidateDTO(jws, (RemoteDocument) null, dataToValidate.getPolicy()));
    }

}
