/*
 * Exception raised when raising a signature's level fails; it forwards a message and optional
 * cause, and reports the generic GENERAL_ERROR status instead of a dedicated one.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.SopelStatus;

/**
 * 
 * Signalizes problems with signature level extension.
 * 
 */
public class ExtendSignatureException extends SopelEx {

    public ExtendSignatureException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
    public ExtendSignatureException(String msg) {
        super(msg);
    }

    @Override
    public SopelStatus getSopelStatus() {
        return SopelStatus.GENERAL_ERROR;
    }
}
