/*
 * Checked exception for the encryption service that can carry an ExceptionErrorCode. It extends
 * Exception directly rather than SopelEx, so it has no SopelStatus, and only the constructors that
 * take a code set one.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.ExceptionErrorCode;

public class EncryptServiceException extends Exception {
    private ExceptionErrorCode errorCode;

    public EncryptServiceException() {
        super();
    }

    public EncryptServiceException(ExceptionErrorCode errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public EncryptServiceException(String message,
        ExceptionErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * This constructor and the no-argument one leave errorCode null, so callers of getErrorCode
     * must handle null.
     */
    public EncryptServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public EncryptServiceException(String message, ExceptionErrorCode errorCode,
        Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ExceptionErrorCode getErrorCode() {
        return errorCode;
    }
}
