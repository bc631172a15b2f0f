package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for verifySignatureResponse complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="verifySignatureResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="verificationResult" type="verificationResult" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "verifySignatureResponse", propOrder = {
        "verificationResult"
})
public class VerifySignatureResponse {

    // The field name must equal the @WebResult name verificationResult on verifySignature, because
    // JAX-WS reads the return value from this field of the response wrapper.
    protected VerificationResult verificationResult;

    /**
     * Gets the value of the verificationResult property.
     *
     * @return possible object is
     * {@link VerificationResult }
     */
    public VerificationResult getVerificationResult() {
        // Returns null when the wrapper carried no verificationResult element.
        return verificationResult;
    }

    /**
     * Sets the value of the verificationResult property.
     *
     * @param value allowed object is
     *              {@link VerificationResult }
     */
    public void setVerificationResult(VerificationResult value) {
        this.verificationResult = value;
    }

}
