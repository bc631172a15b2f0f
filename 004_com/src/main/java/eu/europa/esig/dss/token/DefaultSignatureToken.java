/*
 * Wraps one PKCS#12 token shared by every instance. The first constructor call in the process
 * opens it under a class lock, so concurrent first calls cannot open it twice. Later instances
 * only forward key store and protection lookups to it.
 */
package eu.europa.esig.dss.token;

import eu.europa.esig.dss.DSSException;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;

/**
 * The system key store of the agent where the operating system has none (Linux and others): the
 * PKCS#12 file named by {@code dropnsign.pkcs12.file} (default {@code ~/.dropnsign/signature.p12}),
 * with the password {@code dropnsign.keystore.password}. The store is opened once per process.
 */
public class DefaultSignatureToken extends AbstractKeyStoreTokenConnection {

	private static AbstractKeyStoreTokenConnection store;

	public DefaultSignatureToken() throws IOException {
		synchronized (DefaultSignatureToken.class) {
			if (store == null) {
				// Both properties are read only on that first call; changing them afterwards has
				// no effect on the open store.
				String password = System.getProperty("dropnsign.keystore.password", "");
				store = new Pkcs12SignatureToken(new File(System.getProperty("dropnsign.pkcs12.file",
						new File(new File(System.getProperty("user.home"), ".dropnsign"), "signature.p12").getPath())), password);
			}
		}
	}

	@Override
	KeyStore getKeyStore() throws DSSException {
		return store.getKeyStore();
	}

	@Override
	KeyStore.ProtectionParameter getKeyProtectionParameter() {
		return store.getKeyProtectionParameter();
	}

	/**
	 * close leaves the shared store open, since other instances still forward to it.
	 */
	@Override
	public void close() {
	}
}
