/*
 * Source of revocation data: not available, CRL, OCSP or unknown.
 */
package pl.com.dorlalor.eclo.sopel.types;

public enum SopelRevocationType {
	NOT_AVAILABLE,
	CRL, OCSP,
	UNKNOWN
}
