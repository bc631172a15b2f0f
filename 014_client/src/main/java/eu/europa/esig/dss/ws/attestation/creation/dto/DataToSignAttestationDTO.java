/*
 * A mutable serializable bean carrying the claims, the names of the claims to disclose selectively
 * and the signature parameters. Its setters and all-fields constructor store what they receive
 * without checks, and the empty constructor leaves every field null until it is set.
 */
package eu.europa.esig.dss.ws.attestation.creation.dto;

import eu.europa.esig.dss.ws.dto.RemoteDocument;
import eu.europa.esig.dss.ws.signature.dto.parameters.RemoteSignatureParameters;
import java.io.Serializable;
import java.util.List;

/**
 * The claims of an attestation to issue, the names of the claims to disclose selectively, and the signature parameters
 */
public class DataToSignAttestationDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The claims as a JSON object */
    private RemoteDocument claims;

    /** Names of the claims to be disclosed selectively */
    private List<String> selectivelyDisclosableClaims;

    /** The signature parameters */
    private RemoteSignatureParameters parameters;

    /**
     * Empty constructor
     */
    public DataToSignAttestationDTO() {
    }

    /**
     * Default constructor
     *
     * @param claims The claims as a JSON object
     * @param selectivelyDisclosableClaims Names of the claims to be disclosed selectively
     * @param parameters The signature parameters
     */
    public DataToSignAttestationDTO(RemoteDocument claims, List<String> selectivelyDisclosableClaims, RemoteSignatureParameters parameters) {
        this.claims = claims;
        // The list reference is kept as given, so later changes to the caller's list show through
        // this object.
        this.selectivelyDisclosableClaims = selectivelyDisclosableClaims;
        this.parameters = parameters;
    }

    public RemoteDocument getClaims() {
        return claims;
    }

    public void setClaims(RemoteDocument claims) {
        this.claims = claims;
    }

    /**
     * Returns the stored list itself, or null when it was never set; a caller that modifies the
     * returned list changes this object.
     */
    public List<String> getSelectivelyDisclosableClaims() {
        return selectivelyDisclosableClaims;
    }

    /**
     * Replaces the reference without copying, so this object and the caller then share one list.
     */
    public void setSelectivelyDisclosableClaims(List<String> selectivelyDisclosableClaims) {
        this.selectivelyDisclosableClaims = selectivelyDisclosableClaims;
    }

    public RemoteSignatureParameters getParameters() {
        return parameters;
    }

    public void setParameters(RemoteSignatureParameters parameters) {
        this.parameters = parameters;
    }

}
