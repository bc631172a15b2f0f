/*
 * Finer certificate states, stored in SopelCertificateInfo beside its summary status.
 */
package pl.com.dorlalor.eclo.sopel.types;

public enum CertificateDetailedStatus {
	VALID, REVOKED, HOLD, EXPIRED, NOT_YET_VALID, NO_CERTIFICATE_CHAIN, BAD_OR_UNKNOWN_CERT, REVOKE_CA, UNKNOWN;
	
}
