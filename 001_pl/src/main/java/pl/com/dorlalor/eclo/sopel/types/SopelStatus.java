/*
 * Outcome codes: OPERATION_SUCCESS marks success, and each other constant names one failure kind,
 * such as an unsupported format or a certificate problem.
 */
package pl.com.dorlalor.eclo.sopel.types;

public enum SopelStatus {

    OPERATION_SUCCESS,
    UNSUPPORTED_SIGNATURE_FORMAT,
    UNSUPPORTED_SIGNATURE_DOCUMENT_TYPE,
    UNSUPPORTED_SIGNATURE_EXTENSION,
    ENCRYPTION_ERROR,
    DATA_ENCODING_ERROR,
    CERTIFICATE_ERROR,
    CRL_ERROR,
    ENCRYPTION_ALGORITHM_ERROR,
    ERROR_DURING_VERIFICATION_PROCESS,
    ORIGINAL_FILE_MISSING,
    INVALID_FILE,
    GENERAL_ERROR,
    NO_PERMISSION_FOR_KEY
}
