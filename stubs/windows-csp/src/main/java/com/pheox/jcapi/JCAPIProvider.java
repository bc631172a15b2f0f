/*
 * Stand-in for the Windows CSP access of 001_pl (a JNI front for a Windows DLL, and the closed Pheox
 * JCAPI provider): there is no Windows CryptoAPI here. The native library is not there, no CSP is
 * listed, and asking for a CSP key or certificate is refused.
 */
package com.pheox.jcapi;

import java.security.Provider;

/** The "JCAPI" provider, with no services: the Windows store key store (msks-MY) does not exist here. */
public class JCAPIProvider extends Provider {

    public JCAPIProvider() {
        super("JCAPI", "1.0", "Windows CryptoAPI stand-in (no Windows store here)");
    }
}
