/*
 * Stand-in for the Windows CSP access of 001_pl (a JNI front for a Windows DLL, and the closed Pheox
 * JCAPI provider): there is no Windows CryptoAPI here. The user's "MY" store and its CSP keys are
 * kept in a PKCS#12 file instead (setting csp.store, default ~/.csp/MY.p12): one CSP is listed, it
 * makes RSA keys with self-signed certificates there, and installed certificates join their keys.
 * The native library itself is not there.
 */
package com.pheox.jcapi;

import java.security.Provider;

/** The "JCAPI" provider: the Windows "MY" store as key store msks-MY. */
public class JCAPIProvider extends Provider {

    public JCAPIProvider() {
        super("JCAPI", "1.0", "Windows CryptoAPI stand-in (the MY store in a PKCS#12 file)");
        put("KeyStore.msks-MY", MsksMyKeyStore.class.getName());
    }
}
