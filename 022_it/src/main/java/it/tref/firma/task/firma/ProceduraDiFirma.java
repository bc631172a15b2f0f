package it.tref.firma.task.firma;

import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import it.tref.firma.data.FileByFirma;
import it.tref.firma.data.Firma;
import it.trento.comune.j4sign.pkcs11.PKCS11Signer;
import it.trento.comune.j4sign.pkcs11.PKCS11SignerWrapper;

import java.io.IOException;
import java.security.cert.X509Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Signs one file with a PKCS#11 token: it builds the digest, signs it on the card with the PIN,
 * and then closes the CMS. The outcome is reported through the esito of FileByFirma.
 */
public class ProceduraDiFirma {

	private static final Logger _log = LoggerFactory.getLogger(ProceduraDiFirma.class);

	private X509Certificate x509Certificate;
	private byte[] file;
	private byte[] certID;
	private char[] pin;

	public ProceduraDiFirma(X509Certificate x509Certificate, byte[] file, byte[] certID, char[] pin) {
		this.x509Certificate = x509Certificate;
		this.file = file;
		this.certID = certID;
		this.pin = pin;
	}

	public FileByFirma firma() {

		FileByFirma fileByFirma = new FileByFirma();

		InizializzazioneFirma inizializzazioneFirma = new InizializzazioneFirma(x509Certificate);
		// Inizializza la firma restituendo l'hash contenuto nel file
		// passato
		// in base 64
		byte[] fileDigest = inizializzazioneFirma.init(file);
		// A null digest ends the procedure with esito false, without opening the card.
		if (fileDigest != null) {
			byte[] encFileSigned = null;
			// A questo punto abbiamo l'encoded digest che può essere letto
			// dal componente di firma esterno. Dopo la firma
			// mediante inserimento PIN sarà restituito dal componente di
			// firma esterno sotto forma di:
			// - digest crittografato
			// - certificato del firmatario
			Firma firma = applicaFirma(fileDigest, certID, inizializzazioneFirma.getEncodedDigest(), pin);
			// Controlla se durante l'applicazione della firma sono stati
			// riscontrate anomalie
			if (firma.getErrorMessage() != null) {
				// Ci sono stati errori, l'esito è fallito
				fileByFirma.setEsito(false);
				// Only errors from PIN entry, or from a missing certID, set a message. Exceptions
				// after login are just logged, so they show up below as null bytes.
				_log.error("Errore durante la firma, {}", firma.getErrorMessage());
			}
			else {
				byte[] certificateFIle = firma.getCertBytes(); // certificate
				// bytes
				byte[] encryptedDigest = firma.getEncDigestBytes();
				// One or both arrays are null when no key handle above zero was found, or when a
				// token call after login threw.
				if (encryptedDigest != null && certificateFIle != null) {
					// chiudiamo la signature
					inizializzazioneFirma.closeSignature(certificateFIle, encryptedDigest);
					// On failure, the reason is in getCloseSignatureErrorReason.
					if (!inizializzazioneFirma.isCloseSignatureCmsOk()) {
						// c'è stato un errore durante la chiusura della
						// signature
						_log.error("Firma non riuscita");
					}
					else {
						try {
							// The DER encoding of the whole CMS SignedData becomes the signed
							// file.
							encFileSigned = inizializzazioneFirma.getCloseSignatureCms().getEncoded();
							fileByFirma.setFile(encFileSigned);
							fileByFirma.setEsito(true);
						}
						catch (IOException e1) {
							fileByFirma.setEsito(false);
							_log.error("Errore recupero file");
						}
					}
				}
				else {
					fileByFirma.setEsito(false);
					_log.error("Certificato non valido");
				}
			}
		}
		else {
			fileByFirma.setEsito(false);
			// there's no digest
			_log.error("Errore inizializzazione firma ha reso null");
		}

		return fileByFirma;
	}

