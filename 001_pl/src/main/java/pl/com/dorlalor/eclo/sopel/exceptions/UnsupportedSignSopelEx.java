/*
 * Unsupported-signature-format member of the SopelEx family: its four constructors only forward to
 * the base class, and getSopelStatus always returns UNSUPPORTED_SIGNATURE_FORMAT, whatever message
 * or cause was given.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.SopelStatus;

/**
 * Signals problem related to unsupported signature format.
 * 
 * 
 */
public class UnsupportedSignSopelEx extends SopelEx {
    private static final long serialVersionUID = 1L;

    public UnsupportedSignSopelEx() {
        super();
    }

    public UnsupportedSignSopelEx(String message) {
        super(message);
    }

    public UnsupportedSignSopelEx(Throwable cause) {
        super(cause);
    }

    public UnsupportedSignSopelEx(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public SopelStatus getSopelStatus() {
        return SopelStatus.UNSUPPORTED_SIGNATURE_FORMAT;
    }
}
