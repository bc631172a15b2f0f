package pl.com.dorlalor.provider.impl;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.utils.ComponentUtils;

/**
 * Klasa narzêdziowa wykonuj¹ca najczêœciej spotykane operacje realizowane 
 * na certyfikatach X.509 lub kluczach prywatnych.
 */
public class PkiUtils{

	private final static Logger log = LoggerFactory.getLogger(PkiUtils.class);

	/**
	 * Shared by every caller in the process. It sets the signing algorithm for PKCS#11 key
	 * generation as well as for certificate requests.
	 */
	private static String SIGN_ALGO = "SHA256WithRSA";

	public static void setSignAlgorithm(String signAlgo){
		SIGN_ALGO = signAlgo;
	}
	
	public static String getSignAlgorithm(){
		return SIGN_ALGO;
	}

	/**
	 * Generuje SHA1 hash certyfikatu
	 * @param cert certifikat do przetworzenia
	 * @return base64 hash certyfikatu lub null, gdy nie jest to X509Certificate
	 * @throws NoSuchAlgorithmException gdy nie obs³ugiwana jest funkcja skrótu
	 * @throws CertificateEncodingException gdy nie mo¿na zakodowaæ certyfikatu
	 */
	public static String getCertHashBase64(Certificate cert) throws NoSuchAlgorithmException, CertificateEncodingException{
		if(!(cert instanceof X509Certificate)){
			log.error("getCertHashBase64. certificate is not X509Certificate");
			return null;
		}
		X509Certificate c = (X509Certificate) cert;
		// The static type of c is X509Certificate, so this calls the other overload rather than
		// recursing. Non-X509 input already returned null above.
		return getCertHashBase64(c);
	}

	/**
	 * Generuje SHA1 hash certyfikatu
	 * @param cert certifikat do przetworzenia
	 * @return base64 hash certyfikatu
	 * @throws NoSuchAlgorithmException gdy nie obs³ugiwana jest funkcja skrótu
	 * @throws CertificateEncodingException gdy nie mo¿na zakodowaæ certyfikatu
	 */
	public static String getCertHashBase64(X509Certificate cert) throws NoSuchAlgorithmException, CertificateEncodingException{
		MessageDigest dig;
		// The SHA-1 digest is 20 bytes, so the result is always 28 Base64 characters ending in one
		// '='.
		dig = MessageDigest.getInstance("SHA1");
		dig.update(cert.getEncoded());
		byte[] digest = dig.digest();
		return Base64.toBase64String(digest);
	}
	
    /**
     * Podpsiuje ¿¹danie certyfikacyjne 
     * 
	 * @param privKey klucz prywatny
     * @param reqBuilder obiekt przetrzymuj¹ce zawartoœæ ¿¹dania certyfikacyjnego
	 * @param SignAlgo nazwa algorytmu podpisu do u¿ycia
	 * @return podpisane ¿¹danie certyfikacyjne; wyj¹tek IllegalStateException, gdy nie uda³o siê utworzyæ podpisuj¹cego
     */	    
    private static PKCS10CertificationRequest signRequest(
			PrivateKey privKey,
            PKCS10CertificationRequestBuilder reqBuilder,
			String SignAlgo)
	{
        JcaContentSignerBuilder signerBuilder = new JcaContentSignerBuilder(SignAlgo);
        ContentSigner signer = null;
        try {
            // A signer build failure is logged and rethrown as an unchecked exception with the same message.
            signer = signerBuilder.build(privKey);
        } catch (OperatorCreationException e) {
			log.error("generateCertificationRequest. ContentSigner build exception: " + e.getMessage());
			throw new IllegalStateException(e.getMessage(), e);
        }
        return reqBuilder.build(signer);
    }

	/**
	 * Generuje ¿¹danie certyfikacyjne "CERTIFICATE REQUEST" w formacie PKCS#10
	 * dla podanego certyfikatu.
	 * @param cert certifikat do przetworzenia
	 * @param privKey klucz prywatny
	 * @return ¿¹danie certyfikacyjne w formacie PKCS#10
	 * @throws IOException
	 */
	public static byte[] generateCertificationRequest(X509Certificate cert, PrivateKey privKey) throws IOException
	{
		byte[] publicEncoded = cert.getPublicKey().getEncoded();
		SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo(ASN1Sequence.getInstance(publicEncoded));
		// The subject is rebuilt from its DER encoding into a Bouncy Castle X500Name.
		X500Name dn = X500Name.getInstance(cert.getSubjectX500Principal().getEncoded());
		PKCS10CertificationRequestBuilder reqBuilder = new PKCS10CertificationRequestBuilder(dn, publicKeyInfo);
		PKCS10CertificationRequest request = null;
		try{
			request = signRequest(privKey, reqBuilder, SIGN_ALGO);
		} catch(Exception e){
			if( e.getMessage().contains("Could not initialise hash operation") ){
				int dialogButton = JOptionPane.YES_NO_OPTION;
				ResourceBundle bundle = ResourceBundle.getBundle("Locale.lang");
                int dialogResult = JOptionPane.showConfirmDialog(null,
						ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("PkiUtils.generateCertificationRequest.unsupportedAlgo")),
						"ERROR",
						dialogButton);
				if(dialogResult == JOptionPane.YES_OPTION){
					// The fallback to SHA1WithRSA applies to this request only and runs only after
					// the user answers Yes. SIGN_ALGO stays unchanged.
					request = signRequest(privKey, reqBuilder, "SHA1WithRSA");
				} else {
					throw e;
				}
			} else {
				throw e;
			}
		}
		return request.getEncoded();
	}

	/**
	 * Generuje ¿¹danie certyfikacyjne "CERTIFICATE REQUEST" w formacie PKCS#10
	 * dla podanego certyfikatu.
	 * @param cert certifikat do przetworzenia
	 * @param privKey klucz prywatny
	 * @return ¿¹danie certyfikacyjne w formacie PEM (base64)
	 * @throws IOException
	 */
	public static String generateCertificationRequestPem(X509Certificate cert, PrivateKey privKey) throws IOException {
		byte[] request = generateCertificationRequest(cert, privKey);
		Base64 encoder = new Base64();
		final String reqB64begin = "-----BEGIN NEW CERTIFICATE REQUEST-----\n";
		final String reqB64End ="\n-----END NEW CERTIFICATE REQUEST-----";
		// Base64.encode adds no line breaks, so the body between header and footer is a single
		// line.
		return reqB64begin + new String(Base64.encode(request)) + reqB64End;
	}
}
