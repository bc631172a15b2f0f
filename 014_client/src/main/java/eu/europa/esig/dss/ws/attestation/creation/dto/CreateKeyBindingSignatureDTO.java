/*
 * Adds one field, the signature value, to the inherited key binding request fields. The signature
 * value stays null after the empty constructor until setSignatureValue is called.
 */
package eu.europa.esig.dss.ws.attestation.creation.dto;

import eu.europa.esig.dss.ws.dto.SignatureValueDTO;

/**
 * The data of DataToSignForKeyBindingSignatureDTO with the signature value computed over its data to sign
 */
public class CreateKeyBindingSignatureDTO extends DataToSignForKeyBindingSignatureDTO {

    private static final long serialVersionUID = 1L;

    /** The signature value */
    private SignatureValueDTO signatureValue;

    /**
     * Empty constructor
     */
    public CreateKeyBindingSignatureDTO() {
    }

    public SignatureValueDTO getSignatureValue() {
        return signatureValue;
    }

    public void setSignatureValue(SignatureValueDTO signatureValue) {
        this.signatureValue = signatureValue;
    }

}
