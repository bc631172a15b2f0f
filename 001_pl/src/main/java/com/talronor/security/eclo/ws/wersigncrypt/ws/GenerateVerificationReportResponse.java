package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "generateVerificationReportResponse", propOrder = {
    "generateVerificationReport"
})
public class GenerateVerificationReportResponse {

    // The element takes this field's name, generateVerificationReport, although it holds
    // ReportData. Null leaves it out of the response.
    protected ReportData generateVerificationReport;

    /**
     * Pobiera wartość właściwości generateVerificationReport.
     * 
     * @return
     *     possible object is
     *     {@link ReportData }
     *     
     */
    public ReportData getGenerateVerificationReport() {
        return generateVerificationReport;
    }

    /**
     * Ustawia wartość właściwości generateVerificationReport.
     * 
     * @param value
     *     allowed object is
     *     {@link ReportData }
     *     
     */
    public void setGenerateVerificationReport(ReportData value) {
        this.generateVerificationReport = value;
    }

}
