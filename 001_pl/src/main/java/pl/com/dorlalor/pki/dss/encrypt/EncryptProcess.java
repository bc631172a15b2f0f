package pl.com.dorlalor.pki.dss.encrypt;

import java.security.Key;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.EncryptedData;
import org.apache.xml.security.encryption.EncryptedKey;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.encryption.XMLEncryptionException;
import org.apache.xml.security.keys.KeyInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.CertificateSopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.EncodingSopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.EncryptionSopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.SopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.WrongAlgorithmSopelEx;
import pl.com.dorlalor.eclo.sopel.types.SopelEncType;
import pl.com.dorlalor.eclo.sopel.utils.CryptoUtils;
import pl.com.dorlalor.eclo.sopel.utils.SopelXmlFile;
import pl.com.dorlalor.pki.dss.utils.DSSUtils;

/**
 * Class provides a mechanism for encryption with DSS.
 */
class EncryptProcess {
	
	private static final Logger log = LoggerFactory.getLogger(EncryptProcess.class);
	private SopelEncType encType;
	private XMLCipher xmlCipher;
	private SopelXmlFile fileDoc;
	private Key symmetricKey;

	/**
	 * One instance per file: the symmetric key made here is the one every recipient's EncryptedKey
	 * wraps.
	 */
	EncryptProcess(SopelEncType encType) throws XMLEncryptionException, WrongAlgorithmSopelEx {
		Init.init();
		this.encType = encType;
		createXmlCipher();
	}

	String encrypt(SopelXmlFile fileToEncrypt, List<X509Certificate> certificates)
			throws XMLEncryptionException, SopelEx {
		// fileDoc must be set first, because KeyInfo and every EncryptedKey are created in its
		// Document.
		this.fileDoc = fileToEncrypt;
		prepareEncryption(certificates);
		return doEncrypt();
	}

	/**
	 * Creates DSS XMLCipher used for encryption.
	 *
	 * @throws XMLEncryptionException Exception returned by DSS
	 * @throws WrongAlgorithmSopelEx Exception thrown when the key
	 * cannot be generated
	 */
	private void createXmlCipher() throws XMLEncryptionException, WrongAlgorithmSopelEx {
		String algorithmURI = DSSUtils.getAlgorithmURI(encType);
		XMLCipher xmlCipher = XMLCipher.getInstance(algorithmURI);

		// The key must exist before init, because the data cipher and encryptKey both use this
		// same key.
		symmetricKey = generateDataEncryptionKey();
		xmlCipher.init(XMLCipher.ENCRYPT_MODE, symmetricKey);
		this.xmlCipher = xmlCipher;
	}

	/**
	 * Adds encryption information to DSS XMLCipher instance
	 * before final stage of encryption. Adds an encrypted key
	 * for each certificate in the list. The fileDoc object
	 * should be set before the call to this method.
	 *
	 * @param certificates recipient certificates
	 * @throws XMLEncryptionException Exception returned by DSS
	 * @throws SopelEx Exception thrown when key encryption fails
	 * 
	 */
	private void prepareEncryption(List<X509Certificate> certificates) 
		throws XMLEncryptionException, SopelEx {
		EncryptedData encryptedData = xmlCipher.getEncryptedData();
		KeyInfo keyInfo = new KeyInfo(fileDoc.getDocument());

		// Each certificate wraps the same symmetric key, so any one recipient's private key can
		// decrypt. One bad certificate aborts the whole encryption. An empty list gives a KeyInfo
		// with no keys.
		for (X509Certificate certString : certificates) {
			EncryptedKey encryptedKey = encryptKey(certString);
			log.debug("Adding encrypted key of length: {} with sym key length: {}", 
					encryptedKey.getCipherData().getCipherValue().getValue().length(),
					symmetricKey.getEncoded().length);
			log.trace("encryptedKey base64 : {}\ncertString          : {}",
					encryptedKey.getCipherData().getCipherValue().getValue(),
					certString);
			keyInfo.add(encryptedKey);
		}

		encryptedData.setKeyInfo(keyInfo);
	}

	/**
	 * Executes the final stage of encryption. Encrypts the content element with 
	 * generated symmetric key. Returns encrypted fileDoc XML as String.
	 *
	 * @return Encrypted XML as String object
	 * @throws EncryptionSopelEx Exception thrown when DSS throws an exception.
	 */
	private String doEncrypt() throws EncryptionSopelEx {
		
		try {
			// include only content of element to encrypt.
			xmlCipher.doFinal(
					fileDoc.getDocument(),
					fileDoc.getContentElement(),
					true
			);

			log.info("File '" + fileDoc.getName() + "' encrypted");
			return fileDoc.getXmlContent(true);
			
		} catch (Exception ex) {
			throw new EncryptionSopelEx("Function XMLCipher.doFinal failed", ex);
		}
	}

	/**
	 * Encrypts the symmetric key used for data encryption
	 * with a specific X509 certificate using RSA PKCS1 v1.5.
	 * Returns newly created EncryptedKey object. The fileDoc
	 * object should be set before the call to this method.
	 *
	 * @param cert X509 certificate used to encrypt key
	 * @return Encrypted key in EncryptedKey object
	 * @throws SopelEx Exception thrown by XMLCipher
	 *   or certificate validation
	 */
	private EncryptedKey encryptKey(X509Certificate cert) throws SopelEx {
		String fileName = fileDoc.getName();
		// Keeps a value for the error logs if reading the subject name fails.
		String certName = "-";
		try {
			certName = cert.getSubjectDN().getName();
			// Expired or not-yet-valid certificates throw CertificateException subclasses, which
			// the catch below turns into CertificateSopelEx.
			cert.checkValidity(new Date()); //throws CertificateExpiredException, CertificateNotYetValidException
			log.trace("Encrypting symmetric key for file '{}' with certificate issued for '{}'", fileName, certName);

			Key kek = cert.getPublicKey();

			String algorithmURI = XMLCipher.RSA_v1dot5;
			XMLCipher keyCipher = XMLCipher.getInstance(algorithmURI);
			keyCipher.init(XMLCipher.WRAP_MODE, kek);

			EncryptedKey encryptedKey = keyCipher.encryptKey(fileDoc.getDocument(), symmetricKey);

			String certPem = CryptoUtils.convertToPem(cert);
			// The recipient attribute carries the whole PEM certificate.
			encryptedKey.setRecipient(certPem);
			return encryptedKey;

		} catch (XMLEncryptionException ex) {
			log.error("Error while trying to encrypt symmetric key with certificate issued for '{}': {}",
					certName, ex.toString());
			throw new EncodingSopelEx(ex);
			
		} catch(CertificateException ex) {
			log.error("Error while trying to encrypt symmetric key with certificate issued for '{}': {}",
					certName, ex.toString());
			throw new CertificateSopelEx(ex);
		}
		
	}

	/**
	 * Generates new symmetric key.
	 *
	 * @return Generated symmetric key
	 * @throws WrongAlgorithmSopelEx Exception thrown when
	 * the key generator cannot be created or initialized
	 */
	private SecretKey generateDataEncryptionKey() throws WrongAlgorithmSopelEx {
		try {
			KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
			// The AES KeyGenerator accepts 128, 192 or 256. Any other size throws, and that is
			// wrapped as WrongAlgorithmSopelEx.
			int keySize = encType.keySize();
			keyGenerator.init(keySize);

			return keyGenerator.generateKey();
		} catch (Exception e) {
			throw new WrongAlgorithmSopelEx(e);
		}
	}
	
}
