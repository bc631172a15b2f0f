/*
 * Signals an expired token, keeping the library's expiry exception as its cause.
 */
package cz.jalmenex.nevil.token.common.exception;

public class NevilTokenExpiredException extends NevilTokenException {

    public NevilTokenExpiredException(final Exception cause) {
        super("NEVIL Token has expired", cause);
    }

}
