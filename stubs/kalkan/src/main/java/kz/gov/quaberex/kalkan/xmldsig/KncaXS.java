/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.kalkan.xmldsig;

/** Prepares XML security; the JDK's XML signature API needs no set-up, so there is nothing to load. */
public class KncaXS {

    public static void loadXMLSecurity() {
        // the JDK's javax.xml.crypto.dsig is ready as it is
    }
}
