/*
 * Checked exception for the signing service and the base of CertificateSignServiceException. It
 * holds an optional ExceptionErrorCode that only the constructors with a code parameter set, and
 * it is not part of the SopelEx status family.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.ExceptionErrorCode;

public class SignServiceException extends Exception {
	private ExceptionErrorCode errorCode;

	public SignServiceException() {
		super();
	}

    public SignServiceException(ExceptionErrorCode errorCode) {
        super();
        this.errorCode = errorCode;
    }

	public SignServiceException(String message) {
		super(message);
	}

	public SignServiceException(String message, ExceptionErrorCode errorCode) {
		super(message);
		this.errorCode = errorCode;
	}
	
	public SignServiceException(String message, Throwable cause){
		super(message, cause);
	}
	
	public SignServiceException(String message, ExceptionErrorCode errorCode, Throwable cause){
	    super(message, cause);
	    this.errorCode = errorCode;
	}

	/**
	 * Returns null when the instance was built by a constructor without an error code, for example
	 * new SignServiceException("msg").
	 */
	public ExceptionErrorCode getErrorCode() {
		return errorCode;
	}
}
