package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Klasa Java dla generateVerificationReport complex type.
 * 
 * <p>Poniższy fragment schematu określa, jaka zawartość jest oczekiwana w tej klasie.
 * 
 * <pre>
 * &lt;complexType name="generateVerificationReport">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="verificationResult" type="{http://ws.wersigncrypt.ws.eclo.security.talronor.com/}enhancedVerificationResultWithCertInfo"/>
 *         &lt;element name="reportType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="reportId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="signatureFileName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="signatureFileHash" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="originalFileName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="originalFileHash" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="language" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "generateVerificationReport", propOrder = {
    "verificationResult",
    "reportType",
    "reportId",
    "signatureFileName",
    "signatureFileHash",
    "originalFileName",
    "originalFileHash",
    "language"
})
public class GenerateVerificationReport {

    // Element order on the wire follows propOrder, which must list every field name exactly. The
    // schema makes the first five mandatory (they have no minOccurs=0), but the setters accept
    // null, so a caller must fill all five before sending.
    @XmlElement(required = true)
    protected EnhancedVerificationResultWithCertInfo verificationResult;
    // This is a String rather than an enum, so this binding enforces no set of report types.
    @XmlElement(required = true)
    protected String reportType;
    @XmlElement(required = true)
    protected String reportId;
    @XmlElement(required = true)
    protected String signatureFileName;
    // The hash is carried as a plain string. This class neither computes nor checks it, so its
    // encoding is whatever caller and service agree on.
    @XmlElement(required = true)
    protected String signatureFileHash;
    // These three are optional (minOccurs=0) and may stay null. A null field is left out of the
    // XML rather than sent empty.
    protected String originalFileName;
    // This is set independently of originalFileName, and nothing here keeps the pair consistent.
    protected String originalFileHash;
    // This is free text with no list of accepted codes enforced here. Null leaves the element out.
    protected String language;

    /**
     * Pobiera wartość właściwości verificationResult.
     * 
     * @return
     *     możliwy obiekt
     *     {@link EnhancedVerificationResultWithCertInfo }
     *     
     */
    public EnhancedVerificationResultWithCertInfo getVerificationResult() {
        return verificationResult;
    }

    /**
     * Ustawia wartość właściwości verificationResult.
     * 
     * @param value
     *     dozwolnony obiekt
     *     {@link EnhancedVerificationResultWithCertInfo }
     *     
     */
    public void setVerificationResult(EnhancedVerificationResultWithCertInfo value) {
        // This stores the passed reference itself, so later changes to that object show up when
        // this request is marshalled.
        this.verificationResult = value;
    }

    /**
     * Pobiera wartość właściwości reportType.
     * 
     * @return
     *     możliwy obiekt
     *     {@link String }
     *     
     */
    public String getReportType() {
        return reportType;
    }

    /**
     * Ustawia wartość właściwości reportType.
     * 
     * @param value
     *     dozwolnony obiekt
     *     {@link String }
     *     
     */
    public void setReportType(String value) {
        this.reportType = value;
    }

    /**
     * Pobiera wartość właściwości reportId.
     * 
     * @return
     *     możliwy obiekt
     *     {@link String }
     *     
     */
    public String getReportId() {
        return reportId;
    }

    /**
     * Ustawia wartość właściwości reportId.
     * 
     * @param value
     *     dozwolnony obiekt
     *     {@link String }
     *     
     */
    public void setReportId(String value) {
        this.reportId = value;
    }

    /**
     * Pobiera wartość właściwości signatureFileName.
     * 
     * @return
     *     możliwy obiekt
     *     {@link String }
     *     
     */
    public String getSignatureFileName() {
        return signatureFileName;
    }

    /**
     * Ustawia wartość właściwości signatureFileName.
     * 
     * @param value
     *     dozwolnony obiekt
     *     {@link String }
     *     
     */
    public void setSignatureFileName(String value) {
        this.signatureFileName = value;
    }

    /**
     * Pobiera wartość właściwości signatureFileHash.
     * 
     * @return
     *     możliwy obiekt
     *     {@link String }
     *     
     */
    public String getSignatureFileHash() {
        return signatureFileHash;
    }

    /**
     * Ustawia wartość właściwości signatureFileHash.
     * 
     * @param value
     *     dozwolnony obiekt
     *     {@link String }
     *     
     */
    public void setSignatureFileHash(String value) {
        this.signatureFileHash = value;
    }

    /**
     * Pobiera wartość właściwości originalFileName.
     * 
     * @return
     *     możliwy obiekt
     *     {@link String }
     *     
     */
    public String getOriginalFileName() {
        return originalFileName;
    }

    /**
     * Ustawia wartość właściwości originalFileName.
     * 
     * @param value
     *     dozwolnony obiekt
     *     {@link String }
     *     
     */
    public void setOriginalFileName(String value) {
        this.originalFileName = value;
    }

    /**
     * Pobiera wartość właściwości originalFileHash.
     * 
     * @return
     *     możliwy obiekt
     *     {@link String }
     *     
     */
    public String getOriginalFileHash() {
        return originalFileHash;
    }

    /**
     * Ustawia wartość właściwości originalFileHash.
     * 
     * @param value
     *     dozwolnony obiekt
     *     {@link String }
     *     
     */
    public void setOriginalFileHash(String value) {
        this.originalFileHash = value;
    }

    /**
     * Pobiera wartość właściwości language.
     * 
     * @return
     *     możliwy obiekt
     *     {@link String }
     *     
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Ustawia wartość właściwości language.
     * 
     * @param value
     *     dozwolnony obiekt
     *     {@link String }
     *     
     */
    public void setLanguage(String value) {
        this.language = value;
    }

}
