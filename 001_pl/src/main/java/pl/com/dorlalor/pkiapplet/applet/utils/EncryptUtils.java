/*
 * Encrypts a byte array with an RSA public key given as an X.509-encoded key spec. The spec is
 * turned into a PublicKey, and a single Cipher.doFinal call encrypts the whole input.
 */
package pl.com.dorlalor.pkiapplet.applet.utils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class EncryptUtils {

	public static byte[] encryptBytesWithRsa(X509EncodedKeySpec x509EncodedKeySpec, byte[] bytesToEncrypt)
			throws NoSuchProviderException,NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

		// Later calls add nothing, since Security.addProvider skips a provider that is already
		// installed.
		Security.addProvider(new BouncyCastleProvider());
		
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
		
		// Only the algorithm is named, so mode and padding are the chosen provider's defaults.
		Cipher rsa = Cipher.getInstance("RSA");
		rsa.init(Cipher.ENCRYPT_MODE, publicKey);
		byte[] encryptedBytes = rsa.doFinal(bytesToEncrypt);
		
		return encryptedBytes;
	}
	
}
