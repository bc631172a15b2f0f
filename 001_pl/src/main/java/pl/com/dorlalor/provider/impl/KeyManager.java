/*
 * Abstract base for key store access that picks a JKS, CSP or PKCS#11 subclass from the user
 * configuration and adds certificate selection on top of the subclass's KeyStore. getCertificate
 * and getKey treat two special alias strings as requests for the user's chosen signing or
 * decryption certificate. They first try the alias saved in UserConfiguration; otherwise they
 * build a cache of valid, filtered, non-self-issued key-entry certificates, ask the user to pick
 * one and save the choice. Filters affect the cache only if configured before its first build,
 * since this class never clears it. Subclasses must populate keyStore before these methods are
 * used.
 */
package pl.com.dorlalor.provider.impl;

import java.awt.Window;
import java.io.IOException;
import java.io.StringReader;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.pkcs11.PKCS11Object;
import pl.com.dorlalor.provider.exception.KeyGenerateException;
import pl.com.dorlalor.provider.gui.impl.CertEntry;
import pl.com.dorlalor.provider.gui.impl.CertificateSelectDialog;
import pl.com.dorlalor.provider.gui.impl.WaitDialog;
import pl.com.dorlalor.type.ReturnValue;
import pl.com.dorlalor.utils.ComponentUtils;

public abstract class KeyManager
{
	private static final Logger log = LoggerFactory.getLogger(KeyManager.class);
	
	protected KeyStore keyStore;
	/**
	 * Shared by all instances; it is the owner of the error message and the certificate selection
	 * dialog.
	 */
	protected static Window parentWindow = null;
	protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("Locale.lang");
	/**
	 * Unboxed in showWaitDialog, so it must not be null.
	 */
	protected Boolean m_showWaitDialog;
	protected WaitDialog m_waitDlg;
	/**
	 * Alias-to-certificate map filled lazily by enumCertificatesWithPrivateKeys. Null means not
	 * yet built; an empty map means built with no certificate passing the checks.
	 */
	protected Map<String, X509Certificate> certificateCache;
	protected boolean keyStoreInitialized = false;
	
	/**
	 * Bitmask where bit i corresponds to keyUsage[i]. Zero turns off key usage filtering and also
	 * the extra checks getCertificate applies to plain aliases.
	 */
	private int keyUsageFilter = 0;
	private ArrayList<KeyPurposeId> disallowedExtKeyUsages = null;
	
	public boolean isKeyStoreInitialized()
	{
		return keyStoreInitialized;
	}
	
	/**
	 * Any type other than JKS or CSP, including null, yields the PKCS#11 manager.
	 */
	public static KeyManager getInstance()
	{
		UserConfiguration.ProviderType type = UserConfiguration.getInstance().getSelectedType();
		if(type == UserConfiguration.ProviderType.PROVIDER_TYPE_JKS)
			return KeyManagerJks.getInstance();
		else if (type == UserConfiguration.ProviderType.PROVIDER_TYPE_CSP)
			return KeyManagerCsp.getInstance();
		else
			return KeyManagerPkcs11.getInstance();
	}
	
	public KeyManager()
	{
		certificateCache = null;
		keyUsageFilter = 0;
		disallowedExtKeyUsages = new ArrayList<KeyPurposeId>();
		m_showWaitDialog = false;
	}
	
	public void setShowWaitDialog(Boolean showWaitDialog)
	{
		m_showWaitDialog = showWaitDialog;
	}
	
	public abstract void reload();
	
	public void setCertificateKeyUsageFiltering(int keyUsage)
	{
		keyUsageFilter = keyUsage;
	}
	
	public void addDisallowedExtKeyUsage(KeyPurposeId extKeyUsage)
	{
		disallowedExtKeyUsages.add(extKeyUsage);
	}
	
	public void reloadBundle()
	{
		resourceBundle = ResourceBundle.getBundle("Locale.lang");
	}
	
