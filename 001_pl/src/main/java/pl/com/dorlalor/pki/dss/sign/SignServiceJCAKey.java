/*
 * Signs bytes in software through the JCA with a private key held in memory, choosing the JCA
 * algorithm from a cipher-method and digest-type pair. After signing, an RSA certificate's modulus
 * length is compared with the signature length and any mismatch is logged. Every failure becomes a
 * CertificateSignServiceException. Token-like failures at the innermost cause (a removed token, an
 * invalid key or a signature error) are reported as E_TOKEN_NOT_FOUND.
 */
package pl.com.dorlalor.pki.dss.sign;

import eu.europa.esig.dss.enumerations.SignatureAlgorithm;
import eu.europa.esig.dss.model.ToBeSigned;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.CertificateSignServiceException;
import pl.com.dorlalor.eclo.sopel.types.CipherMethod;
import pl.com.dorlalor.eclo.sopel.types.DigestType;
import pl.com.dorlalor.eclo.sopel.types.SopelSignatureValue;

public class SignServiceJCAKey extends CertificateSignService {
    private static final Logger log = LoggerFactory.getLogger(SignServiceJCAKey.class);

    /**
     * Not checked against the certificate; the length check below uses the certificate's public
     * key, not this key.
     */
    private PrivateKey privateKey;

    public SignServiceJCAKey(X509Certificate userCert, PrivateKey prvKey) {
        super(userCert);
        this.privateKey = prvKey;
    }

    @Override
    public SopelSignatureValue sign(byte[] bytesToSign, DigestType digestType, CipherMethod encMethod) throws CertificateSignServiceException {
        try {
            log.debug("Signing {} bytes with key {}", bytesToSign.length, getSigningCertificate().toString());

            ToBeSigned toBeSigned = new ToBeSigned(bytesToSign);
            SignatureAlgorithm signatureAlgorithm = deduceSignatureAlgorithm(digestType, encMethod);

            // The DSS enum's JCE identifier names the algorithm for Signature.getInstance. The
            // Signature object hashes the input itself, so the raw bytes are fed in, not a digest.
            Signature signature = Signature.getInstance(signatureAlgorithm.getJCEId());
            signature.initSign(privateKey);
            signature.update(toBeSigned.getBytes());

            byte[] signatureValue = signature.sign();

            // For RSA the signature is exactly as long as the modulus: a 2048-bit key gives 256
            // bytes, and 256 * 8 = 2048. A mismatch is only logged, and the value is still
            // returned.
            if (getSigningCertificate().getPublicKey() instanceof RSAPublicKey) {
                RSAPublicKey rsaPublicKey = (RSAPublicKey) getSigningCertificate().getPublicKey();
                if (signatureValue == null)
                    throw new CertificateSignServiceException("Empty signature value",
                            CertificateSignServiceException.KeyErrorCode.E_ERROR_SIGNING_WITH_PRIVATE_KEY);
                else if ((signatureValue.length * 8) != rsaPublicKey.getModulus().bitLength()) {
                    String message = String.format("Invalid length of signed message. Was %d, expected %d", signatureValue.length * 8, rsaPublicKey.getModulus().bitLength());
                    log.error(message);
                }
            }
            return new SopelSignatureValue(signatureAlgorithm.toString(), signatureValue);
        } catch (Exception e) {
            log.error("Exception while signing document: " + e.getMessage());
            log.debug(e.toString());
            // The error code is chosen from the deepest cause, but the message and the attached
            // exception are the outer ones.
            Throwable cause = null, result = e;
            // find the innermost cause
            while (null != (cause = result.getCause()) && (result != cause)) {
                result = cause;
            }
            boolean throwTokenNotFound = false;
            // A ProviderException counts as a missing token only with this exact message; other
            // ProviderExceptions get the generic signing error code.
            if (result instanceof ProviderException) {
                String message = result.getMessage();
                if (message != null && message.equals("Token has been removed")) {
                    throwTokenNotFound = true;
                }
            } else if (result instanceof InvalidKeyException) {
                throwTokenNotFound = true;
            } else if (result instanceof SignatureException) {
                throwTokenNotFound = true;
            }
            if (throwTokenNotFound) {
                throw new CertificateSignServiceException("Exception while signing document: " + e.getMessage(),
                        CertificateSignServiceException.KeyErrorCode.E_TOKEN_NOT_FOUND, e);
            }
            throw new CertificateSignServiceException("Exception while signing document: " + e.getMessage(),
                    CertificateSignServiceException.KeyErrorCode.E_ERROR_SIGNING_WITH_PRIVATE_KEY, e);
        }
    }

    /**
     * Joins the two enum constant names with an underscore, so constant names must line up across
     * the enums. An unmatched pair makes valueOf throw IllegalArgumentException, which sign
     * reports as E_ERROR_SIGNING_WITH_PRIVATE_KEY.
     */
    private static SignatureAlgorithm deduceSignatureAlgorithm(DigestType digestType, CipherMethod encMethod) {
        //RSA_SHA256 corresponds to SHA256withRSA
        String algoName = String.format("%s_%s", encMethod.name(), digestType.name());
        SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.valueOf(algoName);
        if (signatureAlgorithm == null) {
            throw new IllegalArgumentException(String.format("Unsupported DigestType: %s and CipherMethod %s", digestType.name(), encMethod));
        }
        return signatureAlgorithm;
    }
}
