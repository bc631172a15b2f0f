/*
 * Produces PAdES signatures on PDF documents with DSS PAdESService inside AbstractAdesSigner's
 * flow. getSignatureParameters creates the parameters object and stores it in a field.
 * signDocument fills it in, and getDataToSign and signDocumentInt then read it. Sopel extension
 * types map to the four PAdES baseline levels, and C, X and X_L share B-LT.
 */
package pl.com.dorlalor.pki.dss.sign.signer;

import eu.europa.esig.dss.AbstractSignatureParameters;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.pades.PAdESSignatureParameters;
import eu.europa.esig.dss.pades.signature.PAdESService;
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

public class PAdESSigner extends AbstractAdesSigner {

    private final static Logger log = LoggerFactory.getLogger(PAdESSigner.class);

    /**
     * Field initialization runs after the superclass constructor, so certificateVerifier is
     * already set here.
     */
    private PAdESService padesService = new PAdESService(certificateVerifier);

    /**
     * Null until getSignatureParameters runs. Both later signing steps depend on it.
     */
    private PAdESSignatureParameters signatureParameters;

    public PAdESSigner(CertificateVerifier certificateVerifier, CertificateSignService signService) {
        super(certificateVerifier, signService);
    }

    @Override
    protected void setTsp(TSPSource tspSource) {
        padesService.setTspSource(tspSource);
    }

    /**
     * This method returns the data to be signed. The member signatureParameters
     * must have been properly initialized.
     *
     * @param toSignDocument
     * @return ToBeSigned (document)
     * @throws SignServiceException 
     */
    @Override
    public ToBeSigned getDataToSign(DSSDocument toSignDocument,SopelSignParameters signParameters) throws SignServiceException {
        try {
            // signParameters is not read. The result depends only on the field, so this must
            // follow getSignatureParameters and the setters in signDocument.
            return padesService.getDataToSign(toSignDocument, signatureParameters);
        } catch (DSSException dsse) {
            log.error("padesService.getDataToSign() exception", dsse);
            Throwable cause = dsse.getCause();
            		// An I/O cause is reported as INVALID_INPUT_DOCUMENT with only its message.
            		// Any other DSS failure is wrapped with the exception kept as cause.
            		if (cause instanceof IOException) {
            			throw new SignServiceException("Exception while reading pdf document. PAdESService service throw exception: " + cause.getMessage(), ExceptionErrorCode.INVALID_INPUT_DOCUMENT);
           
            	} else {
            		throw new SignServiceException("Error creating CADES signature. PAdESService service throw exception", dsse);
            	}
        }
    }

    @Override
    protected DSSDocument signDocumentInt(DSSDocument toSignDocument,SignatureValue signatureValue) throws DSSException {
        // Reuses the same parameters as getDataToSign, so the signature placed in the PDF matches
        // the signed bytes.
        return padesService.signDocument(toSignDocument, signatureParameters, signatureValue);
    }
    
    
    @Override
    public AbstractSignatureParameters getSignatureParameters() {
    	signatureParameters = new PAdESSignatureParameters();
    	return signatureParameters;
    }

    @Override
    public SignatureLevel getSignatureLevel(SopelExtensionType extensionType) {
//    	PAdES_BASELINE_B * Basic Electronic Signature (B-B)
//    	PAdES_BASELINE_T * B-Level + Signature Time-Stamp (B-T)
//    	PAdES_BASELINE_LT * B-Level + LTV (B-LT)
//    	PAdES_BASELINE_LTA * B-Level + LTV + ATS (B-LTA)
//    	levels C, X and X-L all map to B-LT
    	switch (extensionType) {
	    	case BES:
	    		return SignatureLevel.PAdES_BASELINE_B;
	    	case T:
	    		return SignatureLevel.PAdES_BASELINE_T;
	    	case C:
	    	case X:
	    	case X_L:
	    		return SignatureLevel.PAdES_BASELINE_LT;
	    	case A:
	    		return SignatureLevel.PAdES_BASELINE_LTA;
        default:
            throw new IllegalArgumentException("SignatureLevel " + extensionType + " not implemented");
    	}
    }
}