	private Firma applicaFirma(byte[] file, byte[] certID, String encodedDigest, char[] pin) {

		// -1 marks "not found". certHandle is only ever logged.
		long certHandle = -1;
		long privateKeyHandle = -1;
		boolean firmato = false;
		Firma firma = new Firma();
		_log.debug("Accesso alla carta");

		// Creo l'oggetto di classe PKCS11Signer
		_log.debug("Digest is set, will use CKM_RSA_PKCS mechanism");
		PKCS11Signer signer = PKCS11SignerWrapper.getInstance().getPkcs11Signer(null);
		// set mechanism
		signer.setMechanism(PKCS11Constants.CKM_RSA_PKCS);

		// Entro nella logica di firma
		_log.debug("Generazione della firma");
		// Provo ad eseguire la login
		try {
			try {
				signer.openSession(pin);
				// firmato means the session opened, not that anything was signed. It gates the key
				// search and the logout.
				firmato = true;
			}
			// Catturo un'eccezione di tipo TokenException legata
			// all'input del
			// PIN
			catch (TokenException ex) {
				// Recupero il messaggio
				_log.debug("Messaggio helper.openSession(): {}",ex.getMessage());
				// PIN_INCORRECT is matched on toString, with or without the exception class
				// prefix. The other codes are matched on getMessage.
				if (ex.toString().startsWith("iaik.pkcs.pkcs11.wrapper.PKCS11Exception: CKR_PIN_INCORRECT")
						|| ex.toString().startsWith("CKR_PIN_INCORRECT")) {
					// Messaggio in caso di PIN sbagliato
					firma.setErrorMessage("PIN sbagliato");
				}
				else if (ex.getMessage().startsWith("CKR_PIN_LOCKED")) {
					firma.setErrorMessage("PIN bloccato");
				}
				else if (ex.getMessage().startsWith("CKR_PIN_LEN_RANGE")) {
					firma.setErrorMessage("PIN sbagliato: lunghezza sbagliata");
				}
				else if (ex.getMessage().startsWith("CKR_TOKEN_NOT_RECOGNIZED")) {
					firma.setErrorMessage("CKR_TOKEN_NOT_RECOGNIZED");
				}
				else if (ex.getMessage().startsWith("CKR_FUNCTION_FAILED")) {
					firma.setErrorMessage("CKR_FUNCTION_FAILED");
				}
				else if (ex.getMessage().startsWith("CKR_ARGUMENTS_BAD")) {
					firma.setErrorMessage("CKR_ARGUMENTS_BAD");
				}
				else {
					firma.setErrorMessage("PKCS11Exception:\n" + ex.getMessage() + ".");
				}
				_log.error("Error message: {}", firma.getErrorMessage());
			}
			// Se sono entrato senza problemi nella fase di login prosegui
			// con i successivi passaggi
			if (firmato) {
				_log.debug("Searching objects from ID");
				// findSignatureKeyFromID
				if (certID != null) {
					// Only a handle above zero is used for signing. Otherwise encDigestBytes stays
					// null.
					privateKeyHandle = signer.findSignatureKeyFromID(certID);
					// Firmo con la chiave privata corrispondente
					if (privateKeyHandle > 0) {
						// è stata trovata una chiave privata da utilizzare
						// per la firma
						firma.setEncDigestBytes(signer.signDataSinglePart(privateKeyHandle, file));
					}
					// findCertificateFromID
					long currHandle = signer.findCertificateFromID(certID);
					_log.debug("Old certificate handle:\t" + certHandle);
					_log.debug("New certificate handle:\t" + currHandle);
					// The certificate is read for the same ID whether or not a key was found.
					firma.setCertBytes(signer.getDEREncodedCertificate(currHandle));
				}
				else {
					firma.setErrorMessage("Nessuna chiave privata corrisponde a quella troavata sul token");
					_log.debug("Nessuna chiave privata corrisponde a quella troavata sul token");
				}
			}
		}
		catch (TokenException e) {
			// Only logged, with no error message set on firma.
			_log.debug("sign()", e);
		}
		catch (IOException ioe) { // java.io.IOException: Could not
			// open slot 0
			_log.debug("error", ioe);
		}
		catch (UnsatisfiedLinkError ule) {
			_log.debug("error", ule);
		}

		// Se è stata eseguita l'operazione di login allora devo eseguire la
		// logout
		if (firmato && signer != null) {
			try {
				signer.logout();
			}
			catch (PKCS11Exception ex1) {
				_log.debug("Errore durante il log out");
			}
			_log.debug("User logged out.");
			signer = null;
			System.gc();
		}

		return firma;
	}

}