	public X509Certificate generateKeysAndSelfSignCertificate(String dn) throws KeyGenerateException
	{
		// Separators are normalised, so "CN=A/O=B;C=PL" becomes "CN=A,O=B,C=PL" before parsing.
		dn = dn.replace("/", ",");
		dn = dn.replace(";", ",");
		
		// Case-insensitive and anchored at a word boundary, so "gn=" is rewritten but "XGN=" is
		// not.
		dn = dn.replaceAll("(?i)\\bGN=", "GIVENNAME=");
		dn = dn.replaceAll("(?i)\\bSN=", "SURNAME=");
		dn = dn.replaceAll("(?i)\\bEMAIL=", "EMAILADDRESS=");
		
		X500Name name = null;
		try 
		{
			name = new X500Name(dn);
		}
		catch(IllegalArgumentException e)
		{
			// Reports the bad DN to the user, then rethrows so the caller still sees the failure.
			JOptionPane.showMessageDialog(parentWindow,
				ComponentUtils.wrapTextToMainWindowWidth(resourceBundle.getString("KeyManager.WrongDN")));
			throw e;
		}
		
		// The subclass receives the parsed name's own string form, not the caller's text.
		return generateKeysAndSelfSignCertificateInt(name.toString());
	}
	
	protected abstract X509Certificate generateKeysAndSelfSignCertificateInt(String dn) throws KeyGenerateException;
	
	public abstract String getStorageName();
	
	public abstract PrivateKey getGeneratedPrivateKey();
	
	public abstract void load(char[] password) 
			throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException;
	public abstract void store() 
			throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException;
	
	public KeyStore getKeyStore()
	{
		return keyStore;
	}
	
	public Certificate getCertificate(String alias)
	{
		try 
		{
			log.debug("getCertificate. alias: " + alias);
			if (alias.equals("ENIGMA_SELECTED_CERT_SIGNATURE_ALIAS") || 
				 alias.equals("ENIGMA_SELECTED_CERT_DECRYPT_ALIAS"))
			{
				String configAlias = UserConfiguration.getInstance().getCertSignAlias();
				if (alias.equals("ENIGMA_SELECTED_CERT_SIGNATURE_ALIAS"))
					configAlias = UserConfiguration.getInstance().getCertSignAlias();
				else
					configAlias = UserConfiguration.getInstance().getCertEncAlias();
			
				// A saved alias that still resolves is returned without the validity, filter or
				// self-issue checks.
				if (configAlias != null && !configAlias.isEmpty())
				{
					Certificate cert = keyStore.getCertificate(configAlias);
					if (cert != null)
						return cert;
				}
			
				enumCertificatesWithPrivateKeys();
			
				// An empty cache means nothing is selectable, so no dialog is shown.
				if (certificateCache.size() == 0)
					return null; // no certificate with private keys found
			
				// On cancel, the selected alias is null, the cache lookup finds nothing and null
				// is returned. selectCertificate has already saved the choice; the save below
				// repeats it with the expiry formatted to seconds and the serial in hex (255
				// becomes "ff").
				String selectedAlias = selectCertificate(alias);
				X509Certificate cert = certificateCache.get(selectedAlias);
			
				if (cert != null)
				{
					UserConfiguration cfg = UserConfiguration.getInstance();
					if (alias.equals("ENIGMA_SELECTED_CERT_SIGNATURE_ALIAS"))
					{					
						cfg.setCertSignAlias(selectedAlias, cert.getIssuerDN().getName(),
							 new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(cert.getNotAfter()),
							 cert.getSerialNumber().toString(16), cert.getSubjectDN().getName());
					}
					else
					{
						cfg.setCertEncAlias(selectedAlias, cert.getIssuerDN().getName(),
								 new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(cert.getNotAfter()),
								 cert.getSerialNumber().toString(16), cert.getSubjectDN().getName());
					}
					cfg.save();
				}
				return cert;
			}
		
			// Only a non-zero key usage mask triggers these checks; disallowed extended usages
			// alone do not. A certificate that fails any check is returned as null.
			if (keyUsageFilter != 0)
			{
				Certificate cert = keyStore.getCertificate(alias);
				if (cert != null && cert instanceof X509Certificate)
				{
					X509Certificate x509cert = (X509Certificate)cert;
					if (!isCertificateValid(x509cert) || !filterCertificate(x509cert) || isAutoCert(x509cert))
						cert = null;
				}
				else
					cert = null;
				return cert;
			}
		
			return keyStore.getCertificate(alias);
		}
		catch (KeyStoreException e) 
		{
			log.error("getCertificate. exception: " + e.getMessage());
			// Key store failures surface to callers as unchecked exceptions.
			throw new RuntimeException(e);
		}
	}
	
