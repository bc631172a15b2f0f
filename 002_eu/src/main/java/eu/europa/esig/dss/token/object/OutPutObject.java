/*
 * Mutable result holder for a certificate string, signature value, serial, message code, content,
 * an InvoiceDTO and a file name, each exposed through a plain getter and setter. No field is
 * validated or defaulted, so any unset value reads as null.
 */
package eu.europa.esig.dss.token.object;

import eu.europa.esig.dss.token.object.invoice.InvoiceDTO;

public class OutPutObject {
    private String certRaw;
    private String signValue;
    private String serial;
    private String messageCode;
    private String content;
    /**
     * The only field that is not a String; it carries a single InvoiceDTO rather than a list.
     */
    private InvoiceDTO invoiceDTO;
    private String filename;

    public String getCertRaw() {
        return certRaw;
    }

    public void setCertRaw(String certRaw) {
        this.certRaw = certRaw;
    }

    public String getSignValue() {
        return signValue;
    }

    public void setSignValue(String signValue) {
        this.signValue = signValue;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public InvoiceDTO getInvoiceDTO() {
        return invoiceDTO;
    }

    public void setInvoiceDTO(InvoiceDTO invoiceDTO) {
        this.invoiceDTO = invoiceDTO;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
