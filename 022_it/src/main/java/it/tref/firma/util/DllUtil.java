/*
 * Registers the provider at most once per JVM, so repeated calls add nothing. Providers already
 * installed keep their positions, and BC is appended after them.
 */
package it.tref.firma.util;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Loads the cryptographic libraries the client signs with: the BouncyCastle provider ("BC") that
 * the CMS building and the certificate stores name.
 */
public class DllUtil {

	public static void loadDll() {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
}
