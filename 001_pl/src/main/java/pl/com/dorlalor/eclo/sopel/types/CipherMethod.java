/*
 * Key algorithm families: RSA, DSA and two ECDSA variants.
 */
package pl.com.dorlalor.eclo.sopel.types;

public enum CipherMethod {
	RSA,
	DSA,
	ECDSA,
	PLAIN_ECDSA
}
