/*
 * Carries the single attestation document of a parse request. It is a plain serializable bean: the
 * no-argument constructor and setter let frameworks fill it, and the second constructor sets the
 * document in one step.
 */
package eu.europa.esig.dss.ws.attestation.creation.dto;

import eu.europa.esig.dss.ws.dto.RemoteDocument;
import java.io.Serializable;

/**
 * The attestation to parse
 */
public class ParseAttestationDTO implements Serializable {

    /**
     * Fixed serialization version; keep it unchanged while serialized instances must stay
     * readable.
     */
    private static final long serialVersionUID = 1L;

    /** The attestation (SD-JWT) */
    private RemoteDocument attestation;

    /**
     * Empty constructor
     */
    public ParseAttestationDTO() {
    }

    /**
     * Default constructor
     *
     * @param attestation The attestation (SD-JWT)
     */
    public ParseAttestationDTO(RemoteDocument attestation) {
        // Stores the reference as given, so a null document is accepted here and left for the
        // caller of the getter to handle.
        this.attestation = attestation;
    }

    public RemoteDocument getAttestation() {
        return attestation;
    }

    public void setAttestation(RemoteDocument attestation) {
        this.attestation = attestation;
    }

}
