/*
 * Wraps a DSS XAdESService to produce XAdES signatures in steps. getSignatureParameters creates
 * the parameter object. getDataToSign sets its packaging and asks the service for the bytes to
 * sign. signDocumentInt then joins the document, the same parameters and a separately computed
 * signature value into the signed document. All three share the signatureParameters field, so
 * getSignatureParameters must run first, and one instance serves one signing at a time.
 * xadesSignatureLevel maps SOPEL extension types to DSS levels.
 */
package pl.com.dorlalor.pki.dss.sign.signer;

import eu.europa.esig.dss.AbstractSignatureParameters;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.spi.x509.tsp.TSPSource;
import eu.europa.esig.dss.validation.CertificateVerifier;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;
import eu.europa.esig.dss.xades.signature.XAdESService;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.SignServiceException;
import pl.com.dorlalor.eclo.sopel.types.ExceptionErrorCode;
import pl.com.dorlalor.eclo.sopel.types.SopelExtensionType;
import pl.com.dorlalor.eclo.sopel.types.SopelSignParameters;
import pl.com.dorlalor.pki.dss.sign.CertificateSignService;

/**
 * XAdES signer. Packaging is taken from the request in getDataToSign: enveloping, enveloped or
 * detached; any other is refused.
 */
public class XAdESSigner extends AbstractAdesSigner {
    private final static Logger log = LoggerFactory.getLogger(XAdESSigner.class);

    /**
     * Field initialisers run after the super constructor, so this uses whatever value the
     * inherited certificateVerifier has at that point.
     */
    private XAdESService xadesService = new XAdESService(certificateVerifier);

    /**
     * Null until getSignatureParameters is called. Each such call replaces it, discarding the
     * packaging and anything else set earlier.
     */
    private XAdESSignatureParameters signatureParameters;

    public XAdESSigner(CertificateVerifier certificateVerifier, CertificateSignService signService) {
        super(certificateVerifier, signService);
    }

    @Override
    protected void setTsp(TSPSource tspSource) {
        // Without a TSP source the service cannot add timestamps, which the levels from T upward
        // need.
        xadesService.setTspSource(tspSource);
    }

    /**
     * All three packagings exist for XAdES; an enveloping signature holds the XML as XML unless it
     * is to be Base64 encoded.
     */
    @Override
    public ToBeSigned getDataToSign(DSSDocument toSignDocument,SopelSignParameters signParameters) throws SignServiceException {
        switch (signParameters.getSignaturePackaging()) {
            case ENVELOPING:
                signatureParameters.setSignaturePackaging(SignaturePackaging.ENVELOPING);
                // Only enveloping uses embedXML. The other packagings leave it at whatever the
                // parameters object already holds.
                signatureParameters.setEmbedXML(!signParameters.isEncodeXmlDocumentBase64());
                break;
            case ENVELOPED:
                signatureParameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
                break;
            case DETACHED:
                signatureParameters.setSignaturePackaging(SignaturePackaging.DETACHED);
                break;
            default:
                // Any other packaging ends here with INVALID_ARGUMENTS, before the service sees
                // it. A null packaging throws NullPointerException at the switch instead.
                throw new SignServiceException("Unsupported signature packaging: "+signParameters.getSignaturePackaging()+" for XADES signature.",ExceptionErrorCode.INVALID_ARGUMENTS);
        }
        try {
            return xadesService.getDataToSign(toSignDocument, signatureParameters);
        } catch (DSSException dsse) {
            log.error("xadesService.getDataToSign() exception", dsse);
            // An IOException cause means the document could not be read, so it is reported as
            // INVALID_INPUT_DOCUMENT carrying only that message. Every other failure keeps the
            // whole DSSException as its cause.
            Throwable cause = dsse.getCause();
            if (cause instanceof IOException) {
                throw new SignServiceException("Exception while reading xml document. XADES service throw exception: " + cause.getMessage(), ExceptionErrorCode.INVALID_INPUT_DOCUMENT);
            } else {
                throw new SignServiceException("Error creating XADES signature. XADES service throw exception", dsse);
            }
        }
    }

    @Override
    protected DSSDocument signDocumentInt(DSSDocument toSignDocument,SignatureValue signatureValue) throws DSSException {
        // Reuses the parameters object that getDataToSign configured, so the signed document
        // matches the bytes that were actually signed.
        return xadesService.signDocument(toSignDocument, signatureParameters, signatureValue);
    }

    @Override
    public AbstractSignatureParameters getSignatureParameters() {
        // The returned object is the one the later steps read, so anything set on it reaches the
        // service.
        signatureParameters = new XAdESSignatureParameters();
        return signatureParameters;
    }

    @Override
    public SignatureLevel getSignatureLevel(SopelExtensionType extensionType) {
        return xadesSignatureLevel(extensionType);
    }

    /**
     * Extension types map to baseline levels except C and X, which use the XAdES C and X levels;
     * X_L maps to LT and A to LTA.
     */
    public static SignatureLevel xadesSignatureLevel(SopelExtensionType extensionType) {
        // A null type throws NullPointerException at the switch, and an unlisted type throws
        // IllegalArgumentException with its name.
        switch (extensionType) {
            case BES:
                return SignatureLevel.XAdES_BASELINE_B;
            case T:
                return SignatureLevel.XAdES_BASELINE_T;
            case C:
                return SignatureLevel.XAdES_C;
            case X:
                return SignatureLevel.XAdES_X;
            case X_L:
                return SignatureLevel.XAdES_BASELINE_LT;
            case A:
                return SignatureLevel.XAdES_BASELINE_LTA;
            default:
                throw new IllegalArgumentException("ExtensionType " + extensionType.toString() + " not implemented");
        }
    }
}
