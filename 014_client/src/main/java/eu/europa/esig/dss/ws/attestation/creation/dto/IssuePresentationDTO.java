/*
 * A mutable serializable bean carrying the attestation, the names of the claims to disclose and
 * the key binding signature. The constructor and setters store what they receive unchecked, and
 * the empty constructor leaves all three fields null.
 */
package eu.europa.esig.dss.ws.attestation.creation.dto;

import eu.europa.esig.dss.ws.dto.RemoteDocument;
import java.io.Serializable;
import java.util.List;

/**
 * The attestation, the claims to disclose and the key binding signature that make a presentation
 */
public class IssuePresentationDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The attestation (SD-JWT) */
    private RemoteDocument attestation;

    /** Names of the claims to disclose */
    private List<String> disclosedClaims;

    /** The key binding JWT */
    private RemoteDocument keyBindingSignature;

    /**
     * Empty constructor
     */
    public IssuePresentationDTO() {
    }

    /**
     * Default constructor
     *
     * @param attestation The attestation (SD-JWT)
     * @param disclosedClaims Names of the claims to disclose
     * @param keyBindingSignature The key binding JWT
     */
    public IssuePresentationDTO(RemoteDocument attestation, List<String> disclosedClaims, RemoteDocument keyBindingSignature) {
        this.attestation = attestation;
        // The list is stored by reference, so later changes by the caller show through this
        // object.
        this.disclosedClaims = disclosedClaims;
        this.keyBindingSignature = keyBindingSignature;
    }

    public RemoteDocument getAttestation() {
        return attestation;
    }

    public void setAttestation(RemoteDocument attestation) {
        this.attestation = attestation;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<String> getDisclosedClaims() {
        return disclosedClaims;
    }

    public void setDisclosedClaims(List<String> disclosedClaims) {
        this.disclosedClaims = disclosedClaims;
    }

    /**
     * Returns the stored document, or null when neither the full constructor nor
     * setKeyBindingSignature supplied one.
     */
    public RemoteDocument getKeyBindingSignature() {
        return keyBindingSignature;
    }

    public void setKeyBindingSignature(RemoteDocument keyBindingSignature) {
        this.keyBindingSignature = keyBindingSignature;
    }

}
