/*
 * Signals a failed signature check, keeping the library exception as its cause.
 */
package cz.jalmenex.nevil.token.common.exception;

public class NevilTokenSignatureException extends NevilTokenException {

    public NevilTokenSignatureException(final Exception cause) {
        super("NEVIL Token signature is malformed", cause);
    }

}
