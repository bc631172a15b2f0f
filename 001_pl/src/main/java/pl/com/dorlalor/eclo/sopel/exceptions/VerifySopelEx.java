/*
 * Verification-failure exception whose SopelStatus comes from an optional ExceptionErrorCode
 * instead of being fixed. Signature-format and input-document codes map to the encoding or file
 * statuses used by sibling exceptions, and everything else maps to a general verification status.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.ExceptionErrorCode;
import pl.com.dorlalor.eclo.sopel.types.SopelStatus;

/**
 * Signals problem related to verification operation.
 * 
 */
public class VerifySopelEx extends SopelEx {
    private ExceptionErrorCode errorCode;

    public VerifySopelEx() {
        super();
    }

    public VerifySopelEx(ExceptionErrorCode errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public VerifySopelEx(String message) {
        super(message);
    }

    public VerifySopelEx(String message, ExceptionErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public VerifySopelEx(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public SopelStatus getSopelStatus() {
        // Compares by identity against three codes. A null code, left by constructors without one,
        // or any other code falls through to ERROR_DURING_VERIFICATION_PROCESS. Example:
        // INPUT_DOCUMENT_NOT_SIGNED gives INVALID_FILE, the same as INVALID_INPUT_DOCUMENT.
        if (errorCode == ExceptionErrorCode.INVALID_SIGNATURE_FORMAT) {
            return SopelStatus.DATA_ENCODING_ERROR;
        } else if (errorCode == ExceptionErrorCode.INVALID_INPUT_DOCUMENT) {
            return SopelStatus.INVALID_FILE;
        } else if (errorCode == ExceptionErrorCode.INPUT_DOCUMENT_NOT_SIGNED) {
            return SopelStatus.INVALID_FILE;
        } else
            return SopelStatus.ERROR_DURING_VERIFICATION_PROCESS;
    }

    /**
     * Takes the cause before the error code, which is the reverse of the order in
     * SignServiceException and EncryptServiceException.
     */
    public VerifySopelEx(String message, Throwable cause, ExceptionErrorCode errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ExceptionErrorCode getErrorCode() {
        return errorCode;
    }
}
