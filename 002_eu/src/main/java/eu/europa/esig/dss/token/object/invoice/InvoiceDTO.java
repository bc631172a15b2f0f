/*
 * Carries one invoice to and from the gateway as a JSON bean: a Long id, four plain strings and an
 * Instant issue date, a point in time with no time zone. Every field starts null, so a value the
 * JSON leaves out stays null. Nothing here checks the strings or ties the serial and certificate
 * text to each other.
 */
package eu.europa.esig.dss.token.object.invoice;

import java.time.Instant;

/**
 * An invoice sent to the gateway and back around its signing (JSON).
 */
public class InvoiceDTO {

    private Long id;
    private String hashValue;
    private String signatureValue;
    private String serial;
    private String certString;
    private Instant issueDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHashValue() {
        return hashValue;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }

    public String getSignatureValue() {
        return signatureValue;
    }

    public void setSignatureValue(String signatureValue) {
        this.signatureValue = signatureValue;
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

    public Instant getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Instant issueDate) {
        this.issueDate = issueDate;
    }
}
