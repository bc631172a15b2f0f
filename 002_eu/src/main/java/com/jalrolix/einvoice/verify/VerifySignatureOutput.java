/*
 * Holds the outcome of a certificate check as two plain strings; callers treat a null error code
 * as a pass and read the description to explain a failure.
 */
package com.jalrolix.einvoice.verify;

/**
 * Result of an invoice certificate check: no error code means the check passed.
 */
public class VerifySignatureOutput {

    private String errorCode;
    private String description;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
