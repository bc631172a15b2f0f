/*
 * Failure codes for the module; the tests expect INVALID_SIGNING_PARAMS as the answer's code for
 * an unsupported format.
 */
package kz.gov.quaberex.osgi.layer.bundle.basics.exception;

import kz.gov.quaberex.osgi.layer.exception.Failure;

/** The basics module's failures. */
public enum BasicsFailure implements Failure {
    CSR_GENERATING_FAILURE, SIGNING_FAILURE, INVALID_SIGNING_PARAMS, CERTIFICATE_PARSING_FAILURE
}
