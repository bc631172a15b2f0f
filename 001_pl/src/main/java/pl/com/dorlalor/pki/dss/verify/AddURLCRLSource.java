/*
 * Downloads CRLs through the online source, adding URLs configured for each certificate issuer to
 * the ones the base class finds itself. addUrl stores an issuer name in RFC 1779 form together
 * with its URL. getRevocationToken compares the checked certificate's issuer name, in the same
 * form, against each stored key, passes the matching URLs to the base lookup, and logs the source
 * URL of any CRL it gets.
 */
package pl.com.dorlalor.pki.dss.verify;

import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.service.crl.OnlineCRLSource;
import eu.europa.esig.dss.spi.x509.revocation.crl.CRLToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddURLCRLSource extends OnlineCRLSource {
	private static final Logger log = LoggerFactory.getLogger(AddURLCRLSource.class);
	/**
	 * Keyed by issuer name in RFC 1779 form, so each issuer holds one URL; a second addUrl for the
	 * same issuer replaces the first.
	 */
	private Map<String, String> addIssuerUrls = new HashMap<>();

	public void addUrl(String issuer, String url) {
		X500Principal principal = new X500Principal(issuer);
		String name = principal.getName(X500Principal.RFC1779);
		addIssuerUrls.put(name, url);
	}

	@Override
	public CRLToken getRevocationToken(CertificateToken certificateToken, CertificateToken issuerCertificateToken) throws DSSException {
		if (certificateToken == null){
            return null;
        }
		List<String> addUrls = new LinkedList<>();
		for (String issuerPrincipal : addIssuerUrls.keySet()) {
			String otherIssuerPrincipal = certificateToken.getIssuerX500Principal().getName(X500Principal.RFC1779);
			if (issuerPrincipal.equals(otherIssuerPrincipal)) {
				addUrls.add(addIssuerUrls.get(issuerPrincipal));
			}
		}
		CRLToken crlToken = super.getRevocationToken(certificateToken, issuerCertificateToken, addUrls);
		if (crlToken != null) {
			log.info("Downloaded CRL. URL: {}", crlToken.getSourceURL());
		}
		return crlToken;
	}
}
