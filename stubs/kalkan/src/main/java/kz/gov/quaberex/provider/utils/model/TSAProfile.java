/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.provider.utils.model;

/** The time-stamping authority to ask: the setting kalkan.tsa.url (default: the national TSA). */
public class TSAProfile {

    public String getUrl() {
        return System.getProperty("kalkan.tsa.url", "http://tsp.quaberex.gov.kz");
    }
}
