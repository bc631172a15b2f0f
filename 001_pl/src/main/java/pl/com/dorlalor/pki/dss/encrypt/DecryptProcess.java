/*
 * Decrypts a SopelXmlFile with a private key using Apache Santuario XMLCipher and returns the
 * plaintext bytes. It takes the first xenc:EncryptedData element under the file's content element
 * and decrypts it in place in the DOM. It then reads the content bytes back and Base64-decodes
 * them when they hold no '<'. If there is no EncryptedData element but the root is a sopelFile
 * with a content child, the text of that child is parsed as a new file and decryption is retried
 * on it.
 */
package pl.com.dorlalor.pki.dss.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.Optional;

import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.encryption.XMLEncryptionException;
import org.apache.xml.security.utils.EncryptionConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.dorlalor.eclo.sopel.exceptions.EncryptionSopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.InvalidFileSopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.SopelEx;
import pl.com.dorlalor.eclo.sopel.utils.SopelXmlFile;

/**
 * Class provides a mechanism for decryption with DSS
 * 
 *
 */
class DecryptProcess {

	private final static Logger log = LoggerFactory.getLogger(DecryptProcess.class);

	private Key decryptionKey;
    
	DecryptProcess(PrivateKey decryptionKey) {
		// Santuario must be initialised before any XMLCipher is created.
		Init.init();
		this.decryptionKey = decryptionKey;
	}
	
	byte[] decrypt(SopelXmlFile fileDoc) throws XMLEncryptionException, SopelEx {
		XMLCipher xmlCipher = XMLCipher.getInstance();
		// No data key is given here; the key set by setKEK is used to unwrap the EncryptedKey
		// carried in the element's KeyInfo.
		xmlCipher.init(XMLCipher.DECRYPT_MODE, null);

		// Find EncryptedData item
		Node encryptedDataNode = fileDoc.getContentElement()
				.getElementsByTagNameNS(EncryptionConstants.EncryptionSpecNS, "EncryptedData").item(0);

		Element encryptedDataElement = (Element) encryptedDataNode;

		// item(0) returns null when no EncryptedData exists under the content element.
		if (encryptedDataElement == null) {
			if (isSopelFileStructure(fileDoc)) {
				// This recurses, so nested sopelFile wrappers are peeled one per call until an
				// EncryptedData is found or no content child remains.
				return decrypt(extractContentFromSopelFile(fileDoc));
			}
			throw new InvalidFileSopelEx(String.format("Could not find %s tag in input file", "EncryptedData"));
		}

		if (decryptionKey != null) {
			xmlCipher.setKEK(decryptionKey);
		} else {
			log.warn("decryptionKey is null");
		}

		try {
			// doFinal replaces the EncryptedData element with its decrypted content, which is why
			// getContentBytes afterwards yields plaintext.
			xmlCipher.doFinal(fileDoc.getDocument(), encryptedDataElement);
			log.info("File '{}' successfully decrypted", fileDoc.getName());

			return debaseIfNecessary(fileDoc.getContentBytes());
		} catch (Exception ex) {
			log.error(ex.toString());
			throw new EncryptionSopelEx("Error decrypting file " + fileDoc.getName(), ex);
		}
	}
	
	private SopelXmlFile extractContentFromSopelFile(SopelXmlFile fileDoc) throws SopelEx {
		try {
			// When no content node exists, get() throws NoSuchElementException, which is turned
			// into EncryptionSopelEx below.
			Node contentNode = findContentNode(fileDoc.getDocument()).get();
			return new SopelXmlFile(fileDoc.getName(), contentNode.getTextContent().getBytes(StandardCharsets.UTF_8));
		} catch (Exception ex) {
			log.error(ex.toString());
			throw new EncryptionSopelEx("Przesłany plik nie jest w formacie xenc:EncryptedData");
		}
	}
	
	private static boolean isSopelFileStructure(SopelXmlFile fileDoc) {
		Document doc = fileDoc.getDocument();
		if (doc == null || doc.getFirstChild() == null) {
			return false;
		}
		// Only the document's first child is checked, so a leading comment node before the root
		// makes this false.
		if (!"sopelFile".equals(doc.getFirstChild().getNodeName())) {
			return false;
		}

		Optional<Node> contentNode = findContentNode(doc);

		return contentNode.isPresent();
	}
	
	/**
	 * Searches only the direct children of the first node and returns the first one named content.
	 */
	private static Optional<Node> findContentNode(Document doc) {
		Node sopelFileNode = doc.getFirstChild();
		NodeList childNodes = sopelFileNode.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			if ("content".equals(childNodes.item(i).getNodeName())) {
				return Optional.of(childNodes.item(i));
			}
		}
		return Optional.empty();
	}
	
	/**
	 * Debases content if it was base64 encoded, otherwise returns it unchanged.
	 *
	 * @param contentBytes data to debase
	 * @return debased data or the same data if not base64 encoded
	 */
	static byte[] debaseIfNecessary(byte[] contentBytes) {
		if (contentBytes == null) {
			return contentBytes;
		}
		// Any '<' byte marks the data as raw. For example "<a/>" is returned unchanged, while
		// "PGEvPg==" is decoded to "<a/>".
		if (foundXmlChar(contentBytes)) { // is raw text
			return contentBytes;
		} else {
			return Base64.getDecoder().decode(contentBytes);
		}
	}

	/**
	 * An empty array yields false, so empty input goes to the decoder and comes back empty.
	 */
	static boolean foundXmlChar(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == '<') {
				return true;
			}
		}
		return false;
	}

	
	
}
