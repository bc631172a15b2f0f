/*
 * Data-encoding member of the SopelEx family: its constructors only forward to the base class, and
 * it always reports DATA_ENCODING_ERROR, the same status VerifySopelEx derives for
 * INVALID_SIGNATURE_FORMAT.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.SopelStatus;

/**
 * Signals problem related to data encoding.
 *
 */
public class EncodingSopelEx extends SopelEx {
    private static final long serialVersionUID = 1L;

    public EncodingSopelEx() {
        super();
    }

    public EncodingSopelEx(String message) {
        super(message);
    }

    public EncodingSopelEx(Throwable cause) {
        super(cause);
    }

    public EncodingSopelEx(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public SopelStatus getSopelStatus() {
        return SopelStatus.DATA_ENCODING_ERROR;
    }
}
