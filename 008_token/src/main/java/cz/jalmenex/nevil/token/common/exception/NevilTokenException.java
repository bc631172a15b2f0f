/*
 * Unchecked base for token errors whose message is a String.format pattern filled from the
 * optional arguments, so literal percent signs need %%.
 */
package cz.jalmenex.nevil.token.common.exception;

public class NevilTokenException extends RuntimeException {

    public NevilTokenException(final String messageFormat, final String ...messageArguments) {
        super(String.format(messageFormat, (Object[]) messageArguments));
    }

    public NevilTokenException(final String messageFormat, final Throwable cause, final String ...messageArguments) {
        super(String.format(messageFormat, (Object[]) messageArguments), cause);
    }

}
