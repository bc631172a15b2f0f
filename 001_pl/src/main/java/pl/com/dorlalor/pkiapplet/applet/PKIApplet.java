/*
 * Singleton facade for certificate and smart-card operations: generating keys and certification
 * requests, building renewal requests signed with an existing key, binding an issued certificate
 * to its key, importing PKCS#12 data and initializing a PKCS#11 card. The string-returning
 * operations encode their result as "code|payload", where "0" means success and negative codes
 * carry a message. They share one lazily loaded "EnigmaKeyStore" held in the keystore field, which
 * deinitPKCS and setProvider clear so that the next loadKeystore opens it again. Card choice goes
 * through the token remembered by PKCS11Helper, which selectToken resets and sets.
 */
package pl.com.dorlalor.pkiapplet.applet;

import com.talronor.security.eclo.commons.LoadingDialog;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.xml.bind.DatatypeConverter;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.pkcs11.PKCS11Helper;
import pl.com.dorlalor.pkcs11.PKCS11Object;
import pl.com.dorlalor.pkcs11.PKCSTokenData;
import pl.com.dorlalor.pkiapplet.applet.utils.CertUtils;
import pl.com.dorlalor.pkiapplet.applet.utils.EncryptUtils;
import pl.com.dorlalor.pkiapplet.applet.utils.KeyPasswordProvider;
import pl.com.dorlalor.pkiapplet.applet.utils.KeyStoreUtil;
import pl.com.dorlalor.pkiapplet.applet.utils.PEMEncoder;
import pl.com.dorlalor.pkiapplet.applet.utils.RandomPinGenerator;
import pl.com.dorlalor.pkiapplet.applet.utils.SignUtils;
import pl.com.dorlalor.provider.EnigmaProvider;
import pl.com.dorlalor.provider.exception.KeyGenerateException;
import pl.com.dorlalor.provider.gui.impl.CertEntry;
import pl.com.dorlalor.provider.gui.impl.PasswordDialog;
import pl.com.dorlalor.provider.impl.KeyManager;
import pl.com.dorlalor.provider.impl.PkiUtils;
import pl.com.dorlalor.provider.impl.UserConfiguration;
import pl.com.dorlalor.secapp.utils.CommonUtils;
import pl.com.dorlalor.type.ReturnValue;
import pl.com.dorlalor.utils.ComponentUtils;
import pl.com.dorlalor.utils.StringUtils;

public class PKIApplet {
	
    private static final Logger log = LoggerFactory.getLogger(PKIApplet.class);
    
    /**
     * Cached provider keystore; null means the next loadKeystore call creates and loads a fresh
     * instance.
     */
    private KeyStore keystore;
	private X509Certificate operatorCertificate;
	/**
	 * Static so getParentWindow can return it without an instance; it is the owner of every dialog
	 * shown here and stays null until getInstance is first called.
	 */
	private static java.awt.Window parentWindow;
    private ResourceBundle bundle;

	private static PKIApplet pkiApplet = null;

	/**
	 * Only the first call builds the instance, so the parent passed to any later call is ignored.
	 */
	public static PKIApplet getInstance(java.awt.Window parent) {
		if (pkiApplet == null) {
			pkiApplet = new PKIApplet(parent);
		}
		return pkiApplet;
	}
	
	private PKIApplet(Window parent) {
		parentWindow = parent;
		// Every user-facing message and every dialog text in the replies is looked up in this
		// bundle by key.
		bundle = ResourceBundle.getBundle("translations.pkiApplet");
	}
	
    /**
     * Loading with a null stream and password lets the provider open its own store; later calls
     * reuse the cached instance until something sets the field back to null.
     */
    private KeyStore loadKeystore() throws Exception {
    	
        if (keystore != null) {
        	return keystore;
        }
        
    	keystore = KeyStore.getInstance("EnigmaKeyStore");
    	keystore.load(null, null);
    	return keystore;
    }

	/**
	 * @param operatorCertificate the operatorCertificate to set
	 */
	public void setOperatorCertificate(byte[] operatorCertificate) throws Exception {
		// A null argument clears the certificate, so selectToken then offers every token without
		// filtering.
		if (operatorCertificate == null) {
			this.operatorCertificate = null;
			return;
		}
	    ByteArrayInputStream crtInputStream = new ByteArrayInputStream(operatorCertificate);
	    CertificateFactory oCertificateFactory = CertificateFactory.getInstance("X509");
	    this.operatorCertificate = (X509Certificate) oCertificateFactory.generateCertificate(crtInputStream);
	}
	
