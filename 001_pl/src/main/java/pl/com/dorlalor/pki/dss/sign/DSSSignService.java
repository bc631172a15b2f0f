/*
 * Turns a document and signing parameters into signed bytes by pairing a key wrapper with a
 * format-specific signer. signDocument wraps the parameters' certificate and private key in a
 * SignServiceJCAKey, picks an XAdES, CAdES, PAdES, ASiC or XML-DSig signer from the document type,
 * and hands both to that signer. Failures are reduced to their innermost cause and mapped to error
 * codes. The certificate verifier and the optional timestamp source are instance state read each
 * time a signer is created, so setter changes affect later signDocument calls. Static helpers also
 * build key wrappers from PKCS#12 files or PKCS#11 tokens by finding the token key whose
 * certificate public key equals the given certificate's.
 */
package pl.com.dorlalor.pki.dss.sign;

import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.service.http.commons.TimestampDataLoader;
import eu.europa.esig.dss.service.tsp.OnlineTSPSource;
import eu.europa.esig.dss.spi.x509.tsp.TSPSource;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.Pkcs11SignatureToken;
import eu.europa.esig.dss.token.Pkcs12SignatureToken;
import eu.europa.esig.dss.token.SignatureTokenConnection;
import eu.europa.esig.dss.validation.CertificateVerifier;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Optional;

import javax.security.auth.login.FailedLoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.CertificateSignServiceException;
import pl.com.dorlalor.eclo.sopel.exceptions.SignServiceException;
import pl.com.dorlalor.eclo.sopel.services.ISignService;
import pl.com.dorlalor.eclo.sopel.types.ExceptionErrorCode;
import pl.com.dorlalor.eclo.sopel.types.SopelSignParameters;
import pl.com.dorlalor.eclo.sopel.types.document.NamedDocument;
import pl.com.dorlalor.pki.dss.datasources.OpensslTSPSource;
import pl.com.dorlalor.pki.dss.sign.signer.ASiCSigner;
import pl.com.dorlalor.pki.dss.sign.signer.AbstractAdesSigner;
import pl.com.dorlalor.pki.dss.sign.signer.AbstractSigner;
import pl.com.dorlalor.pki.dss.sign.signer.CAdESSigner;
import pl.com.dorlalor.pki.dss.sign.signer.PAdESSigner;
import pl.com.dorlalor.pki.dss.sign.signer.XAdESSigner;
import pl.com.dorlalor.pki.dss.sign.signer.XmlDsigSigner;

public class DSSSignService implements ISignService {

    private static final Logger log = LoggerFactory.getLogger(DSSSignService.class);

    /**
     * Passed to each AdES signer built by createAbstractSigner; the no-argument constructor
     * supplies a CommonCertificateVerifier.
     */
    private CertificateVerifier certificateVerifier;
    /**
     * Stays null until one of the TSP setters runs, and while null, signers are created without a
     * timestamp source. The two setters overwrite each other, so the last call wins.
     */
    private TSPSource tspSource = null;

    public DSSSignService() {
        this(new CommonCertificateVerifier());
    }

    public DSSSignService(CertificateVerifier certVerifier) {
        this.certificateVerifier = certVerifier;
    }

    /**
     * Builds an online TSP client for the given URL with a TimestampDataLoader as its HTTP loader,
     * replacing any source set before.
     */
    public void setTspUrl(String url) {
        OnlineTSPSource tspSource = new OnlineTSPSource(url);
        TimestampDataLoader dataLoader = new TimestampDataLoader();
        tspSource.setDataLoader(dataLoader);
        this.tspSource = tspSource;
    }

    /**
     * Uses an OpensslTSPSource configured by the given path instead of an online service,
     * replacing any URL-based source.
     */
    public void setTspOpensslCustomPath(String customTspPath) {
        tspSource = new OpensslTSPSource(customTspPath);
    }

    public void setCertificateVerifier(CertificateVerifier certificateVerifier) {
        this.certificateVerifier = certificateVerifier;
    }

