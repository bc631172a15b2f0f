/*
 * Fetches OCSP responses through the online source, adding URLs chosen by the checked
 * certificate's issuer or, when no issuer matches, a default URL. Issuer names are stored and
 * compared in RFC 1779 form, and the chosen list goes to the base lookup.
 */
package pl.com.dorlalor.pki.dss.verify;

import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.service.ocsp.OnlineOCSPSource;
import eu.europa.esig.dss.spi.x509.revocation.ocsp.OCSPToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

public class AddURLOCSPSource extends OnlineOCSPSource {
	private Map<String, String> addIssuerUrls = new HashMap<>();

	public void addUrl(String issuer, String url) {
		X500Principal principal = new X500Principal(issuer);
		String name = principal.getName(X500Principal.RFC1779);
		addIssuerUrls.put(name, url);
	}

	/**
	 * Null or empty input is ignored, so an earlier default stays. The default lives in the same
	 * map as the issuer URLs, under the empty key.
	 */
	public void setDefaultUrl(String url) {
		if ((url == null) || (url.isEmpty())) {
			return;
		}
		addIssuerUrls.put("", url);
	}

	@Override
	public OCSPToken getRevocationToken(CertificateToken certificateToken, CertificateToken issuerCertificateToken) throws DSSException {
		if (certificateToken == null) {
			return null;
		}

		List<String> addUrls = new LinkedList<>();
		for (String issuerPrincipal : addIssuerUrls.keySet()) {
			String otherIssuerPrincipal = certificateToken.getIssuerX500Principal().getName(X500Principal.RFC1779);
			if (issuerPrincipal.equals(otherIssuerPrincipal)) {
				addUrls.add(addIssuerUrls.get(issuerPrincipal));
			}

		}

		// The default is added only when no issuer entry matched, so a URL set for that issuer
		// takes precedence over it.
		if (addUrls.isEmpty()) {
			String defaultUrl = addIssuerUrls.get("");
			if ((defaultUrl != null) && (!defaultUrl.isEmpty())){
                addUrls.add(defaultUrl);
            }
        }

		return super.getRevocationToken(certificateToken, issuerCertificateToken, addUrls);
	}
}