	/**
	 * Uses the remembered token, or asks the user to choose one; returns true when space is
	 * sufficient or the user answers Yes, and false for No or a closed dialog.
	 */
	public boolean checkSelectedTokenFreeSpace() throws Exception {
		PKCSTokenData pkcsTokenData = PKCS11Helper.getSelectedToken();
		if (pkcsTokenData == null) {
			pkcsTokenData = selectToken();
		}
		if (!pkcsTokenData.checkFreeSpaceLeft()) {
			return (JOptionPane.showConfirmDialog(parentWindow, 
					ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("PKCS11.token.freeSpaceTooLow")), "",
                            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
		}
		return true;
		
	}
    
    //------------------------------------------------------------
    
    public String generateCertReq(String subject) throws 
    			CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
    	    	    	
		log.info("PKIApplet.generateCertReq. subject: " + subject);

        LoadingDialog loadingDialog = LoadingDialog.getInstance(parentWindow);
        String loadingMsg = bundle.getString("PKIApplet.generateCertReq.generatingKeys");
        // An empty translation suppresses the progress dialog for this step.
        if (!loadingMsg.isEmpty()) {
            loadingDialog.show(loadingMsg);      	
        }
        
        try {
        	
            KeyManager keyManager = EnigmaProvider.getKeyManager();
            keystore = loadKeystore();		
			// The free-space check applies only to the PKCS#11 provider; declining it yields code
			// -3 before any key is generated.
			if (UserConfiguration.getInstance().getSelectedType() == UserConfiguration.ProviderType.PROVIDER_TYPE_PKCS11) {
				if (!checkSelectedTokenFreeSpace()) {
					return "-3|" + bundle.getString("PKCS11.token.cancelledBeacuseOfLowFreeSpace");
				}
			}
            // The key manager singleton gets a filtering value of 0 before generation; bindCert
            // makes the same call before its alias lookup, and generateRenewalCertReq before its
            // own key generation.
            KeyManager.getInstance().setCertificateKeyUsageFiltering(0);
            // A null certificate means generation did not complete and is reported as code -2.
            X509Certificate cert = keyManager.generateKeysAndSelfSignCertificate(subject);
            
            if (cert == null) {
            	return "-2|" + bundle.getString("PKIApplet.error.keyGenError");
            }        

            // Must follow generateKeysAndSelfSignCertificate, because the key manager hands back
            // the key from its most recent generation.
            PrivateKey privateKey = keyManager.getGeneratedPrivateKey();

            loadingMsg = bundle.getString("PKIApplet.generateCertReq.generatingRequest"); 
            if (!loadingMsg.isEmpty()) {
                loadingDialog.show(loadingMsg);
            }
  
            String certRequest = PkiUtils.generateCertificationRequestPem(cert, privateKey);
        	
            // Turns "-----BEGIN CERTIFICATE REQUEST-----" into "-----BEGIN NEW CERTIFICATE
            // REQUEST-----"; the contains check stops a header that already says NEW from becoming
            // "NEW NEW".
            if (!certRequest.contains("NEW CERTIFICATE REQUEST")) {
            	certRequest = certRequest.replace("CERTIFICATE REQUEST","NEW CERTIFICATE REQUEST");
            }
            
            // Persists the keystore so the newly generated key stays on the device after the
            // request is returned.
            keystore.store(null, null);
            
            log.debug("PKIApplet.generateCertReq: ok");
            return "0|" + certRequest; 

        } catch (KeyGenerateException e) {
        	
            log.error("error while generating cert request: " + e.getMessage());
        	CommonUtils.logStackTrace(e);
        	// Key-generation failures keep their own message under code -2; any other exception
        	// becomes -1 with a fixed message.
        	return "-2|" + e.getMessage();
        	
        } catch (Exception e) {
        	
            CommonUtils.logStackTrace(e);
            String errorMessage = "Błąd przy generowaniu zgłoszenia certyfikacyjnego";
			log.error("PKIApplet.generateCertReq - error: " + errorMessage + ": " + e.getMessage());
			log.error(e.getMessage(), e);
            return "-1|" + errorMessage;
            
        } finally {
            // Runs on every exit, including the early -2 and -3 returns, so the dialog never stays
            // open.
            loadingDialog.hide();
        }
        
    }
    
