/*
 * Stand-in for the API of the desktop "layer" host (an OSGi program, not rebuilt here) that loads
 * and calls 003_kz's basics module: only what the module uses.
 */
package kz.gov.quaberex.osgi.layer.exception;

/** A failure of a module's method, reported to the caller with its code. */
public class CommonException extends RuntimeException {

    private final Failure failure;

    public CommonException(Failure failure) {
        super(failure.name());
        this.failure = failure;
    }

    public CommonException(Failure failure, Throwable cause) {
        super(failure.name(), cause);
        this.failure = failure;
    }

    public Failure getFailure() {
        return failure;
    }
}
