/*
 * Carries a batch for the gateway. One issue date, serial and certificate string are shared by the
 * whole batch, and the invoice ids and the full invoice objects travel as two separate lists.
 * Nothing here keeps the two lists in step. Both lists start null and the setters store the given
 * lists as they are, so callers must check before looping.
 */
package eu.europa.esig.dss.token.object.invoice;

import java.time.Instant;
import java.util.List;

/**
 * A batch of invoices sent to the gateway and back around their signing (JSON).
 */
public class InvoicesDTO {

    private Instant issueDate;
    private String serial;
    private String certString;
    private List<Long> invoiceIds;
    private List<InvoiceDTO> lstInvoiceDTO;

    public Instant getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Instant issueDate) {
        this.issueDate = issueDate;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getCertString() {
        return certString;
    }

    public void setCertString(String certString) {
        this.certString = certString;
    }

    public List<Long> getInvoiceIds() {
        return invoiceIds;
    }

    public void setInvoiceIds(List<Long> invoiceIds) {
        this.invoiceIds = invoiceIds;
    }

    public List<InvoiceDTO> getLstInvoiceDTO() {
        return lstInvoiceDTO;
    }

    public void setLstInvoiceDTO(List<InvoiceDTO> lstInvoiceDTO) {
        this.lstInvoiceDTO = lstInvoiceDTO;
    }
}
