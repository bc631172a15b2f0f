package pl.com.dorlalor.pki.dss.sign;

import java.security.cert.X509Certificate;

import pl.com.dorlalor.eclo.sopel.exceptions.CertificateSignServiceException;
import pl.com.dorlalor.eclo.sopel.types.CipherMethod;
import pl.com.dorlalor.eclo.sopel.types.DigestType;
import pl.com.dorlalor.eclo.sopel.types.SopelSignatureValue;

/**
 * This class represents signing service.
 * It allows to sign data with access to private key material
 * and corresponding certificate (e.g. for use with timestamping)
 */
public abstract class CertificateSignService {
    /**
     * Kept in the base class so that signers can read the certificate that belongs to the signing
     * key, for example for timestamping.
     */
    protected X509Certificate signingCertificate;

    /**
     * Implementations sign the given bytes with their key; digestType and encMethod are meant to
     * select the algorithm.
     */
    public abstract SopelSignatureValue sign(byte[] toBeSigned, DigestType digestType, CipherMethod encMethod) throws CertificateSignServiceException;

    public X509Certificate getSigningCertificate() {
        return this.signingCertificate;
    }

    public CertificateSignService(X509Certificate signingCertificate) {
        this.signingCertificate = signingCertificate;
    }
}