    /**
     * Key wrapping and signer selection run outside the try block, so an unsupported document type
     * reaches the caller as its INVALID_SIGNATURE_FORMAT exception unchanged. Inside the try, any
     * failure is logged and rethrown as SignServiceException, with the error code chosen from the
     * innermost cause.
     */
    @Override
    public byte[] signDocument(NamedDocument doc, SopelSignParameters signParameters) throws SignServiceException {
        CertificateSignService signService =
                getJcaKey(signParameters.getSigningCert(), signParameters.getPrivateKey());
        AbstractSigner abstractSigner = createAbstractSigner(signParameters, signService);
        try {
            byte[] signedDoc = abstractSigner.signDocument(doc, signParameters, signService.getSigningCertificate());
            return signedDoc;
        } catch (Exception e) {
            log.error("Exception while signing document: " + e.getMessage());
            // Follows getCause until it is null or returns the same throwable. Example: a
            // DSSException wrapping an IOException wrapping an UnknownHostException leaves result
            // as the UnknownHostException, which gives TIMESTAMPING_ERROR.
            Throwable cause = null, result = e;
            // find the innermost cause
            while (null != (cause = result.getCause()) && (result != cause)) {
                result = cause;
            }
            if (result instanceof UnknownHostException || result instanceof SocketTimeoutException) {
                throw new SignServiceException("Exception while signing document: " + e.getMessage(), ExceptionErrorCode.TIMESTAMPING_ERROR);
            } else if (result instanceof DSSException) {
                String message = result.getMessage();
                // Only an exact match on this message selects REVOCATION_MISSING; any other
                // DSSException falls through to the generic exception below.
                if (message != null && message.equals("Revocation data is missing")) {
                    throw new SignServiceException("Exception while signing document: " + e.getMessage(), ExceptionErrorCode.REVOCATION_MISSING, e);
                }
            }
            // Fallback for every other innermost cause, carrying the original exception but no
            // specific error code.
            throw new SignServiceException("Exception while signing document: ", e);
        }
    }

    private XAdESSigner getXadesSigner(CertificateSignService signService) {
        return new XAdESSigner(certificateVerifier, signService);
    }

    private PAdESSigner getPadesSigner(CertificateSignService signService) {
        return new PAdESSigner(certificateVerifier, signService);
    }

    private CAdESSigner getCadesSigner(CertificateSignService signService) {
        return new CAdESSigner(certificateVerifier, signService);
    }

    private ASiCSigner getAsicSigner(CertificateSignService signService) {
        return new ASiCSigner(certificateVerifier, signService);
    }

    /**
     * XML-DSig signing uses the raw private key and digest algorithm from the parameters, without
     * the certificate verifier or a CertificateSignService.
     */
    private XmlDsigSigner getXmlDsigSigner(PrivateKey privateKey, SopelSignParameters signParameters) {
        return new XmlDsigSigner(privateKey, signParameters.getDigestAlgorithm());
    }

    /**
     * Looks up the token key matching cert and translates failures into error codes. A
     * DSSException whose direct cause is a KeyStoreException means the token was not found. One
     * whose cause is an IOException wrapping FailedLoginException means a wrong PIN. Anything else
     * becomes E_ERROR_READING_FROM_TOKEN.
     */
    private static CertificateSignService getDssKey(X509Certificate cert, SignatureTokenConnection signatureToken)
            throws SignServiceException {
        log.info("Select key by certificate: "
                + "issuer: {}, subject: {}", cert.getIssuerDN().getName(), cert.getSubjectDN().getName());
        try {
            return findCorrespondingDssKey(cert, signatureToken);
        } catch (DSSException dsse) {
            log.error("Error reading from token. DSSException: " + dsse.getMessage());
            Throwable cause = dsse.getCause();
            if (cause != null) {
                if (cause instanceof KeyStoreException) {
                    throw new CertificateSignServiceException("Token not found!",
                            CertificateSignServiceException.KeyErrorCode.E_TOKEN_NOT_FOUND, dsse);
                } else if (cause instanceof IOException) {
                    cause = cause.getCause();
                    if (cause != null && cause instanceof FailedLoginException) {
                        throw new CertificateSignServiceException("Incorrect PIN",
                                CertificateSignServiceException.KeyErrorCode.E_INCORRECT_PIN, dsse);
                    }
                }
            }
            throw new CertificateSignServiceException("Error reading from token. DSSException: " + dsse.getMessage()
                    , CertificateSignServiceException.KeyErrorCode.E_ERROR_READING_FROM_TOKEN, dsse);
        } catch (CertificateSignServiceException cssse) {
            // Rethrown unchanged so that E_NO_KEYS_ON_TOKEN or E_KEY_NOT_FOUND from the lookup are
            // not replaced by the generic catch below.
            throw cssse;
        } catch (Exception e) {
            log.error("Error reading from token. Exception: " + e.getMessage());
            throw new CertificateSignServiceException("Error reading from token. Exception: " + e.getMessage()
                    , CertificateSignServiceException.KeyErrorCode.E_ERROR_READING_FROM_TOKEN, e);
        }
    }

    /**
     * Opens a PKCS#12 keystore stream with the password and selects the key matching cert. Because
     * getDssKey converts every exception itself, a DSSException caught here comes from opening the
     * keystore. An IOException there that wraps an UnrecoverableKeyException is reported as
     * E_INCORRECT_PIN. A null password throws NullPointerException before this handling applies.
     */
    @Deprecated
    public static CertificateSignService getDssPkcs12Key(X509Certificate cert, InputStream pkcs12Stream, String pkcs12Password)
            throws SignServiceException {
        try {
            SignatureTokenConnection signatureToken =
                    new Pkcs12SignatureToken(pkcs12Stream, new KeyStore.PasswordProtection(pkcs12Password.toCharArray
                            ()));
            return getDssKey(cert, signatureToken);
        } catch (DSSException dsse) {
            // pkcs#12
            log.error("Error reading from pkcs#12 file. DSSException: " + dsse.getMessage());
            Throwable cause = dsse.getCause();
            if (cause != null && cause instanceof IOException) {
                cause = cause.getCause();
                if (cause != null && cause instanceof UnrecoverableKeyException) {
                    throw new CertificateSignServiceException("Incorrect pkcs#12 password",
                            CertificateSignServiceException.KeyErrorCode.E_INCORRECT_PIN, dsse);
                }
            }
            throw new CertificateSignServiceException("Error reading from pkcs#12 file:" + dsse.getMessage(),
                    CertificateSignServiceException.KeyErrorCode.E_ERROR_READING_FROM_TOKEN, dsse);
        }
    }

