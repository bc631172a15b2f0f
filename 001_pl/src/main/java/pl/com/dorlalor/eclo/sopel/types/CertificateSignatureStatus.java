/*
 * Three-valued result of a certificate signature check: valid, invalid or unknown.
 */
package pl.com.dorlalor.eclo.sopel.types;

public enum CertificateSignatureStatus {
	VALID,
	INVALID,
	UNKNOWN
}
