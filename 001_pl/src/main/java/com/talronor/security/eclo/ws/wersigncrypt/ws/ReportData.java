package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Klasa Java dla reportData complex type.
 * 
 * <p>Poniższy fragment schematu określa, jaka zawartość jest oczekiwana w tej klasie.
 * 
 * <pre>
 * &lt;complexType name="reportData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="data" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="operationError" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sopelStatus" type="{http://ws.wersigncrypt.ws.eclo.security.talronor.com/}sopelStatus" minOccurs="0"/>
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reportData", propOrder = {
    "data",
    "operationError",
    "sopelStatus",
    "type"
})
public class ReportData {

    // All four fields are optional (minOccurs=0) and may come back null. Nothing here ties data,
    // operationError and sopelStatus together, so each must be checked on its own.
    protected String data;
    protected String operationError;
    // The status is written as its constant name, for example OPERATION_SUCCESS, so renaming a
    // SopelStatus constant changes the XML.
    @XmlSchemaType(name = "string")
    protected SopelStatus sopelStatus;
    // This is a free-form string, and this binding enforces no set of type values.
    protected String type;

    /**
     * Pobiera wartość właściwości data.
     * 
     * @return
     *     możliwy obiekt
     *     {@link String }
     *     
     */
    public String getData() {
        // The value is returned as received; this class does not decode or check it.
        return data;
    }

    /**
     * Ustawia wartość właściwości data.
     * 
     * @param value
     *     dozwolnony obiekt
     *     {@link String }
     *     
     */
    public void setData(String value) {
        this.data = value;
    }

    /**
     * Pobiera wartość właściwości operationError.
     * 
     * @return
     *     możliwy obiekt
     *     {@link String }
     *     
     */
    public String getOperationError() {
        return operationError;
    }

    /**
     * Ustawia wartość właściwości operationError.
     * 
     * @param value
     *     dozwolnony obiekt
     *     {@link String }
     *     
     */
    public void setOperationError(String value) {
        this.operationError = value;
    }

    /**
     * Pobiera wartość właściwości sopelStatus.
     * 
     * @return
     *     possible object is
     *     {@link SopelStatus }
     *     
     */
    public SopelStatus getSopelStatus() {
        return sopelStatus;
    }

    /**
     * Ustawia wartość właściwości sopelStatus.
     * 
     * @param value
     *     allowed object is
     *     {@link SopelStatus }
     *     
     */
    public void setSopelStatus(SopelStatus value) {
        this.sopelStatus = value;
    }

    /**
     * Pobiera wartość właściwości type.
     * 
     * @return
     *     możliwy obiekt
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Ustawia wartość właściwości type.
     * 
     * @param value
     *     dozwolnony obiekt
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

}
