/*
 * Decides whether a signing key entry belongs to the Modula family by checking its certificates
 * against a fixed set of authority public keys. The keys are read once from four bundled X.509
 * resources and kept in a static list. isModulaCertificate walks the entry's own certificate and
 * then its chain, trying every cached key on each one until a signature verifies.
 */
package com.solritec.dropnsign.agent.modula;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.x509.CertificateToken;

import java.io.FileNotFoundException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.LinkedList;
import java.util.List;

public class ModulaCertificate {
	
	/**
	 * Filled lazily by buildAuthoritiesPublicKeys; null means the keys have not been loaded yet.
	 */
	private static List<PublicKey> authoritiesPublicKeys;
	
	private static void buildAuthoritiesPublicKeys() throws CertificateException, FileNotFoundException{
		authoritiesPublicKeys = new LinkedList<>();
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		for(String fileName : new String[]{
			"/resources/certificates/CA_INTERMEDIATE_MODULA_DEMAT.crt",
			"/resources/certificates/CA_MEDIALEX.crt",
			"/resources/certificates/CA_INTERMEDIATE_MEDIALEX.crt",
			"/resources/certificates/AC_INTERMEDIATE_MEDIALEX.crt"}){
			// Each resource is parsed as one X.509 certificate and only its public key is kept; a
			// parse failure aborts the whole build with a CertificateException.
			Certificate cert = cf.generateCertificate(ModulaCertificate.class.getResourceAsStream(fileName));
			authoritiesPublicKeys.add(cert.getPublicKey());
		}
	}
	
	public static List<PublicKey> getAuthoritiesPublicKeys() throws CertificateException, FileNotFoundException{
		if(authoritiesPublicKeys == null)
			buildAuthoritiesPublicKeys();
		return authoritiesPublicKeys;
	}
	
	public static boolean isModulaCertificate(DSSPrivateKeyEntry entry) throws CertificateException, FileNotFoundException{
		List<CertificateToken> tokens = new LinkedList<>();
		tokens.add(entry.getCertificate());
		for(CertificateToken certificateToken : entry.getCertificateChain())
			tokens.add(certificateToken);
		// Returns on the first match, so an entry with a leaf and two chain certificates makes at
		// most 3 × 4 = 12 verify calls. verify throws when the key did not sign the certificate,
		// and the empty catch then moves on to the next key.
		for(CertificateToken certificateToken : tokens){
			java.security.cert.Certificate certificate = certificateToken.getCertificate();
			for(PublicKey publicKey : getAuthoritiesPublicKeys()){
				try{
					certificate.verify(publicKey);
					return true;
				}
				catch(Exception e){
				}
			}
		}
		return false;
	}

}
