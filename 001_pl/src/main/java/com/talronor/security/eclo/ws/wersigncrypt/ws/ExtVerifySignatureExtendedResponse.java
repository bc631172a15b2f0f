/*
 * Wraps one EnhancedVerificationResultWithCertInfo as the single child element of this response
 * type.
 */
package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extVerifySignature_extendedResponse", propOrder = {
        "enhancedValidationResultWithCertInfo"
})
public class ExtVerifySignatureExtendedResponse {

    // The XML element takes this field's name, enhancedValidationResultWithCertInfo, not the
    // type's name. It is left out of the XML when null.
    protected EnhancedVerificationResultWithCertInfo enhancedValidationResultWithCertInfo;

    public EnhancedVerificationResultWithCertInfo getEnhancedValidationResultWithCertInfo() {
        return enhancedValidationResultWithCertInfo;
    }

    public void setEnhancedValidationResultWithCertInfo(EnhancedVerificationResultWithCertInfo value) {
        this.enhancedValidationResultWithCertInfo = value;
    }
}
