/*
 * Request body that pairs an EAA document with an optional validation policy. Both are plain
 * references set through the constructor or setters, with no checks in this class.
 */
package eu.europa.esig.dss.ws.eaa.validation.dto;

import eu.europa.esig.dss.ws.dto.RemoteDocument;
import java.io.Serializable;

/**
 * The Electronic Attestation of Attributes (EAA) to validate, with an optional validation policy
 */
public class EAAToValidateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The EAA to validate */
    private RemoteDocument eaa;

    /** The validation policy, or null for the default one */
    private RemoteDocument policy;

    /**
     * Empty constructor
     */
    public EAAToValidateDTO() {
    }

    /**
     * Default constructor
     *
     * @param eaa The EAA to validate
     * @param policy The validation policy, or null for the default one
     */
    public EAAToValidateDTO(RemoteDocument eaa, RemoteDocument policy) {
        // Stores the references as given; neither document is copied.
        this.eaa = eaa;
        this.policy = policy;
    }

    public RemoteDocument getEaa() {
        return eaa;
    }

    public void setEaa(RemoteDocument eaa) {
        this.eaa = eaa;
    }

    /**
     * A null value here stands for the default policy, per the field's contract.
     */
    public RemoteDocument getPolicy() {
        return policy;
    }

    public void setPolicy(RemoteDocument policy) {
        this.policy = policy;
    }

}
