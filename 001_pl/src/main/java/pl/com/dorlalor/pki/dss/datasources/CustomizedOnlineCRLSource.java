/*
 * Adds a PEM-to-DER step to the DSS online CRL download. After the parent fetches a token,
 * convertToDerIfNecessary checks whether the stored bytes start with a PEM header. Only in that
 * case convertToDer decodes them, rebuilds the CRL validity against the issuer and copies the old
 * token's metadata onto a new token. The helpers are static and public, and LocalCRLSource calls
 * them too.
 */
package pl.com.dorlalor.pki.dss.datasources;

import eu.europa.esig.dss.crl.CRLBinary;
import eu.europa.esig.dss.crl.CRLUtils;
import eu.europa.esig.dss.crl.CRLValidity;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.service.crl.OnlineCRLSource;
import eu.europa.esig.dss.spi.DSSUtils;
import eu.europa.esig.dss.spi.x509.revocation.crl.CRLToken;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomizedOnlineCRLSource extends OnlineCRLSource {
    private static final Logger log = LoggerFactory.getLogger(CustomizedOnlineCRLSource.class);

    @Override
    public CRLToken getRevocationToken(CertificateToken certificateToken, CertificateToken issuerToken, List<String> alternativeUrls) {
            CRLToken crlToken = super.getRevocationToken(certificateToken, issuerToken, alternativeUrls);
            return convertToDerIfNecessary(crlToken, certificateToken, issuerToken);
    }
    
    /**
     * An IOException during conversion is logged and the original token is returned, so callers
     * never lose a token at this step.
     */
    public static CRLToken convertToDerIfNecessary(CRLToken crlToken, CertificateToken certificateToken, CertificateToken issuerToken) {
        // CRLs encoded in PEM format are rebuilt from their DER form;
        // any other token is returned unchanged
        if (crlToken == null || certificateToken == null) return crlToken; 
        try {
            byte[] crlBytes = crlToken.getEncoded();
            if (!detectedPemBeginning(crlBytes)) {
                // do not convert, because not necessary
                return crlToken;
            }
            return convertToDer(crlToken, certificateToken, issuerToken);
        } catch (IOException ex) {
            log.error("Could not convert CRL to DER format: {}",ex.toString());
            return crlToken;
        }
    }
    
    public static CRLToken convertToDer(CRLToken crlToken, CertificateToken certificateToken, CertificateToken issuerToken) throws IOException {
        log.debug("Converting PEM Crl to DER format: {}", crlToken.getDSSIdAsString());
        CRLValidity crlValidity = crlToken.getCrlValidity();
        byte[] encoded = crlValidity.getCrlEncoded();
        // The CRL bytes are read as PEM text and turned into binary DER by DSSUtils.
        byte[] decoded = DSSUtils.convertToDER(new String(encoded));
        CRLBinary crlBinary = new CRLBinary(decoded);
        // Validity is rebuilt from the DER bytes rather than copied, because it holds the parsed
        // CRL and its check against issuerToken.
        CRLValidity newCrlValidity = CRLUtils.buildCRLValidity(crlBinary, issuerToken);
        CRLToken newCRLToken = new CRLToken(certificateToken, newCrlValidity);
        // Copying origins, source URL, availability and key makes the new token look the same as
        // the old one to code that looks up or reports it.
        newCRLToken.setOrigins(crlToken.getOrigins());
        newCRLToken.setSourceURL(crlToken.getSourceURL());
        newCRLToken.setAvailable(crlToken.isAvailable());
        newCRLToken.setRevocationTokenKey(crlToken.getRevocationTokenKey());
        return newCRLToken;
    }
    
    private static boolean detectedPemBeginning(byte[] crlBytes) {
        final byte[] expectedPemBegin = new byte[]{0x2D, 0x2D, 0x2D, 0x2D, 0x2D, 0x42, 0x45, 0x47, 0x49, 0x4E}; // -----BEGIN
        // Only the first ten bytes are compared, or fewer if the array is shorter; a shorter array
        // whose bytes all match the start of the header counts as PEM.
        for (int i=0; i < crlBytes.length && i < expectedPemBegin.length; i++) {
            if (crlBytes[i] != expectedPemBegin[i]) {
                return false;
            }
        }
        // all compared bytes match the PEM header
        return true;
    }

}
