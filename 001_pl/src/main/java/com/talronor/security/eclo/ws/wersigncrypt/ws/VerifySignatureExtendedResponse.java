package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for verifySignature_extendedResponse complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="verifySignature_extendedResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="verificationResultWithCertInfo" type="verificationResultWithCertInfo" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "verifySignature_extendedResponse", propOrder = {
        "verificationResultWithCertInfo"
})
public class VerifySignatureExtendedResponse {

    // This is the single optional child. Its name must match the @WebResult name on
    // verifySignatureExtended, or the return value cannot be mapped from the response wrapper.
    protected VerificationResultWithCertInfo verificationResultWithCertInfo;

    /**
     * Gets the value of the verificationResultWithCertInfo property.
     *
     * @return possible object is
     * {@link VerificationResultWithCertInfo }
     */
    public VerificationResultWithCertInfo getVerificationResultWithCertInfo() {
        // Returns null when the response wrapper arrived empty.
        return verificationResultWithCertInfo;
    }

    /**
     * Sets the value of the verificationResultWithCertInfo property.
     *
     * @param value allowed object is
     *              {@link VerificationResultWithCertInfo }
     */
    public void setVerificationResultWithCertInfo(VerificationResultWithCertInfo value) {
        this.verificationResultWithCertInfo = value;
    }

}