    /**
     * Connects to the PKCS#11 library at pkcs11Path using the PIN and slot, then selects the key
     * through getDssKey. Exceptions from the token constructor itself are not translated here.
     */
    @Deprecated
    public static CertificateSignService getDssPkcs11Key(X509Certificate cert, String pkcs11Path, String pin, int slot)
            throws SignServiceException {
        SignatureTokenConnection signatureToken =
                new Pkcs11SignatureToken(pkcs11Path, new KeyStore.PasswordProtection(pin.toCharArray()), slot);
        return getDssKey(cert, signatureToken);
    }

    /**
     * This is the key wrapper signDocument uses, and no check is made here that the private key
     * belongs to userCert.
     */
    public static CertificateSignService getJcaKey(X509Certificate userCert, PrivateKey privateKey) {
        return new SignServiceJCAKey(userCert, privateKey);
    }

    /**
     * Maps the document type to a signer, and all four ASiC variants share one ASiCSigner.
     */
    private AbstractSigner createAbstractSigner(SopelSignParameters signParameters, CertificateSignService
            cSignService)
            throws SignServiceException {
        AbstractAdesSigner abstractSigner;
        switch (signParameters.getDocumentType()) {
            case XadES:
                abstractSigner = getXadesSigner(cSignService);
                break;
            case CAdES:
                abstractSigner = getCadesSigner(cSignService);
                break;
            case PAdEs:
                abstractSigner = getPadesSigner(cSignService);
                break;
            case ASiC_XadES:
            case ASiC_CAdES:
            case ASiC_E_CAdES:
            case ASiC_E_XadES:
                abstractSigner = getAsicSigner(cSignService);
                break;
            case XML_DSig:
                // Returns early, so the timestamp source set on this service is not applied to
                // XML-DSig signing.
                return getXmlDsigSigner(signParameters.getPrivateKey(), signParameters);
            default:
                throw new SignServiceException("Unsupported signature format: " + signParameters.getDocumentType(),
                        ExceptionErrorCode.INVALID_SIGNATURE_FORMAT);
        }
        // The timestamp source is set only when configured, so a null source is never passed to
        // the signer.
        if (tspSource != null) {
            abstractSigner.setTspSource(tspSource);
        }

        return abstractSigner;
    }

    /**
     * Fails with E_NO_KEYS_ON_TOKEN on an empty token and with E_KEY_NOT_FOUND when no entry
     * matches. If several entries match, findAny may return any of them.
     */
    private static SignServiceDSSKey findCorrespondingDssKey(X509Certificate cert,
                                                             SignatureTokenConnection signatureToken)
            throws CertificateSignServiceException {
        List<DSSPrivateKeyEntry> keys = signatureToken.getKeys();
        if (keys.isEmpty()) {
            String errMessage = "There are no private keys on selected token";
            log.error(errMessage);
            throw new CertificateSignServiceException(errMessage,
                    CertificateSignServiceException.KeyErrorCode.E_NO_KEYS_ON_TOKEN);
        }

        Optional<DSSPrivateKeyEntry> foundKey =
                keys.stream().filter(entry -> checkPrivateKeyMatches(entry, cert)).findAny();
        if (foundKey.isPresent())
            return new SignServiceDSSKey(cert, signatureToken, foundKey.get());

        throw new CertificateSignServiceException("Could not find private key corresponding to passed certificate",
                CertificateSignServiceException.KeyErrorCode.E_KEY_NOT_FOUND);
    }

    /**
     * A key matches when the public key of its paired certificate equals cert's public key.
     * Issuer, subject and serial are not compared, and an entry with no certificate never matches.
     */
    private static boolean checkPrivateKeyMatches(DSSPrivateKeyEntry entry, X509Certificate cert) {
        CertificateToken certificateToken = entry.getCertificate();
        if (certificateToken == null) {
            // key does not match with certificate
            log.trace("Found private key without paired certificate");
        } else {
            PublicKey entryPubKey = certificateToken.getPublicKey();
            log.trace("Found certificate: issuer: " + cert.getIssuerDN().getName() +
                    ", subject: " + cert.getSubjectDN().getName());
            if (entryPubKey.equals(cert.getPublicKey())) {
                log.info("Found certificate on selected token");
                return true;
            }
        }
        return false;
    }
}