    //------------------------------------------------------------

    public String generateRenewalCertReq(boolean generateNewKey) throws 
    									KeyStoreException, CertificateException, 
    									NoSuchAlgorithmException, IOException, 
    											UnrecoverableKeyException, SignatureException, InvalidKeyException {
    	    	    	
		log.debug("generateRenewalCertReq: start");

    	// For each certificate the user picks, builds a request with either the existing key or a
    	// new one and signs it with the existing key. Two selections give
    	// "0|req1|cert1|sig1|req2|cert2|sig2".
    	LoadingDialog loadingDialog = LoadingDialog.getInstance(parentWindow);
    	
    	try {
    		
	        String loadingMsg = 
	        		bundle.getString("PKIApplet.generateRenewalCertReq.loadingKeystore"); 
	        if (!loadingMsg.isEmpty()) {
	            loadingDialog.show(loadingMsg);    
	        }
	        
	        keystore = loadKeystore();		
			KeyManager keyManager = EnigmaProvider.getKeyManager();
	    	
	        List<CertEntry> selectedCerts = CertUtils.selectCertificatesForRecert(keystore);

	    	// A cancelled or empty selection is answered with -2 before any key work.
	    	if (selectedCerts == null || selectedCerts.size() == 0) {
	        	return "-2|" + bundle.getString("PKIApplet.generateRenewalCertReq.noCertificatesSelected");
	    	}
	    	
	    	loadingDialog.setMessage(bundle.getString("PKIApplet.generateCertReq.generatingKeys"));
	    	
	    	StringBuilder renewalCertRequests = new StringBuilder();
	    	
	    	for (CertEntry entry : selectedCerts) {

	    		String selectedAlias = entry.getAlias();
	    		X509Certificate selectedCert = entry.getCert();
	    	    // The key already bound to the selected certificate, read with a null password; it
	    	    // always signs the request, even when a new key is generated below.
	    	    PrivateKey keySelected4SigningRequest = (PrivateKey)keystore.getKey(selectedAlias, null);
	    	    X509Certificate certSelected4Request = selectedCert;
	    	    PrivateKey keySelected4Request = keySelected4SigningRequest;

				// With generateNewKey, a new key pair and a self-signed certificate with the old
				// subject DN replace the key used inside the request, while the signing key stays
				// the old one.
				if (generateNewKey) {
					// generating new keys
					log.info("RecertAplet.generateRenewalCertReq(): generating new keys - alias: " + selectedAlias + ", cert subject: " + selectedCert.getSubjectDN().getName());
	                keyManager.setCertificateKeyUsageFiltering(0);
					certSelected4Request = keyManager.generateKeysAndSelfSignCertificate(selectedCert.getSubjectDN().toString());
			        if (certSelected4Request == null) {
			        	log.error("RecertAplet.generateRenewalCertReq(): generating new keys " + renewalCertRequests.toString()); 
			        	// Returning here drops every request built for earlier selections in this
			        	// call.
			        	return "-2|" + bundle.getString("PKIApplet.notConfirmed");
			        }        
					keySelected4Request = keyManager.getGeneratedPrivateKey();
				}

				log.info("RecertAplet.generateRenewalCertReq(): generating new request. alias: " + selectedAlias + ", cert subject: " + selectedCert.getSubjectDN().getName());

				String certRequest = PkiUtils.generateCertificationRequestPem(certSelected4Request, keySelected4Request);
        	    
		        // podpisujemy base64 zgłoszenia (bez nagłówków PEM i znaków nowej linii)
		        String requestToSign = certRequest.replaceAll("-----(\\D)+-----", "");
		        // Line breaks are removed after the PEM armor, so the signature covers one line of
		        // bare base64 rather than the PEM text returned with it.
		        requestToSign = requestToSign.replaceAll("[\r\n]", "");
				String signedRequest = SignUtils.signMessageWithPrivateKey(requestToSign, keySelected4SigningRequest);
		        
	    		renewalCertRequests.append("|").append(certRequest).append("|");
	    		// The old certificate is appended, not the self-signed one made for a new key.
	    		renewalCertRequests.append(PEMEncoder.encodeCertificate(selectedCert)).append("|");
	    		renewalCertRequests.append(signedRequest);
	    	}
	    	
	        log.debug("PKIApplet.generateRenewalCertReq: ok");
	        log.trace("PKIApplet.generateRenewalCertReq: renewalCertRequests: " + renewalCertRequests.toString()); 
	        // No separator after "0", because each appended entry already starts with "|".
	        return "0" + renewalCertRequests.toString();
	        
        } catch (KeyGenerateException e) {
        	
            log.error("PKIApplet.generateRenewalCertReq throw KeyGenerateException: " + e.getMessage());
        	// Unlike generateCertReq, a key-generation failure here is reported as -1.
        	return "-1|" + e.getMessage();      
        	
        } catch (Exception e) {	
            e.printStackTrace();
            String errorMessage = "Błąd przy generowaniu kluczy";
			log.error("PKIApplet.generateRenewalCertReq - error: " + errorMessage + ": " + e.getMessage());
			log.error(e.getMessage(), e);
            return "-1|" + errorMessage;
            
        } finally {
            loadingDialog.hide();            
        }
        
    }
    
