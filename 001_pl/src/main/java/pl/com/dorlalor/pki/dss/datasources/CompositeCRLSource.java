/*
 * Combines several CRL sources into one lookup. Each request asks the member sources in list order
 * through a stream and returns a token from one that gave a non-null answer, or null when none
 * did. Members that return null, for example after their own failure, are passed over.
 */
package pl.com.dorlalor.pki.dss.datasources;

import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.x509.revocation.crl.CRLSource;
import eu.europa.esig.dss.spi.x509.revocation.crl.CRLToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CRLSource which returns CRLToken from first succesfull member source 
 */
public class CompositeCRLSource implements CRLSource {
    private static final Logger log = LoggerFactory.getLogger(CompositeCRLSource.class);
    
    private List<CRLSource> sources = new ArrayList<>();
    
    /**
     * Copies the members into its own list, so later changes to the passed collection do not
     * affect this source; a null collection throws at the loop.
     */
    public CompositeCRLSource(Collection<CRLSource> crlSources) {
        for (CRLSource source : crlSources) {
            sources.add(source);
        }
        log.debug("Created composite CRL source with {} sources", crlSources.size());
    }
    
    @Override
    public CRLToken getRevocationToken(CertificateToken certificateToken, CertificateToken issuerCertificateToken) {
        // findAny short-circuits on a sequential stream, so sources after the one that supplied
        // the token are not queried at all.
        Optional<CRLToken> foundToken = sources.stream()
                .map(s -> s.getRevocationToken(certificateToken, issuerCertificateToken))
                .filter(s -> s != null) 
                .findAny();
        
        if (foundToken.isPresent()) {
            log.debug("Found CRLToken for certificate with sn={}:\n{}", certificateToken.getSerialNumber(), foundToken.toString());
            return foundToken.get();
        }
        log.debug("CRLToken for certificate with sn={}: not found", certificateToken.getSerialNumber());
        return null;
    }

}
