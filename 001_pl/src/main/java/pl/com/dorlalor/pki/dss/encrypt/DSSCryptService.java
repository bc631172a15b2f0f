package pl.com.dorlalor.pki.dss.encrypt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.security.encryption.XMLEncryptionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import pl.com.dorlalor.eclo.sopel.exceptions.EncryptionSopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.SopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.SopelGeneralError;
import pl.com.dorlalor.eclo.sopel.types.SopelEncType;
import pl.com.dorlalor.eclo.sopel.types.SopelFile;
import pl.com.dorlalor.eclo.sopel.utils.SopelXmlFile;

public class DSSCryptService {

	private static final Logger log = LoggerFactory.getLogger(DSSCryptService.class);
	
	public DSSCryptService() {
	}

	/**
	 * Encrypts the fileToEncrypt with given SopelEncType and a list
	 * of certificates.
	 *
	 * @param fileToEncrypt File (see: {@link SopelFile}) which will be encrypted
	 * @param encType SopelEncType encryption scheme used for encryption
	 * @param certificates List of X509Certificates used with symmetric encryption key
	 * @return Encrypted SopelFile
	 * @throws SopelEx SopelEx Exception
	 */
	public SopelXmlFile encrypt(SopelFile fileToEncrypt, SopelEncType encType, List<X509Certificate> certificates)
			throws SopelEx {
		// XML parsing and encryption errors become EncryptionSopelEx and IO errors become
		// SopelGeneralError. A SopelEx thrown inside is rethrown unchanged.
		try {
			log.debug("Encrypting file: '{}'", fileToEncrypt.getName());

			SopelXmlFile fileDoc = new SopelXmlFile(fileToEncrypt);
			// A new EncryptProcess per call, because its constructor generates a fresh symmetric
			// key and it keeps per-file state.
			EncryptProcess encProcess = new EncryptProcess(encType);
			String xmlContent = encProcess.encrypt(fileDoc, certificates);

			// Encoded as UTF-8, the default for XML without a declaration.
			return new SopelXmlFile(fileDoc.getName(), xmlContent.getBytes(StandardCharsets.UTF_8));

		} catch (XMLEncryptionException | ParserConfigurationException ex) {
			throw new EncryptionSopelEx("Error when executing XML encryption", ex);
		} catch (SAXException ex) {
			throw new EncryptionSopelEx("Error during XML parsing", ex);
		} catch (IOException ex) {
			throw new SopelGeneralError("Error during IO operations", ex);
		}
	}

    /**
     * Decrypts the fileToDecrypt and returns the decrypted bytes.
     *
     * The decryptionKey is used as decryption key.
     *
     * @param fileToDecrypt File (see: {@link SopelFile}) which will be decrypted
     * @param decryptionKey decryption key
     * @return Decrypted bytes
     * @throws SopelEx Thrown by exceptions occurring during 
     * the decryption of this file.
     */

	public byte[] decrypt(SopelFile fileToDecrypt, PrivateKey decryptionKey) throws SopelEx {
		log.debug("Decrypting file '" + fileToDecrypt.getName() + "'");

		try {
			SopelXmlFile fileDoc = new SopelXmlFile(fileToDecrypt);
			// The result only decides whether to log. Decryption goes on either way.
			if (fileDoc.removeDoubleSopelFileEnvelope()) {
				log.debug("File to decrypt contained nested <sopelFile> structures. Removed first one");
			}
			DecryptProcess decProcess = new DecryptProcess(decryptionKey);
			return decProcess.decrypt(fileDoc);

		} catch (ParserConfigurationException ex) {
			throw new EncryptionSopelEx("Xml parser error", ex);
		} catch (XMLEncryptionException ex) {
			throw new EncryptionSopelEx("Error during XML encryption", ex);
		} catch (SAXException ex) {
			throw new EncryptionSopelEx("Error during XML parsing", ex);
		} catch (IOException ex) {
			throw new SopelGeneralError("Error during IO operations", ex);
		}
	}

}
