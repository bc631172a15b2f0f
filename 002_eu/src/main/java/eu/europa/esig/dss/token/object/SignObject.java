/*
 * Mutable holder for fourteen values: strings such as type, data, serialToCheck, messageCode,
 * dataSign, certRaw, serial and signValue, a tax code, nested invoice lists, an issue date, a
 * gateway string and the two strings token and vinvoiceToken. Every field has a plain getter and
 * setter with no checks, so unset fields stay null.
 */
package eu.europa.esig.dss.token.object;

import eu.europa.esig.dss.token.object.invoice.InvoiceDTO;

import java.time.Instant;
import java.util.List;

public class SignObject {
    private String token;
    private String type;
    private String data;
    private String serialToCheck;
    private String messageCode;
    private String dataSign;
    private String certRaw;
    private String serial;
    private String signValue;
    private String taxCode;
    /**
     * Two-level list in which each inner list is a separate group of InvoiceDTO items; the setter
     * stores the caller's list as given.
     */
    private List<List<InvoiceDTO>> invoices;
    /**
     * Uses java.time.Instant, unlike the java.util.Date in UsbTokenObject, so it is a point on the
     * UTC timeline with no zone attached.
     */
    private Instant issueDate;
    private String vinvoiceToken;
    private String gateWay;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSerialToCheck() {
        return serialToCheck;
    }

    public void setSerialToCheck(String serialToCheck) {
        this.serialToCheck = serialToCheck;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public String getDataSign() {
        return dataSign;
    }

    public void setDataSign(String dataSign) {
        this.dataSign = dataSign;
    }

    public String getCertRaw() {
        return certRaw;
    }

    public void setCertRaw(String certRaw) {
        this.certRaw = certRaw;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSignValue() {
        return signValue;
    }

    public void setSignValue(String signValue) {
        this.signValue = signValue;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    public List<List<InvoiceDTO>> getInvoices() {
        return invoices;
    }

    public void setInvoices(List<List<InvoiceDTO>> invoices) {
        this.invoices = invoices;
    }

    public Instant getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Instant issueDate) {
        this.issueDate = issueDate;
    }

    public String getVinvoiceToken() {
        return vinvoiceToken;
    }

    public void setVinvoiceToken(String vinvoiceToken) {
        this.vinvoiceToken = vinvoiceToken;
    }

    public String getGateWay() {
        return gateWay;
    }

    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }
}