	public void setKey(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException
	{
		log.debug("setKey. alias: " + alias);
		keyStore.setKeyEntry(alias, key, password, chain);
	}
	
	public Key getKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException
	{
		try 
		{
			log.debug("getKey. alias: " + alias);
			if (alias.equals("ENIGMA_SELECTED_CERT_SIGNATURE_ALIAS") || 
			    alias.equals("ENIGMA_SELECTED_CERT_DECRYPT_ALIAS"))
			{
				String configAlias = null;
				if (alias.equals("ENIGMA_SELECTED_CERT_SIGNATURE_ALIAS"))
					configAlias = UserConfiguration.getInstance().getCertSignAlias();
				else if (alias.equals("ENIGMA_SELECTED_CERT_DECRYPT_ALIAS"))
					configAlias = UserConfiguration.getInstance().getCertEncAlias();
			
				log.debug("getKey. configAlias: " + configAlias);
				// A null key or a failed lookup falls through to the selection dialog below.
				if (configAlias != null && !configAlias.isEmpty())
				{
					try 
					{
						Key key = keyStore.getKey(configAlias, password);
						if (key != null)
							return key;
					}
					catch (Exception ex)
					{
						// For stores of other types, the exception is swallowed and selection
						// proceeds.
						if (keyStore.getType().equals("PKCS11"))
						{
							int dialogButton = JOptionPane.YES_NO_OPTION;
							ResourceBundle resourceBundle = ResourceBundle.getBundle("Locale.lang");
							int dialogResult = JOptionPane.showConfirmDialog(null, 
									ComponentUtils.wrapTextToMainWindowWidth(
											resourceBundle.getString("PKCS11.fix.txt")), 
									resourceBundle.getString("PKCS11.fix.title"), 
									dialogButton);
							// 0 is JOptionPane.YES_OPTION. Accepting repairs the token attributes
							// and terminates the whole process; declining rethrows the original
							// exception.
							if(dialogResult == 0)
							{
								PKCS11Object.getInstance().fixAttributes(configAlias);
								System.exit(0);
							}
							else
								throw ex;
						}
					}
				}
			
				// Same cache and dialog path as getCertificate, but only the key is returned here.
				enumCertificatesWithPrivateKeys();
			
				if (certificateCache.size() == 0)
					return null; // no certificate with private keys found
			
				String selectedAlias = selectCertificate(alias);
				Key key = keyStore.getKey(selectedAlias, password);
			
				return key;
			}
		
			return keyStore.getKey(alias, password);
		} 
		catch (KeyStoreException e) 
		{
			log.error("getKey. exception: " + e.getMessage());
			throw new RuntimeException(e);
		}
	}
	
	public void installUserCertificate(String pemCert) 
			throws IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException
	{
		PEMParser parser = new PEMParser(new StringReader(pemCert));
		// Only the first PEM object is read. Empty input yields null, which fails the type check
		// and raises IOException.
		Object o = parser.readObject();
		
		if(!(o instanceof X509CertificateHolder))
			throw new IOException("installUserCertificate: given certificate is not in X509 format");
		
		X509CertificateHolder userCertHolder = (X509CertificateHolder)o;
		X509Certificate userCert = 
				new JcaX509CertificateConverter().setProvider("BC").getCertificate(userCertHolder);
		
		log.debug("certificate to install. issuer: " + userCert.getIssuerDN().getName() 
					+ ", subject: " + userCert.getSubjectDN().getName());
		
		// The first entry whose certificate has the same public key is replaced. If none matches,
		// the method returns without changing anything.
		for (Enumeration<String> enumeration = keyStore.aliases(); enumeration.hasMoreElements();) 
		{
			String alias = enumeration.nextElement();
			Certificate cert = keyStore.getCertificate(alias);
			if (userCert.getPublicKey().equals(cert.getPublicKey()))
			{
				if (cert instanceof X509Certificate)
				{
					X509Certificate logCert = (X509Certificate)cert;
					log.debug("certificate to overwrite. issuer: " + logCert.getIssuerDN().getName() 
							+ ", subject: " + logCert.getSubjectDN().getName());
				}
				
				// A real alias is passed, so getKey goes straight to the key store with a null
				// password.
				PrivateKey privateKey = (PrivateKey)getKey(alias, null);
				// The new chain holds only the user certificate; any earlier chain entries for the
				// alias are dropped.
				Certificate[] chain = new Certificate[1];
				chain[0] = userCert;
				
				setKey(alias, privateKey, null, chain);
				// Persists through the subclass's storage.
				store();
				
				log.debug("certificate installed. issuer: " + userCert.getIssuerDN().getName() 
					+ ", subject: " + userCert.getSubjectDN().getName());
				break;
			}
		}
	}
	
	/*
	 * Code related to filtering certificates by key usage and hiding invalid certificates
	 */

	private String selectCertificate(String alias)
	{
		// The dialog works on these wrappers, and the choice is read back from their selected flag
		// after it closes.
		List<CertEntry> entries = new ArrayList<CertEntry>();
		
		for (Map.Entry<String, X509Certificate> entry : certificateCache.entrySet()) 
		{
			CertEntry certEntry = new CertEntry(entry.getKey(), entry.getValue()); 
			entries.add(certEntry);
		}
		
		CertificateSelectDialog certDialog = new CertificateSelectDialog(parentWindow, 
				resourceBundle.getString("KeyManager.SelectCertificate"),
				entries, true);
		certDialog.setAlwaysOnTop(true);
		if (certDialog.showDialog() == ReturnValue.RET_CANCEL)
			return null;
		
		String selectedAlias = null;
		String subjectDN = null;
		String issuerDN = null;
		String serialNumber = null;
		String validTo = null;
		
		// The first selected entry wins.
		for (CertEntry entry : entries) 
		{
			if (entry.getSelected())
			{
				selectedAlias = entry.getAlias();
				subjectDN = entry.getSubject();
				issuerDN = entry.getIssuer();
				serialNumber = entry.getSerialNumber();
				validTo = entry.getShortValidTotDate();
				break;
			}
		}
		
		if (selectedAlias == null)
			return null;
		
		// Any alias other than the decryption one is saved as the signing choice.
		if (alias.equals("ENIGMA_SELECTED_CERT_DECRYPT_ALIAS"))
			UserConfiguration.getInstance().setCertEncAlias(selectedAlias, issuerDN, validTo, serialNumber, subjectDN);
		else
			UserConfiguration.getInstance().setCertSignAlias(selectedAlias, issuerDN, validTo, serialNumber, subjectDN);
		UserConfiguration.getInstance().save();
		return selectedAlias;
	}
	
	private boolean filterCertificate(X509Certificate cert)
	{
		X509CertificateHolder bcCert = null;
		try 
		{
			bcCert = new X509CertificateHolder(cert.getEncoded());
		} 
		catch (Exception e) 
		{
			// A certificate that cannot be re-encoded is treated as rejected.
			return false;
		}
			
		if (keyUsageFilter != 0)
		{
			boolean[] keyUsage = cert.getKeyUsage();
			// A certificate without a key usage extension passes this check.
			if (keyUsage != null)
			{
				boolean ret = false;
				// Rejects the certificate if it asserts any usage bit from 0 to 7 that is missing
				// from the mask. With mask 3 (digitalSignature and nonRepudiation), a certificate
				// with keyEncipherment (bit 2) sets ret and is rejected.
				for (int i = 7; i >= 0; i--)
				{
					boolean mask = (keyUsageFilter & (1<<i)) == 0;
					ret |= mask & keyUsage[i];
				}
				if (ret)
					return false;
			}
		}
		
		if (disallowedExtKeyUsages != null && !disallowedExtKeyUsages.isEmpty())
		{	
			Extension ext = bcCert.getExtension(Extension.extendedKeyUsage);
			// A certificate without an extended key usage extension passes; any listed purpose
			// present rejects it.
			if (ext != null)
			{
				ExtendedKeyUsage extKeyUsage = ExtendedKeyUsage.getInstance(ext.getParsedValue());
				for (KeyPurposeId extId : disallowedExtKeyUsages) 
				{
					if (extKeyUsage.hasKeyPurposeId(extId))
						return false;
				}
			}
		}
		return true;
	}
	
	private boolean isCertificateValid(X509Certificate cert)
	{
		try 
		{
			// Checks against the current time; either failure means invalid.
			cert.checkValidity();	
			return true;
		} 
		catch (CertificateExpiredException e)
		{
			return false;
		} 
		catch (CertificateNotYetValidException e) 
		{
			return false;
		}
	}
	
	private boolean isAutoCert(X509Certificate cert)
	{
		// Compares the issuer and subject DN strings, so any self-issued certificate is excluded,
		// not only self-signed ones.
		return cert.getIssuerDN().getName().equals(cert.getSubjectDN().getName());
	}
	
	private void enumCertificatesWithPrivateKeys() throws KeyStoreException
	{
		// The cache is built once; later calls reuse it.
		if (certificateCache != null)
			return;
		
		// Created before the alias checks, so a null or empty alias list leaves an empty non-null
		// cache that is not scanned again.
		certificateCache = new HashMap<String, X509Certificate>(); 
		Enumeration<String> aliases = keyStore.aliases();
		
		if(aliases == null)
		{
			log.warn("enumCertificatesWithPrivateKeys. key store aliases returned null!");
			return;
		}
		
		if(! aliases.hasMoreElements())
		{
			log.warn("enumCertificatesWithPrivateKeys. key store aliases is empty!");
			return;
		}
		
		while (aliases.hasMoreElements())
		{
			String alias = aliases.nextElement();
			boolean isKeyEntry = keyStore.isKeyEntry(alias);
			log.debug("enumCertificatesWithPrivateKeys. alias: " + alias + ", isKeyEntry: " + isKeyEntry);
			// Trusted-certificate entries have no private key and are skipped.
			if (isKeyEntry)
			{
				Certificate cert = keyStore.getCertificate(alias); 
				if (cert != null && cert instanceof X509Certificate)
				{
					X509Certificate x509cert = (X509Certificate)cert;
					log.debug("enumCertificatesWithPrivateKeys. alias: " + alias + ", cert." 
								+ " issuer: " + x509cert.getIssuerDN().getName() 
								+ ", subject: " + x509cert.getSubjectDN().getName() 
								+ ", " + x509cert.getSerialNumber().toString(16));
					
					// Checks run in order: validity, then usage filters, then self-issue. The
					// first failure logs the reason and skips the alias.
					if (!isCertificateValid(x509cert))
					{
						log.warn("enumCertificatesWithPrivateKeys. alias: " + alias + " cert is not valid!");
						continue;
					}
					
					if (!filterCertificate(x509cert))
					{
						log.warn("enumCertificatesWithPrivateKeys. alias: " + alias + " cert is filtered out!");
						continue;
					}
					
					if (isAutoCert(x509cert))
					{
						log.warn("enumCertificatesWithPrivateKeys. alias: " + alias + " cert is autocertificate!");
						continue;
					}
									
					certificateCache.put(alias, x509cert);
				}
			}
		}
	}
	
	/**
	 * @return the parentWindow
	 */
	public Window getParentWindow() 
	{
		return parentWindow;
	}
	
	/**
	 * @param wnd
	 *            the parentWindow to set
	 */
	public static void setParentWindow(Window wnd) 
	{
		parentWindow = wnd;
	}
	
	public void showWaitDialog(String msg)
	{
		// hideWaitDialog is not gated by this flag, but hiding is a no-op when no dialog was ever
		// created.
		if (m_showWaitDialog)
			WaitDialog.showDialog(parentWindow, msg, true, false);
	}
	
	public void hideWaitDialog()
	{
		WaitDialog.hideDialog();
	}
	
	public void setCertFilter()
	{
		// Mask 3 keeps bits 0 and 1, digitalSignature and nonRepudiation. The disallowed list is
		// appended to, so repeated calls add duplicates without changing the result.
		setCertificateKeyUsageFiltering(3);
		addDisallowedExtKeyUsage(KeyPurposeId.id_kp_serverAuth);
		addDisallowedExtKeyUsage(KeyPurposeId.id_kp_codeSigning);
		addDisallowedExtKeyUsage(KeyPurposeId.id_kp_timeStamping);
		addDisallowedExtKeyUsage(KeyPurposeId.id_kp_OCSPSigning);
		addDisallowedExtKeyUsage(KeyPurposeId.id_kp_smartcardlogon);
		addDisallowedExtKeyUsage(KeyPurposeId.id_kp_clientAuth);
	}
}
