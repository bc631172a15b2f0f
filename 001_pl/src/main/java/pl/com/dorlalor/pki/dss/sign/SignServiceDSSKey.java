/*
 * Signs bytes with one private key entry held on a DSS signature token and returns the value
 * together with the algorithm name reported by the token.
 */
package pl.com.dorlalor.pki.dss.sign;

import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.SignatureTokenConnection;

import java.security.cert.X509Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.CertificateSignServiceException;
import pl.com.dorlalor.eclo.sopel.types.CipherMethod;
import pl.com.dorlalor.eclo.sopel.types.DigestType;
import pl.com.dorlalor.eclo.sopel.types.SopelSignatureValue;

public class SignServiceDSSKey extends CertificateSignService {
    private static final Logger log = LoggerFactory.getLogger(SignServiceDSSKey.class);

    /**
     * The token and the entry are meant to belong together; DSSSignService builds this object only
     * after finding the entry on the same token by public-key match.
     */
    SignatureTokenConnection signatureToken;
    DSSPrivateKeyEntry selectedSignatureKey;

    public SignServiceDSSKey(X509Certificate userCert, SignatureTokenConnection signatureToken, DSSPrivateKeyEntry selectedSignatureKey) {
        super(userCert);
        this.signatureToken = signatureToken;
        this.selectedSignatureKey = selectedSignatureKey;
    }

    /**
     * The DigestType's toString must name a DSS DigestAlgorithm for forName to resolve it, and the
     * token signs the wrapped bytes with the selected entry. Only DSSException is translated, into
     * E_ERROR_SIGNING_WITH_PRIVATE_KEY, and the original is kept as the cause. Other runtime
     * exceptions propagate unchanged.
     */
    @Override
    public SopelSignatureValue sign(byte[] toBeSigned, DigestType signatureAlgorithm, CipherMethod encMethod) throws CertificateSignServiceException {
        try {
            DigestAlgorithm digestAlgorithm = DigestAlgorithm.forName(signatureAlgorithm.toString());
            SignatureValue signatureValue =
                    signatureToken.sign(new ToBeSigned(toBeSigned), digestAlgorithm, selectedSignatureKey);
            return new SopelSignatureValue(signatureValue.getAlgorithm().toString(), signatureValue.getValue());
        } catch (DSSException dsse) {
            log.error("Exception while signing document. DSSException: " + dsse.toString());
            throw new CertificateSignServiceException("Exception while signing document. DSSException: " + dsse.getMessage()
                    , CertificateSignServiceException.KeyErrorCode.E_ERROR_SIGNING_WITH_PRIVATE_KEY, dsse);
        }
    }
}
