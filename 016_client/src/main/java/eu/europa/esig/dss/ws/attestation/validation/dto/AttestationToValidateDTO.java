/*
 * Request body for attestation validation. The validation service rejects a null attestation,
 * while the policy may stay null and is forwarded as given.
 */
package eu.europa.esig.dss.ws.attestation.validation.dto;

import eu.europa.esig.dss.ws.dto.RemoteDocument;
import java.io.Serializable;

/**
 * The attestation (a signed JWT or SD-JWT) to validate, with an optional validation policy
 */
public class AttestationToValidateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The attestation to validate */
    private RemoteDocument attestation;

    /** The validation policy, or null for the default one */
    private RemoteDocument policy;

    /**
     * Empty constructor
     */
    public AttestationToValidateDTO() {
    }

    /**
     * Default constructor
     *
     * @param attestation The attestation to validate
     * @param policy The validation policy, or null for the default one
     */
    public AttestationToValidateDTO(RemoteDocument attestation, RemoteDocument policy) {
        // Both references are stored without copying or checks.
        this.attestation = attestation;
        this.policy = policy;
    }

    /**
     * The validation service reads these bytes as UTF-8 text, so the attestation must be a textual
     * token.
     */
    public RemoteDocument getAttestation() {
        return attestation;
    }

    public void setAttestation(RemoteDocument attestation) {
        this.attestation = attestation;
    }

    /**
     * Passed unchanged into the document validation request.
     */
    public RemoteDocument getPolicy() {
        return policy;
    }

    public void setPolicy(RemoteDocument policy) {
        this.policy = policy;
    }

}
