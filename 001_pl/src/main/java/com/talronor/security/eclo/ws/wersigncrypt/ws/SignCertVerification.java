package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Klasa Java dla signCertVerification complex type.
 * 
 * <p>Poniższy fragment schematu określa, jaka zawartość jest oczekiwana w tej klasie.
 * 
 * <pre>
 * &lt;complexType name="signCertVerification">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="result" type="{http://ws.wersigncrypt.ws.eclo.security.talronor.com/}certVerificationResult" minOccurs="0"/>
 *         &lt;element name="verificationMsg" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "signCertVerification", propOrder = {
    "result",
    "verificationMsg"
})
public class SignCertVerification {

    // The result is written as the constant's name. Result and verificationMsg are both optional
    // and independent, so a message can arrive with a null result.
    @XmlSchemaType(name = "string")
    protected CertVerificationResult result;
    // This is free text that nothing here parses. Branching on result avoids depending on the
    // wording of this message.
    protected String verificationMsg;

    /**
     * Pobiera wartość właściwości result.
     * 
     * @return
     *     possible object is
     *     {@link CertVerificationResult }
     *     
     */
    public CertVerificationResult getResult() {
        // This may be null when the element was absent, so callers must not assume a result was
        // set.
        return result;
    }

    /**
     * Ustawia wartość właściwości result.
     * 
     * @param value
     *     allowed object is
     *     {@link CertVerificationResult }
     *     
     */
    public void setResult(CertVerificationResult value) {
        this.result = value;
    }

    /**
     * Pobiera wartość właściwości verificationMsg.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVerificationMsg() {
        return verificationMsg;
    }

    /**
     * Ustawia wartość właściwości verificationMsg.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVerificationMsg(String value) {
        this.verificationMsg = value;
    }

}
