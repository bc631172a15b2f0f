/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.provider.utils.model;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/** A signer: private key, certificate and chain. */
public class SigningEntity {

    private final PrivateKey key;
    private final X509Certificate certificate;
    private final List<X509Certificate> chain;

    public SigningEntity(PrivateKey key, X509Certificate certificate, List<X509Certificate> chain) {
        this.key = key;
        this.certificate = certificate;
        this.chain = chain;
    }

    public PrivateKey getKey() {
        return key;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public List<X509Certificate> getChain() {
        return chain;
    }
}
