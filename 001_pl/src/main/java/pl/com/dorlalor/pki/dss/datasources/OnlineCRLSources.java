/*
 * Downloads CRLs over HTTP or HTTPS from a configured list of distribution-point URLs. It uses a
 * Commons HTTP data loader and the PEM-to-DER handling inherited from CustomizedOnlineCRLSource. A
 * lookup first passes the whole list at once as alternative URLs. If that throws a DSSException,
 * each URL is retried alone in insertion order.
 */
package pl.com.dorlalor.pki.dss.datasources;

import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.service.http.commons.CommonsDataLoader;
import eu.europa.esig.dss.spi.x509.revocation.crl.CRLToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.utils.SCollectionUtils;

public class OnlineCRLSources extends CustomizedOnlineCRLSource {
    private static final Logger log = LoggerFactory.getLogger(OnlineCRLSources.class);
    
    private List<String> cdpUrls = new ArrayList<>();
    
    public OnlineCRLSources() {
        setDataLoader(new CommonsDataLoader());
    }
    
    /**
     * URLs are checked one by one in the set's iteration order, so an invalid one throws after
     * earlier valid ones were already added; repeated calls append, and the list keeps duplicates
     * across calls.
     */
    public void addCRLDistributionPoints(Set<String> crlUrls) throws IllegalArgumentException {
        for (String crlUrl : crlUrls) {
            if (!crlUrl.startsWith("http://") && !crlUrl.startsWith("https://")) {
                throw new IllegalArgumentException("Invalid URL: '" + crlUrl + "'. We support only HTTP and HTTPS CRL's url");
            }
            log.debug("Adding {} to CRLDistribution points", crlUrl);
            cdpUrls.add(crlUrl);
        }
    }
    
    @Override
    public CRLToken getRevocationToken(CertificateToken certificateToken, CertificateToken issuerCertificateToken) {
        try {
            // This three-argument call goes to the override in CustomizedOnlineCRLSource, so
            // results are converted to DER there as well.
            return getRevocationToken(certificateToken, issuerCertificateToken, cdpUrls); 
        } catch (DSSException ex) {
            log.warn("Getting revocation token failed: {}", ex);
            return getRevocationTokenWithWorkAround(certificateToken, issuerCertificateToken);
        }
    }
    
    /**
     * Retrieve CRLToken trying each specified url separately,
     * returning the first token found
     */
    private CRLToken getRevocationTokenWithWorkAround(CertificateToken certificateToken, CertificateToken issuerCertificateToken) {
        // With no configured URLs there is nothing to retry, so the fallback returns null.
        if (SCollectionUtils.isEmpty(cdpUrls)) {
            return null;
        }
        
        for (String cdpUrl : cdpUrls) {
            try {
                // Each attempt gets a one-element list, so a failure on one URL cannot hide a CRL
                // available at another; a null result and a DSSException both move on to the next
                // URL.
                CRLToken foundToken = getRevocationToken(certificateToken, issuerCertificateToken, Arrays.asList(cdpUrl));
                if (foundToken == null) {
                    continue;
                }
                return foundToken;
            } catch (DSSException ex) {
                log.debug("Error getting revocation token from {}: {}", cdpUrl, ex);
            }
        }
        log.warn("Could not find valid revocation token within list of {} urls",cdpUrls.size());
        return null;
    }
}