  //------------------------------------------------------------

    public String bindCert(String certificate) throws CertificateException, IOException, 
    						KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
     	
    	try {
    		
	    	String prefix = "-----BEGIN CERTIFICATE-----";
	    	String suffix = "-----END CERTIFICATE-----";
	    	
	    	// The PEM armor and surrounding whitespace are removed so that only base64 reaches the
	    	// decoder.
	    	certificate = StringUtils.trimAndRemovePrefixAndSuffix(certificate, prefix, suffix);
	    	
	    	byte[] decodedCert = Base64.decode(certificate); 
	    	
	    	CertificateFactory cf = CertificateFactory.getInstance("X.509");
	    	ByteArrayInputStream bais = new ByteArrayInputStream(decodedCert);
	    	Certificate inputCert = cf.generateCertificate(bais);
	    	
			log.info("PKIApplet.bindCert(): base cert base64: " + 
													new String(Base64.encode(inputCert.getEncoded())));
	    	
	        KeyManager.getInstance().setCertificateKeyUsageFiltering(0);
	        keystore = loadKeystore();		
			EnigmaProvider.getKeyManager();
	    	
	    	boolean isCertBinded = false;
			// Matches the issued certificate to a keystore entry by public key equality alone; the
			// break below means the first matching alias wins.
			Enumeration<String> enumeration = keystore.aliases();
			
			while(enumeration.hasMoreElements()) {
				
                String alias = (String)enumeration.nextElement();
                Certificate keystoreCert = keystore.getCertificate(alias);
                
                if ((keystoreCert != null) && inputCert.getPublicKey().equals(keystoreCert.getPublicKey())) {
                	
        			log.info("PKIApplet.bindCert(): alias name: " + alias);
        			log.info("PKIApplet.bindCert(): cert base64: " + new String(Base64.encode(keystoreCert.getEncoded())));
        			// The existing private key is rewritten under the same alias with a
        			// one-element chain holding only the issued certificate.
        			PrivateKey privateKey = (PrivateKey)keystore.getKey(alias, null);
        			Certificate[] chain = new Certificate[1];
        			chain[0] = inputCert;
        			keystore.setKeyEntry(alias, privateKey, null, chain);
        			log.info("PKIApplet.bindCert(): setKeyEntry done");
        			// Stored before the configuration is updated, so a failure while saving the
        			// configuration still leaves the binding on the device.
        			keystore.store(null, null);	
        			
        			// For the CSP provider, aliases are listed again after storing and the last
        			// one whose certificate has the same public key is recorded, so the saved
        			// alias is one listed after the store.
        			if (UserConfiguration.getInstance().getSelectedType() == UserConfiguration.ProviderType.PROVIDER_TYPE_CSP) {
        				Enumeration<String> enumerationCSP = keystore.aliases();
        				while(enumerationCSP.hasMoreElements()) {
        					String aliasCsp = (String)enumerationCSP.nextElement();
        					Certificate keystoreCertCsp = keystore.getCertificate(aliasCsp);
        					if (keystoreCertCsp != null && inputCert.getPublicKey().equals(keystoreCertCsp.getPublicKey())) {
        						alias = aliasCsp;
        					}
        				}
        			}
        			
        			isCertBinded = true;
        			X509Certificate certInfo = (X509Certificate)inputCert;
           			UserConfiguration userConfig = UserConfiguration.getInstance();
           			// Saves the signing alias with issuer, expiry formatted as dd/MM/yyyy
           			// HH:mm:ss, serial as lowercase hex without leading zeros (serial 255 becomes
           			// "ff") and subject.
           			userConfig.setCertSignAlias(alias, 
           										certInfo.getIssuerDN().toString(), 
           										(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(certInfo.getNotAfter()), 
           										certInfo.getSerialNumber().toString(16),
           										certInfo.getSubjectDN().getName().toString());
           			userConfig.save();

           			break;
        			
                }
            }
	            
	        // Without a matching public key nothing is stored and the reply is -1 with the
	        // key-not-found message.
	        if (isCertBinded) {
	        	log.debug("PKIApplet.bindCert(): OK");
	        	return "0|OK";
	        }
	        
	        log.error("PKIApplet.bindCert(): " + bundle.getString("PKIApplet.bindCert.keyNotFound"));
	        return "-1|" + bundle.getString("PKIApplet.bindCert.keyNotFound");
	        
        } catch (Exception e) {
        	e.printStackTrace();
            String errorMessage = bundle.getString("PKIApplet.error.importCertError");
			log.error("PKIApplet.bindCert - error: " + errorMessage + ": " + e.getMessage());
			log.error(e.getMessage(), e);
            return "-1|" + errorMessage;
        } finally {
        	// The shared dialog instance is hidden on every exit from this method.
        	LoadingDialog.getInstance(parentWindow).hide();
        }
        
    }

