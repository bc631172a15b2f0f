/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.kalkan.asn1.knca;

import kz.gov.quaberex.kalkan.asn1.DERObjectIdentifier;

/** Object identifiers of the Kazakh national CA. */
public interface KNCAObjectIdentifiers {

    DERObjectIdentifier gost3411_2015_with_gost3410_2015_512 = new DERObjectIdentifier("1.2.398.3.10.1.1.2.3.2");
}
