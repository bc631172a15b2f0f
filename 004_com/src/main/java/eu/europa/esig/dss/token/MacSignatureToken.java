/*
 * Opens the macOS keychain through the KeychainStore type on every request, loading it with no
 * stream or password. Every entry gets the same fixed protection password.
 */
package eu.europa.esig.dss.token;

import eu.europa.esig.dss.DSSException;

import java.security.KeyStore;

/**
 * The macOS keychain (KeychainStore of the Apple provider) as a signature token.
 */
public class MacSignatureToken extends AbstractKeyStoreTokenConnection {

	@Override
	KeyStore getKeyStore() throws DSSException {
		try {
			KeyStore keyStore = KeyStore.getInstance("KeychainStore");
			keyStore.load(null, null);
			return keyStore;
		} catch (Exception e) {
			// Any failure, for example no provider offering KeychainStore, becomes a DSSException.
			throw new DSSException("Unable to load the keychain", e);
		}
	}

	@Override
	KeyStore.ProtectionParameter getKeyProtectionParameter() {
		return new KeyStore.PasswordProtection("-".toCharArray());
	}

	@Override
	public void close() {
	}
}
