package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.SopelStatus;

/**
 * Base exception carrying a {@link SopelStatus}.
 * 
 */
public abstract class SopelEx extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Constructors only forward to Exception. Each subclass decides its status in getSopelStatus,
     * either fixed or derived from its own fields.
     */
    public SopelEx() {
        super();
    }

    public SopelEx(String message) {
        super(message);
    }

    public SopelEx(Throwable cause) {
        super(cause);
    }

    public SopelEx(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Getter for associated status with exception.
     * 
     * @return {@link SopelStatus} for exception
     */
    public abstract SopelStatus getSopelStatus();
}