  //------------------------------------------------------------

    public String importPkcs12(String hexEncodedPkcs12) {    	
    	
        try {
    		log.info("PKIApplet.importPkcs12(): saving pkcs12 on the crypto device.");
            // This one password both opens the PKCS#12 data and is given to KeyStoreUtil to
            // decrypt its private keys.
            String keystorePassword = "<PKCS12_PASSWORD>";
        	// The payload arrives as hex; odd length or non-hex characters make parseHexBinary
        	// throw, which ends in the -1 reply.
        	byte[] pkcs12Bytes = DatatypeConverter.parseHexBinary(hexEncodedPkcs12);
    		BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
    		// Security.addProvider returns -1 and adds nothing when a provider of that name is
    		// already installed, so repeated imports do not stack providers.
    		Security.addProvider(bouncyCastleProvider);
    		KeyStore keyStoreToImport = KeyStore.getInstance("PKCS12");			
    		keyStoreToImport.load(new ByteArrayInputStream(pkcs12Bytes), keystorePassword.toCharArray());
    		// A PKCS#12 file without entries is rejected and reported as -1.
    		if (!keyStoreToImport.aliases().hasMoreElements()) {
    			log.info("PKIApplet.importPkcs12(): pkcs12 keystore has no aliases.");
    			throw new IllegalArgumentException("pkcs12 keystore has no aliases");
    		}
            keystore = loadKeystore();		
			KeyManager keyManager = EnigmaProvider.getKeyManager();
    		KeyPasswordProvider srcKeyPasswordProvider = new KeyPasswordProvider();
    		srcKeyPasswordProvider.setPassword(keystorePassword);
    		// Entries are copied into the key manager's keystore, then the cached keystore is
    		// stored.
    		KeyStoreUtil keyStoreUtil = new KeyStoreUtil(keyStoreToImport, keyManager.getKeyStore());
    		keyStoreUtil.setSrcKeyPasswordProvider(srcKeyPasswordProvider);
    		keyStoreUtil.importSrcKeystore();
    		keystore.store(null, null);
			log.info("PKIApplet.importPkcs12(): pkcs12 saved on the crypto device.");
            return "0|OK";
        	
        } catch (Exception e) {
        	e.printStackTrace();
            String errorMessage = "Błąd przy imporcie PKCS12";
			log.error("PKIApplet.importPkcs12 - error: " + errorMessage + ": " + e.getMessage());
			log.error(e.getMessage(), e);
            return "-1|" + errorMessage;
        }
    }

  //------------------------------------------------------------

    public String showPkcs11Config() {
    	  	
        try {  
            // True means the user confirmed a library path, which is saved and returned; false is
            // reported as an unconfigured library.
            if (UserConfiguration.getInstance().showPkcs11ConfigDialog(parentWindow, true)) {
                UserConfiguration.getInstance().save();               // save this selection
                String pkcs11Path = UserConfiguration.getInstance().getPkcs11Path();
                return "0|" + pkcs11Path;
            }
            // the user clicked cancel
            return "-1|" + bundle.getString("PKIApplet.error.pkcs11LibNotConfigured");
            
        } catch (Exception e) {
        	e.printStackTrace();
            String errorMessage = bundle.getString("PKIApplet.error.selectPkcs11LibError");
            log.error("PKIApplet.showPkcs11Config - error: " + errorMessage + ": " + e.getMessage());
			log.error(e.getMessage(), e);
            return "-1|" + errorMessage;
        }
        
    }

