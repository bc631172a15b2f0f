/*
 * Unsupported-document-type member of the SopelEx family: its four constructors only forward to
 * the base class, and every instance reports UNSUPPORTED_SIGNATURE_DOCUMENT_TYPE.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.SopelStatus;

/**
 * Signals problem related to unsupported signature document type.
 */
public class UnsupportedDocSopelEx extends SopelEx {
	private static final long serialVersionUID = 1L;

	public UnsupportedDocSopelEx() {
		super();
	}

	public UnsupportedDocSopelEx(String message) {
		super(message);
	}

	public UnsupportedDocSopelEx(Throwable cause) {
		super(cause);
	}

	public UnsupportedDocSopelEx(String message, Throwable cause) {
		super(message, cause);
	}

	@Override
	public SopelStatus getSopelStatus() {
		return SopelStatus.UNSUPPORTED_SIGNATURE_DOCUMENT_TYPE;
	}
}
