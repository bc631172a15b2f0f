/*
 * Invalid-input-file member of the SopelEx family: its constructors only forward to the base
 * class, and it reports INVALID_FILE, the same status VerifySopelEx derives for two input-document
 * codes.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.SopelStatus;

/**
 * Signals problem related to invalid input file.
 */
public class InvalidFileSopelEx extends SopelEx {
    private static final long serialVersionUID = 1L;

    public InvalidFileSopelEx() {
        super();
    }

    public InvalidFileSopelEx(String message) {
        super(message);
    }

    public InvalidFileSopelEx(Throwable cause) {
        super(cause);
    }

    public InvalidFileSopelEx(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public SopelStatus getSopelStatus() {
        return SopelStatus.INVALID_FILE;
    }
}
