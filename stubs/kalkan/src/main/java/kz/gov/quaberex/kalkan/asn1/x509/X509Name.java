/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.kalkan.asn1.x509;

import kz.gov.quaberex.kalkan.asn1.DERObjectIdentifier;

import java.util.Hashtable;
import java.util.Vector;

/** A distinguished name, from ordered attribute OIDs and their values, or from its text. */
@SuppressWarnings({ "rawtypes", "deprecation" })
public class X509Name extends org.bouncycastle.asn1.x509.X509Name {

    public static final DERObjectIdentifier CN = new DERObjectIdentifier("2.5.4.3");
    public static final DERObjectIdentifier O = new DERObjectIdentifier("2.5.4.10");
    public static final DERObjectIdentifier OU = new DERObjectIdentifier("2.5.4.11");

    public X509Name(Vector oids, Hashtable values) {
        super(oids, values);
    }

    public X509Name(String name) {
        super(name);
    }
}
