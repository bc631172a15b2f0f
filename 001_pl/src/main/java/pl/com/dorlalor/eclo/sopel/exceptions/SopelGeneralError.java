/*
 * Catch-all member of the SopelEx family that wraps a message, a cause or both; it has no
 * no-argument constructor.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.SopelStatus;

/**
 * General error of SOPEL modules.
 * 
 */
public class SopelGeneralError extends SopelEx {
	public SopelGeneralError(String message) {
		super(message);
	}

	public SopelGeneralError(Throwable cause) {
		super(cause);
	}

	public SopelGeneralError(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Returns always <code>SopelStatus.GENERAL_ERROR</code>.
	 */
	@Override
	public SopelStatus getSopelStatus() {
		return SopelStatus.GENERAL_ERROR;
	}
}
