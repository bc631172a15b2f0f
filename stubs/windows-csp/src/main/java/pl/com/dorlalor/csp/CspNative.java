/*
 * Stand-in for the Windows CSP access of 001_pl (a JNI front for a Windows DLL, and the closed Pheox
 * JCAPI provider): there is no Windows CryptoAPI here. The native library is not there, no CSP is
 * listed, and asking for a CSP key or certificate is refused.
 */
package pl.com.dorlalor.csp;

import pl.com.dorlalor.csp.exception.CspNativeException;

public class CspNative {

    public static void loadNativeDll() {
        throw new UnsatisfiedLinkError("No Windows CSP library here");
    }

    public CspProvider[] enumProviders() {
        return new CspProvider[0];
    }

    public byte[] generateKeyAndSelfSignCert(String providerName, String friendlyName, byte[] utf8Dn) throws CspNativeException {
        throw new CspNativeException("No Windows CSP here", 2);
    }

    public void installCert(byte[] certificate) {
        throw new IllegalStateException("No Windows CSP here");
    }
}
