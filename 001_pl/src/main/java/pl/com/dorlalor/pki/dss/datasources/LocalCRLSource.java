/*
 * Serves CRLs supplied as input streams through the DSS offline CRL machinery. Each stream is read
 * fully into bytes at construction and registered with origin EXTERNAL. Lookups ask the wrapped
 * offline source for a matching CRL and pass the result through the shared PEM-to-DER conversion.
 */
package pl.com.dorlalor.pki.dss.datasources;

import com.google.common.io.ByteStreams;

import eu.europa.esig.dss.enumerations.RevocationOrigin;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.x509.revocation.crl.CRLSource;
import eu.europa.esig.dss.spi.x509.revocation.crl.CRLToken;
import eu.europa.esig.dss.spi.x509.revocation.crl.OfflineCRLSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CRLSource implementation which reads CRLs from given input streams
 */
public class LocalCRLSource implements CRLSource { 
    private static final Logger log = LoggerFactory.getLogger(LocalCRLSource.class);
    
    private OfflineCRLSource offlineCRLSource;
    
    static class CustomOfflineCRLSource extends OfflineCRLSource {

        public CustomOfflineCRLSource(InputStream crlInputStream) throws IOException {
            addCrlFromInputStream(crlInputStream);
        }
        
        public CustomOfflineCRLSource(Collection<InputStream> crlInputStreams) throws IOException {
            for (InputStream is : crlInputStreams) {
                addCrlFromInputStream(is);
            }
        }
        
        private void addCrlFromInputStream(InputStream crlIS) throws IOException {
            // The stream is read to its end here but not closed, so the caller keeps ownership of
            // it.
            byte[] crl =  ByteStreams.toByteArray(crlIS);
            log.debug("Created local crl Source (crl size: {})", crl.length);
            // EXTERNAL marks these CRLs as supplied from outside the signed document rather than
            // embedded in it.
            addCRLBinary(crl, RevocationOrigin.EXTERNAL);
        }
    }
    
    public LocalCRLSource(InputStream crlInputStream) throws IOException {
        offlineCRLSource = new CustomOfflineCRLSource(crlInputStream);
    }
    
    public LocalCRLSource(Collection<InputStream> crlInputStreams) throws IOException {
        offlineCRLSource = new CustomOfflineCRLSource(crlInputStreams);
    }

    @Override
    public CRLToken getRevocationToken(CertificateToken certificateToken, CertificateToken issuerCertificateToken) {
        // Any exception, including one from the conversion, is logged and turned into null, so a
        // composite source can move on to its next member.
        try {
            CRLToken crlToken = offlineCRLSource.getRevocationToken(certificateToken, issuerCertificateToken);
            return CustomizedOnlineCRLSource.convertToDerIfNecessary(crlToken, certificateToken, issuerCertificateToken);
        } catch (Exception ex) {
            log.error("Error getting crlToken for {}: {}", certificateToken.getSerialNumber(), ex.toString());
            return null;
        }
    }

}
