/*
 * Encryption-failure member of the SopelEx family: its four constructors only forward to the base
 * class, and every instance reports ENCRYPTION_ERROR as its status.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.SopelStatus;

/**
 * Signals problem related to data encryption process.
 * 
 */
public class EncryptionSopelEx extends SopelEx {
	private static final long serialVersionUID = 1L;

	public EncryptionSopelEx() {
		super();
	}

	public EncryptionSopelEx(String message) {
		super(message);
	}

	public EncryptionSopelEx(Throwable cause) {
		super(cause);
	}

	public EncryptionSopelEx(String message, Throwable cause) {
		super(message, cause);
	}

	@Override
	public SopelStatus getSopelStatus() {
		return SopelStatus.ENCRYPTION_ERROR;
	}
}
