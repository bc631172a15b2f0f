/*
 * Stand-in for the API of the desktop "layer" host (an OSGi program, not rebuilt here) that loads
 * and calls 003_kz's basics module: only what the module uses.
 */
package kz.gov.quaberex.osgi.layer.exception;

/** A module's failure kind, reported to the caller by its code. */
public interface Failure {

    String name();
}
