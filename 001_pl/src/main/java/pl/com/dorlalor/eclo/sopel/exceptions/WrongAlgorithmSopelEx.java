/*
 * Unsupported-encryption-algorithm member of the SopelEx family: its four constructors only
 * forward to the base class, and every instance reports ENCRYPTION_ALGORITHM_ERROR.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.SopelStatus;

/**
 * Signals problem related to unsupported encryption algorithm.
 * 
 */
public class WrongAlgorithmSopelEx extends SopelEx {
	private static final long serialVersionUID = 1L;

	public WrongAlgorithmSopelEx() {
		super();
	}

	public WrongAlgorithmSopelEx(String message) {
		super(message);
	}

	public WrongAlgorithmSopelEx(Throwable cause) {
		super(cause);
	}

	public WrongAlgorithmSopelEx(String message, Throwable cause) {
		super(message, cause);
	}

	@Override
	public SopelStatus getSopelStatus() {
		return SopelStatus.ENCRYPTION_ALGORITHM_ERROR;
	}
}
