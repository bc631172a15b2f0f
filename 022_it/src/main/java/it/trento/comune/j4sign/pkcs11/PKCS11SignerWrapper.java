/*
 * Keeps one shared PKCS11Signer for the process and rebuilds it only when a different non-empty
 * library path is requested, finalizing the previous signer first. getInstance lazily creates the
 * wrapper, getPkcs11Signer returns or replaces the cached signer, and clean finalizes it and drops
 * the wrapper.
 */
package it.trento.comune.j4sign.pkcs11;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PKCS11SignerWrapper implements Serializable {

	private static final long serialVersionUID = -9176413151105573553L;
	private static final Logger _log = LoggerFactory.getLogger(PKCS11SignerWrapper.class);

	private static PKCS11SignerWrapper instance = null;

	private PKCS11Signer pkcs11Signer = null;
	private String cryptoki = null;

	public static PKCS11SignerWrapper getInstance() {
		if (instance == null) {
			instance = new PKCS11SignerWrapper();
		}
		return instance;
	}

	private PKCS11SignerWrapper() {

	}
	
	/**
	 * A null lib returns the cached signer, and the current path reuses it; for example "a.so"
	 * then "b.so" finalizes the "a.so" signer and builds a new one. Null comes back if none exists
	 * or construction failed.
	 */
	public PKCS11Signer getPkcs11Signer(String lib) {
		if (lib == null && pkcs11Signer != null) {
			return pkcs11Signer;
		}

		if (lib != null && !lib.isEmpty() && !StringUtils.equals(cryptoki, lib)) {
			try {
				// finalizza il vecchio pkcs11Signer se aperto
				if (pkcs11Signer != null && !pkcs11Signer.isLibFinalized()) {
					pkcs11Signer.libFinalize();
				}
				cryptoki = lib;
				// Clearing first means a failing constructor leaves null rather than the already
				// finalized old signer.
				pkcs11Signer = null;
				pkcs11Signer = new PKCS11Signer(this.cryptoki);
			} catch (Throwable e) {
				_log.error("Errore durante la creazione del PKCS11Signer utilizzando la libreria :{};", this.cryptoki, e);
			}
		}

		if (pkcs11Signer == null) {
			_log.error("Errore durante la chiamata del PKCS11Signer utilizzando la libreria :{};", this.cryptoki);
		}
		return pkcs11Signer;
	}

	public static void clean() {
		try {
			// finalizza il vecchio pkcs11Signer se aperto
			if (instance.pkcs11Signer != null && !instance.pkcs11Signer.isLibFinalized()) {
				instance.pkcs11Signer.libFinalize();
			}
		} catch (Throwable e) {
			_log.error("Errore durante il clean del PKCS11Signer;", e);
		}
		// The next getInstance call builds a fresh wrapper with no signer or library path.
		instance = null;
	}

}
