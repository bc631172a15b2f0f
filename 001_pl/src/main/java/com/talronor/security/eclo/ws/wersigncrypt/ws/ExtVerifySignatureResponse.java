/*
 * Holds the reply to the extVerifySignatureResponse call as a JAXB-bound object with a single
 * EnhancedVerificationResult child element.
 */
package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB read and write the protected field directly, bypassing the getter and
 * setter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extVerifySignatureResponse", propOrder = {
    "enhancedValidationResult"
})
public class ExtVerifySignatureResponse {

    // Not marked required, so this stays null when the element is absent.
    protected EnhancedVerificationResult enhancedValidationResult;

    /**
     * Pobiera wartość właściwości enhancedValidationResult.
     * 
     * @return
     *     możliwy obiekt
     *     {@link EnhancedVerificationResult }
     *     
     */
    public EnhancedVerificationResult getEnhancedValidationResult() {
        return enhancedValidationResult;
    }

    /**
     * Ustawia wartość właściwości enhancedValidationResult.
     * 
     * @param value
     *     dozwolnony obiekt
     *     {@link EnhancedVerificationResult }
     *     
     */
    public void setEnhancedValidationResult(EnhancedVerificationResult value) {
        this.enhancedValidationResult = value;
    }

}
