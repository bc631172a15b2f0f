package eu.europa.esig.dss.token;

import eu.europa.esig.dss.DSSException;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;

/**
 * The system key store of the agent where the operating system has none (Linux and others):
 * a PKCS#11 token when the setting {@code dropnsign.pkcs11.library} names its library, else the
 * PKCS#12 file named by {@code dropnsign.pkcs12.file} (default {@code ~/.dropnsign/signature.p12}).
 * {@code dropnsign.keystore.password} is the PIN or the file's password. The store is opened once per process.
 */
public class DefaultSignatureToken extends AbstractKeyStoreTokenConnection {

	private static AbstractKeyStoreTokenConnection store;

	public DefaultSignatureToken() throws IOException {
		synchronized (DefaultSignatureToken.class) {
			if (store == null) {
				String password = System.getProperty("dropnsign.keystore.password", "");
				String library = System.getProperty("dropnsign.pkcs11.library");
				store = library != null ? new Pkcs11SignatureToken(library, password.toCharArray())
						: new Pkcs12SignatureToken(new File(System.getProperty("dropnsign.pkcs12.file",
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

	@Override
	public void close() {
	}
}
