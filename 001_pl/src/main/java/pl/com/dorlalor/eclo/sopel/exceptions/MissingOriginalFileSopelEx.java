package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.SopelStatus;

/**
 * Signals problem when original input document is needed to perform operation but it is
 * not present.
 */
public class MissingOriginalFileSopelEx extends SopelEx {
    private static final long serialVersionUID = 1L;

    public MissingOriginalFileSopelEx() {
        super();
    }

    public MissingOriginalFileSopelEx(String message) {
        super(message);
    }

    public MissingOriginalFileSopelEx(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Status is fixed to ORIGINAL_FILE_MISSING. There is no cause-only constructor, so a message
     * is expected whenever a cause is given.
     */
    @Override
    public SopelStatus getSopelStatus() {
        return SopelStatus.ORIGINAL_FILE_MISSING;
    }
}
