/*
 * Copies private-key entries from a source keystore into a destination keystore, storing each
 * under an alias built from its certificate's subject DN. Optional password providers supply the
 * key passwords and must be set before importing, because each import reads them.
 * importSrcKeystore walks every source alias and hands each one to importKeystoreEntry.
 */
package pl.com.dorlalor.pkiapplet.applet.utils;

import java.security.Key;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Enumeration;

import pl.com.dorlalor.utils.AliasUtils;
import pl.com.dorlalor.utils.StringUtils;

public class KeyStoreUtil {
		
	private KeyStore srcKeyStore;
	private KeyStore dstKeyStore;
	
	private KeyPasswordProvider srcKeyPasswordProvider;
	private KeyPasswordProvider dstKeyPasswordProvider;
	
	public KeyStoreUtil(KeyStore srcKeyStore, KeyStore dstKeyStore){
		this.srcKeyStore = srcKeyStore;
		this.dstKeyStore = dstKeyStore;
	}
	
	public void setSrcKeyPasswordProvider(KeyPasswordProvider keyPasswordProvider){
		this.srcKeyPasswordProvider = keyPasswordProvider;
	}
	
	public void setDstKeyPasswordProvider(KeyPasswordProvider dstKeyPasswordProvider){
		this.dstKeyPasswordProvider = dstKeyPasswordProvider;
	}

	/**
	 * The first entry that fails stops the loop; its stack trace is printed and its exception
	 * thrown on. Entries imported before it stay in the destination.
	 */
	public void importSrcKeystore() throws Exception {
		try {
			Enumeration<String> aliases = srcKeyStore.aliases();
			
			while(aliases.hasMoreElements()){
				importKeystoreEntry(aliases.nextElement());
			}
			
			
		} catch(Exception e ) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * importKeystoreEntry - importuje pojedynczy wpis w keystore
	 * @param selectedAlias
	 * @throws Exception 
	 */
	public void importKeystoreEntry(String selectedAlias) throws Exception {
		
		// With no source provider, getKey receives a null password.
		char[] srcKeystorePassword = null;
		if(srcKeyPasswordProvider != null) {
			String srcKeystorePasswordString = srcKeyPasswordProvider.getPassword(srcKeyStore, selectedAlias);
			srcKeystorePassword = srcKeystorePasswordString.toCharArray();
		}
			
		// The entry must hold an RSA private key with CRT parameters, because the key is cast to
		// RSAPrivateCrtKey below; only the entry's own certificate is copied, as a one-element
		// chain.
		Key rsaKey = srcKeyStore.getKey(selectedAlias, srcKeystorePassword);

		// Pobranie certyfikatu
		X509Certificate[] x509CertificateToImport = new X509Certificate[] { (X509Certificate) srcKeyStore.getCertificate(selectedAlias) };

		// Klucz prywatny
		RSAPrivateCrtKey rsaPrivateCrtKeyToImport = (RSAPrivateCrtKey) rsaKey;

		// Alias docelowy
		String aliasToImport = AliasUtils.generateAliasFromDn(x509CertificateToImport[0].getSubjectDN().getName());
		// The destination alias comes from the subject DN, not from selectedAlias; if two entries
		// give the same alias, the later setKeyEntry overwrites the earlier one.
		aliasToImport = StringUtils.removeCountrySigns(aliasToImport);

		char[] dstKeystorePassword = null;
		if(dstKeyPasswordProvider != null) {
			// The destination provider is queried with the source alias, not with aliasToImport.
			String dstKeystorePasswordString = dstKeyPasswordProvider.getPassword(dstKeyStore, selectedAlias);
			dstKeystorePassword = dstKeystorePasswordString.toCharArray();
		}
		
		// Import
		dstKeyStore.setKeyEntry(aliasToImport, rsaPrivateCrtKeyToImport, dstKeystorePassword, x509CertificateToImport );
	}
}
