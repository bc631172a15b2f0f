/*
 * Builds an ASiC-S container holding a XAdES signature with the DSS ASiC-with-XAdES service, and
 * supplies the hooks that AbstractAdesSigner.signDocument calls. The parameters object made by
 * getSignatureParameters is kept in a field. getDataToSign and signDocumentInt both read that same
 * object, so they only work after getSignatureParameters has run.
 */
package pl.com.dorlalor.pki.dss.sign.signer;

import eu.europa.esig.dss.AbstractSignatureParameters;
import eu.europa.esig.dss.asic.xades.ASiCWithXAdESSignatureParameters;
import eu.europa.esig.dss.asic.xades.signature.ASiCWithXAdESService;
import eu.europa.esig.dss.enumerations.ASiCContainerType;
import eu.europa.esig.dss.enumerations.SignatureLevel;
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

public class ASiCSigner extends AbstractAdesSigner {
    private final static Logger log = LoggerFactory.getLogger(ASiCSigner.class);

    /**
     * Field initializers run after the superclass constructor, so certificateVerifier already
     * holds the verifier passed to this constructor.
     */
    private ASiCWithXAdESService asicsService = new ASiCWithXAdESService(certificateVerifier);

    /**
     * Null until getSignatureParameters runs, and replaced by a new object on each call to it.
     */
    private ASiCWithXAdESSignatureParameters signatureParameters;

    public ASiCSigner(CertificateVerifier certificateVerifier, CertificateSignService signService) {
        super(certificateVerifier, signService);
    }

    @Override
    protected void setTsp(TSPSource tspSource) {
        asicsService.setTspSource(tspSource);
    }

    @Override
    public ToBeSigned getDataToSign(DSSDocument toSignDocument,SopelSignParameters parameters) throws SignServiceException {
	 	// A document without a name is rejected with INVALID_ARGUMENTS before any parameter is
	 	// changed or DSS is called.
	 	if(toSignDocument.getName()==null){
			throw new SignServiceException("For detached ASiCS XADES signature, document file name should be provided!",ExceptionErrorCode.INVALID_ARGUMENTS);
		}
	        // These are set on the object the base class has already filled. signDocumentInt
	        // reuses that object, so the final container matches the data that was signed.
	        signatureParameters.aSiC().setContainerType(ASiCContainerType.ASiC_S);
	        signatureParameters.setEn319132(false);
        try {
            return asicsService.getDataToSign(toSignDocument, signatureParameters);
        } catch (DSSException dsse) {
            log.error("asicsService.getDataToSign() exception", dsse);
            Throwable cause = dsse.getCause();
		// An I/O cause is reported as an invalid input document, carrying only the cause's
		// message. Any other DSS failure is wrapped with the original exception attached.
		if (cause instanceof IOException) {
			throw new SignServiceException("Exception while reading xml document. ASiCS service throw exception: " + cause.getMessage(), ExceptionErrorCode.INVALID_INPUT_DOCUMENT);
		} else {
			throw new SignServiceException("Error creating ASiCS XADES signature. ASiCS service throw exception", dsse);
		}
        }
    }

    @Override
    protected DSSDocument signDocumentInt(DSSDocument toSignDocument,SignatureValue signatureValue) throws DSSException {
        return asicsService.signDocument(toSignDocument, signatureParameters, signatureValue);
    }
    
    @Override
    public AbstractSignatureParameters getSignatureParameters() {
    	signatureParameters = new ASiCWithXAdESSignatureParameters();
    	return signatureParameters;
    }
    
    @Override
    public SignatureLevel getSignatureLevel(SopelExtensionType extensionType) {
    	return XAdESSigner.xadesSignatureLevel(extensionType);
    }
}
