/*
 * Produces CAdES signatures with the DSS CAdES service inside AbstractAdesSigner's flow. The
 * parameters object from getSignatureParameters is kept in a field, and getDataToSign and
 * signDocumentInt reuse it. Packaging is checked again here: enveloping and detached go on to DSS,
 * while enveloped and any other value are rejected. Sopel extension types map to CAdES baseline
 * levels, except C and X, which map to ETSI 101733 levels.
 */
package pl.com.dorlalor.pki.dss.sign.signer;

import eu.europa.esig.dss.AbstractSignatureParameters;
import eu.europa.esig.dss.cades.CAdESSignatureParameters;
import eu.europa.esig.dss.cades.signature.CAdESService;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.spi.x509.tsp.TSPSource;
import eu.europa.esig.dss.validation.CertificateVerifier;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.SignServiceException;
import pl.com.dorlalor.eclo.sopel.types.ExceptionErrorCode;
import pl.com.dorlalor.eclo.sopel.types.SopelExtensionType;
import pl.com.dorlalor.eclo.sopel.types.SopelSignParameters;
import pl.com.dorlalor.pki.dss.sign.CertificateSignService;

public class CAdESSigner extends AbstractAdesSigner {
    private final static Logger log = LoggerFactory.getLogger(CAdESSigner.class);

    /**
     * Created after the superclass constructor has stored certificateVerifier, so the service gets
     * the verifier passed in.
     */
    private CAdESService cadesService = new CAdESService(certificateVerifier);

    /**
     * Null until getSignatureParameters runs, and replaced on each call to it.
     */
    private CAdESSignatureParameters signatureParameters;

    public CAdESSigner(CertificateVerifier certificateVerifier, CertificateSignService signService) {
        super(certificateVerifier, signService);
    }

    @Override
    protected void setTsp(TSPSource tspSource) {
        cadesService.setTspSource(tspSource);
    }

    @Override
    public ToBeSigned getDataToSign(DSSDocument toSignDocument,SopelSignParameters signParameters) throws SignServiceException {
    	    // signDocument has already set packaging by name. For the two accepted values this
    	    // sets the same constant again, and ENVELOPED is stopped with INVALID_ARGUMENTS before
    	    // DSS is called.
    	    switch (signParameters.getSignaturePackaging()) {
    		case ENVELOPING:
    		    	signatureParameters.setSignaturePackaging(SignaturePackaging.ENVELOPING);
    		    	break;
    		case ENVELOPED:
    			throw new SignServiceException("Enveloped CADES signature is not possible!",ExceptionErrorCode.INVALID_ARGUMENTS);
    		case DETACHED:
    		    	signatureParameters.setSignaturePackaging(SignaturePackaging.DETACHED);
    		    	break;
    		default:
    			throw new SignServiceException("Unsupported signature packaging: "+signParameters.getSignaturePackaging()+" for CADES signature.",ExceptionErrorCode.INVALID_ARGUMENTS);
    		}
        try {
            return cadesService.getDataToSign(toSignDocument, signatureParameters);
        } catch (DSSException dsse) {
            log.error("cadesService.getDataToSign() exception", dsse);
            Throwable cause = dsse.getCause();
		// An I/O cause becomes INVALID_INPUT_DOCUMENT with only its message. Other DSS failures
		// are wrapped with the exception as cause.
		if (cause instanceof IOException) {
			throw new SignServiceException("Exception while reading xml document. CADES service throw exception: " + cause.getMessage(), ExceptionErrorCode.INVALID_INPUT_DOCUMENT);
		} else {
			throw new SignServiceException("Error creating CADES signature. CADES service throw exception", dsse);
		}
        }
    }

    @Override
    protected DSSDocument signDocumentInt(DSSDocument toSignDocument,SignatureValue signatureValue) throws DSSException {
        return cadesService.signDocument(toSignDocument, signatureParameters, signatureValue);
    }
    
    @Override
    public AbstractSignatureParameters getSignatureParameters() {
    	signatureParameters = new CAdESSignatureParameters();
    	return signatureParameters;
    }
    @Override
    public SignatureLevel getSignatureLevel(SopelExtensionType extensionType) {
    	// For example, X_L gives CAdES_BASELINE_LT and A gives CAdES_BASELINE_LTA. An unlisted
    	// type throws IllegalArgumentException, which signDocument does not catch.
    	switch (extensionType) {
	    	case BES:
	    		return SignatureLevel.CAdES_BASELINE_B;
	    	case T:
	    		return SignatureLevel.CAdES_BASELINE_T;
	    	case C:
	    		// ETSI 101733 level, not baseline
	    		return SignatureLevel.CAdES_101733_C;
	    	case X:
	    		// ETSI 101733 level, not baseline
	    		return SignatureLevel.CAdES_101733_X;
	    	case X_L:
	    		return SignatureLevel.CAdES_BASELINE_LT;
	    	case A:
	    		return SignatureLevel.CAdES_BASELINE_LTA;
	    	default:
			throw new IllegalArgumentException("ExtensionType " + extensionType.toString() + " not implemented");
    	}
    }
}