    //------------------------------------------------------------
    
    public String initializeCard(String base64EncodedX509EncodedKeySpec) {

    	String prefix = "-----BEGIN PUBLIC KEY-----";
		String suffix = "-----END PUBLIC KEY-----";
    	// These steps run before the try, so anything they throw is not turned into a "-1|" reply.
    	base64EncodedX509EncodedKeySpec = StringUtils.trimAndRemovePrefixAndSuffix(base64EncodedX509EncodedKeySpec, prefix, suffix);
    	
        byte[] x509EncodedKeySpecBytes = DatatypeConverter.parseBase64Binary(base64EncodedX509EncodedKeySpec);

    	RandomPinGenerator randomPinGenerator = new RandomPinGenerator();
    	// Eight characters form the PUK that is passed to initToken and loginAndInitPin below.
    	randomPinGenerator.setLength(8);
        char[] puk = randomPinGenerator.generate();
        
		try {
           
            CharsetEncoder encoder = Charset.forName("UTF8").newEncoder();
            ByteBuffer encodedPuk = encoder.encode(CharBuffer.wrap(puk));
            byte[] pukBytes = encodedPuk.array();

    		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(x509EncodedKeySpecBytes);
    		// The PUK is encrypted with the RSA public key rebuilt from the X.509
    		// SubjectPublicKeyInfo bytes; only this encrypted form is returned, as uppercase hex.
    		byte[] encryptedPuk = EncryptUtils.encryptBytesWithRsa(x509EncodedKeySpec, pukBytes);
    		
    		// Sprawdzic czy publicKey poprawny        		
    		String hexEncodedPuk = DatatypeConverter.printHexBinary(encryptedPuk);
    		
            // The card is not chosen here; it must already be remembered from an earlier
            // selectToken, otherwise the reply is -1.
            PKCSTokenData pkcsTokenData = PKCS11Helper.getSelectedToken();
            if (pkcsTokenData == null) {
    		    String errorMessage = bundle.getString("PKIApplet.initializeCard.error.tokenNotSelected");
    			log.error("PKIApplet.initializeCard - error: " + errorMessage);
    			return "-1|" + errorMessage;
            }
            String tokenLabel = pkcsTokenData.getLabel();
            
            log.debug("PKCS11Object.getInstance().initToken() - start");
            // The token keeps its existing label and is initialized with the generated PUK.
            PKCS11Object.getInstance().initToken(pkcsTokenData.getSlot(), puk, tokenLabel.toCharArray());
            log.debug("PKCS11Object.getInstance().initToken() - end)");
            // The card's flags (and slot) change with initToken, so the remembered token no longer
            // matches it: the next command chooses the card again, as the first one does.
            PKCS11Helper.setSelectedToken(null);
    					
			// Stays empty for a PIN pad, where the new PIN is typed on the reader after the
			// information dialog.
			char[] newPin = new char[0];
			if (pkcsTokenData.isPinPad()) {
				log.debug("KeyManagerPkcs11.load - enter new PIN on PinPad");
				JOptionPane.showMessageDialog(
					parentWindow, 
					bundle.getString("PKIApplet.passwordDialog.enterNewPinPinpad"),
					bundle.getString("PKIApplet.passwordDialog.enterNewPin"), 
					JOptionPane.INFORMATION_MESSAGE 
				);
			} else {
				PasswordDialog passwordDialog = new PasswordDialog(parentWindow, 
						PasswordDialog.PswdDlgType.SetPin, 
						bundle.getString("PKIApplet.passwordDialog.enterNewPin"));
				passwordDialog.setTokenInfo(pkcsTokenData);
				ReturnValue returnValue = passwordDialog.showDialog();
				// A cancelled PIN dialog throws, so the card is left initialized without a user
				// PIN and the reply is the card-init error.
				if (returnValue == ReturnValue.RET_CANCEL) {
					throw new Exception("Operacja anulowana.");
				}
				newPin = passwordDialog.getPassword();
			} 
			
        	// Uses the token data captured before the remembered token was cleared, since the slot
        	// number is still needed.
        	PKCS11Object.getInstance().loginAndInitPin(pkcsTokenData.getSlot(), newPin, puk);
			// The reply carries the card serial number and the encrypted PUK: "0|serial|HEX".
			return ("0|" + pkcsTokenData.getSN() + "|" + hexEncodedPuk);
        } catch (Exception e) {
            String errorMessage = bundle.getString("PKIApplet.error.cardInitError");
            log.error("PKIApplet.initializeCard - error: " + errorMessage + ": " + e.getMessage());
			log.error(e.getMessage(), e);
            return "-1|" + errorMessage;
        }
    }
    
