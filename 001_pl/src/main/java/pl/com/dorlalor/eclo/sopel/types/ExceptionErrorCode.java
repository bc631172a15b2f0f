/*
 * Failure categories for arguments, input documents, signature format, timestamping, revocation
 * data, and a general case.
 */
package pl.com.dorlalor.eclo.sopel.types;

/**
 * Enumerator mozliwych wyjatkow.
 */
public enum ExceptionErrorCode {

  INVALID_ARGUMENTS, INVALID_INPUT_DOCUMENT, INVALID_SIGNATURE_FORMAT, INPUT_DOCUMENT_NOT_SIGNED, TIMESTAMPING_ERROR, REVOCATION_MISSING, GENERAL_ERROR;

}
