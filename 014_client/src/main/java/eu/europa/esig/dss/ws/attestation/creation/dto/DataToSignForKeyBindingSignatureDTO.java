/*
 * A mutable serializable bean carrying a holder's key binding request: the attestation, the claim
 * names to disclose, the audience, the nonce and the signature parameters. The all-fields
 * constructor and the setters store values as given with no checks, and after the empty
 * constructor every field is null. CreateKeyBindingSignatureDTO extends this class, so these
 * fields and accessors are also that class's.
 */
package eu.europa.esig.dss.ws.attestation.creation.dto;

import eu.europa.esig.dss.ws.dto.RemoteDocument;
import eu.europa.esig.dss.ws.signature.dto.parameters.RemoteSignatureParameters;
import java.io.Serializable;
import java.util.List;

/**
 * The attestation, the claims to disclose, the audience and nonce of the key binding, and the holder's signature parameters
 */
public class DataToSignForKeyBindingSignatureDTO implements Serializable {

    /**
     * The subclass declares its own serialVersionUID, so each class keeps a separate
     * serialized-form version.
     */
    private static final long serialVersionUID = 1L;

    /** The attestation (SD-JWT) */
    private RemoteDocument attestation;

    /** Names of the claims to disclose */
    private List<String> disclosedClaims;

    /** The verifier the presentation is meant for */
    private String audience;

    /** The nonce given by the verifier */
    private String nonce;

    /** The holder's signature parameters */
    private RemoteSignatureParameters parameters;

    /**
     * Empty constructor
     */
    public DataToSignForKeyBindingSignatureDTO() {
    }

    /**
     * Default constructor
     *
     * @param attestation The attestation (SD-JWT)
     * @param disclosedClaims Names of the claims to disclose
     * @param audience The verifier the presentation is meant for
     * @param nonce The nonce given by the verifier
     * @param parameters The holder's signature parameters
     */
    public DataToSignForKeyBindingSignatureDTO(RemoteDocument attestation, List<String> disclosedClaims, String audience, String nonce, RemoteSignatureParameters parameters) {
        this.attestation = attestation;
        // The list reference is stored rather than copied, so the caller's later changes to it are
        // visible here.
        this.disclosedClaims = disclosedClaims;
        this.audience = audience;
        // audience and nonce are kept as plain strings with no format or emptiness check.
        this.nonce = nonce;
        this.parameters = parameters;
    }

    public RemoteDocument getAttestation() {
        return attestation;
    }

    public void setAttestation(RemoteDocument attestation) {
        this.attestation = attestation;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<String> getDisclosedClaims() {
        return disclosedClaims;
    }

    public void setDisclosedClaims(List<String> disclosedClaims) {
        this.disclosedClaims = disclosedClaims;
    }

    public String getAudience() {
        return audience;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public RemoteSignatureParameters getParameters() {
        return parameters;
    }

    public void setParameters(RemoteSignatureParameters parameters) {
        this.parameters = parameters;
    }

}
