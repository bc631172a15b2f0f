/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.kalkan.jce.provider;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/** The "KALKAN" provider: BouncyCastle's services (key stores, signatures, key pairs, cert paths) under this name. */
public class KalkanProvider extends Provider {

    public static final String PROVIDER_NAME = "KALKAN";

    public KalkanProvider() {
        super(PROVIDER_NAME, "1.0", "Kalkan stand-in over BouncyCastle");
        for (Service service : new BouncyCastleProvider().getServices()) {
            putService(new Service(this, service.getType(), service.getAlgorithm(), service.getClassName(), null, null));
        }
    }
}