    //------------------------------------------------------------
    
    public String getCardSerialNumber() {
		log.info("PKIApplet.getCardSerialNumber - start");
        try {    

        	// Always asks for a card again through selectToken, even when one is already
        	// remembered.
        	PKCSTokenData tokenData = selectToken();
        	// Surrounding whitespace is removed; a null serial makes trim throw, which ends in the
        	// -1 reply.
        	String cardSerialNumber = tokenData.getSN().trim();

    		if (cardSerialNumber == null) {
    		    String errorMessage = bundle.getString("PKIApplet.error.readCardSerialNumber");
    			log.error("PKIApplet.getCardSerialNumber - error: " + errorMessage);
    			return "-1|" + errorMessage;
    		}
    		
    		String cardSerialNumberResponse = "0|" + cardSerialNumber;
			log.info("PKIApplet.getCardSerialNumber - return: " + cardSerialNumberResponse);
    		return cardSerialNumberResponse;
    		
        } catch (Exception e) {
            String errorMessage = bundle.getString("PKIApplet.error.readCardSerialNumber");
            log.error("PKIApplet.getCardSerialNumber - error: " + errorMessage + ": " + e.getMessage());
			log.error(e.getMessage(), e);
            return "-1|" + errorMessage;
        }        
    }

    //------------------------------------------------------------
    
    public PKCSTokenData selectToken() throws Exception {
        
        // Resets the key manager and cached keystore, reopens the keystore, forgets the remembered
        // token and loads the PKCS#11 library from the configured path, in that order.
        deinitPKCS();
        loadKeystore();
        PKCS11Helper.setSelectedToken(null);
    	PKCS11Helper.getPKCS11Object(UserConfiguration.getInstance().getPkcs11Path());
    	
    	List<PKCSTokenData> tokens = PKCS11Helper.readTokenList();
    	List<PKCSTokenData> filteredTokens = tokens;

    	// With an operator certificate, tokens holding that certificate are not offered; without
    	// one, every token is offered and the missing certificate is only logged.
    	if (operatorCertificate != null) {
    		filteredTokens = PKCS11Helper.excludeTokensWithCertificates(tokens, operatorCertificate);
    	} else {
            log.error("PKIApplet.getCardSerialNumber - operator cert = NULL");
    	}
    	
    	// The emptiness check uses the unfiltered list, so a reader holding only the operator's
    	// card passes it with an empty filtered list.
    	if (tokens.isEmpty()) {
            throw new Exception(bundle.getString("PKIApplet.error.noCardOrReader"));
    	}

    	PKCSTokenData tokenData = PKCS11Helper.selectCard(filteredTokens); 
    	// Remembered for checkSelectedTokenFreeSpace and initializeCard, which use it instead of
    	// asking again.
    	PKCS11Helper.setSelectedToken(tokenData);        	
    	
    	return tokenData;
    }
    
    /**
     * Reload failures are logged and swallowed; the cached keystore is cleared only when the
     * reload succeeds.
     */
    public void deinitPKCS() {
        try {
            KeyManager.getInstance().reload();
            keystore = null;
        } catch (Exception e) {
            log.error("PKIApplet.deinitPKCS - error: ", e);
        }
    }

    public static java.awt.Window getParentWindow() {
    	return parentWindow;
    }
    
    /**
     * A cancelled configuration dialog throws IllegalArgumentException; on confirmation the cached
     * keystore is dropped before the key manager reloads, so the next loadKeystore opens a new
     * one.
     */
    public void setProvider() {
		UserConfiguration userConfig = UserConfiguration.getInstance();
		if (!userConfig.showConfigDialog(parentWindow, true)) {
			throw new IllegalArgumentException("not selected cetrificate!");
		} else {
			keystore = null;
	        KeyManager.getInstance().reload();
		}
    }
}
