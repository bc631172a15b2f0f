/*
 * Runs the signing flow shared by the AdES signers. A NamedDocument is converted to a DSS
 * document, and signature parameters are built from SopelSignParameters and the signing
 * certificate. The subclass then produces the data to be signed, which is signed outside DSS
 * through CertificateSignService. The subclass turns the returned value into the final structure,
 * which comes back as bytes. signDocument calls getSignatureParameters before getDataToSign and
 * signDocumentInt, because those subclass methods read the object it creates.
 */
package pl.com.dorlalor.pki.dss.sign.signer;

import eu.europa.esig.dss.AbstractSignatureParameters;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.MaskGenerationFunction;
import eu.europa.esig.dss.enumerations.SignatureAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.TimestampParameters;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.x509.tsp.TSPSource;
import eu.europa.esig.dss.validation.CertificateVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.SignServiceException;
import pl.com.dorlalor.eclo.sopel.types.SopelExtensionType;
import pl.com.dorlalor.eclo.sopel.types.SopelSignParameters;
import pl.com.dorlalor.eclo.sopel.types.SopelSignatureValue;
import pl.com.dorlalor.eclo.sopel.types.document.NamedDocument;
import pl.com.dorlalor.pki.dss.sign.CertificateSignService;
import pl.com.dorlalor.pki.dss.sign.SignServiceConfigException;
import pl.com.dorlalor.pki.dss.utils.DSSConverters;

public abstract class AbstractAdesSigner implements AbstractSigner {
    private final static Logger log = LoggerFactory.getLogger(AbstractAdesSigner.class);

    /**
     * Set through setTspSource. signDocument checks it for null only when extension level T is
     * requested.
     */
    public TSPSource tspSource;
    
    protected CertificateVerifier certificateVerifier;

    protected CertificateSignService certSignService;

	  /**
	   * Interface used to get ADeS signature DTBS.
       * @throws {@SignServiceException}
	   */
    public abstract ToBeSigned getDataToSign(DSSDocument toSignDocument,
			SopelSignParameters signParameters) throws SignServiceException;

    /**
     * Interface used to produce,based on raw signature value, ADeS final signature structure (DSSDocument).
     */
    protected abstract DSSDocument signDocumentInt(DSSDocument toSignDocument,SignatureValue signatureValue) throws DSSException;
    
    /**
     * Interface used to get signature parameteres without setting signatureLevel and signing certificate.
     */
    public abstract AbstractSignatureParameters getSignatureParameters();
    
    /**
     * Interface used to take right signature level based on extensionType.
     */
    public abstract SignatureLevel getSignatureLevel(SopelExtensionType extensionType);
    
    /**
     * Interface used to set tsp
     * @param tspSource
     */
    protected abstract void setTsp(TSPSource tspSource);

    /**
     * Constructor.
     * @param verifier
     * @param certificateSignService
     */
    public AbstractAdesSigner(CertificateVerifier verifier,CertificateSignService certificateSignService) {
        // These are assigned before any subclass field initializer runs, so subclasses can build
        // their DSS services from certificateVerifier in their field declarations.
        certificateVerifier = verifier;
        certSignService=certificateSignService;
    }

    /**
     * Method used to get final signature.
     * Final signature is presenting as byte array.
     * This may be problem for big documents/signatures.
     * 
     * @param {@NamedDocument} abstractDocument: The document for signing (cannot be null)
     * @param {@SopelSignParameters} signParameters: The DSS signing parameters (cannot be null)
     * @return byte array with signature
     * @throws {@SignServiceException}
     */
    @Override
    public byte[] signDocument(NamedDocument abstractDocument, SopelSignParameters signParameters,X509Certificate signingCert) throws SignServiceException {
        DSSDocument toSignDocument = DSSConverters.convert(abstractDocument);
        try {
            // A T-level request without a TSP source fails here with SignServiceConfigException,
            // before any parameters are built.
            if(signParameters.getExtensionType()==SopelExtensionType.T && tspSource==null){
        	 	throw new SignServiceConfigException("Uninitialized TSP source!");
            }
            // A fresh object on each call. The subclass keeps the same instance, and every setter
            // below changes what its later steps read.
            AbstractSignatureParameters signatureParameters=getSignatureParameters();
            SignatureLevel signatureLevel = getSignatureLevel(signParameters.getExtensionType());
            signatureParameters.setSignatureLevel(signatureLevel);
            
            // Set signing certificate
            CertificateToken selectedSignatureCertificate = new CertificateToken(signingCert);
            log.debug("Using certificate {} for signing", selectedSignatureCertificate);
            signatureParameters.setSigningCertificate(selectedSignatureCertificate);
            
            // Set packaging (mapped by name onto the DSS packaging)
            SignaturePackaging signaturePackaging= SignaturePackaging.valueOf(signParameters.getSignaturePackaging().name());
            signatureParameters.setSignaturePackaging(signaturePackaging);

            // Set digest algorithm
            String digestAlgoStr = signParameters.getDigestAlgorithm().name().replace('_', '-');
            DigestAlgorithm convertedDigest = DigestAlgorithm.forName(digestAlgoStr);
            log.debug("Using {} for signature", convertedDigest);
            signatureParameters.setDigestAlgorithm(convertedDigest);

            // Set masking function if SHA3 algos used
            if (signatureParameters.getDigestAlgorithm().name().startsWith("SHA3_")) {
                signatureParameters.setMaskGenerationFunction(MaskGenerationFunction.MGF1);
            }
     
            // Signature timestamp parameters are set only when a timestamp digest is given, and
            // they use exclusive XML canonicalization.
            if(signParameters.getTimestampDigestAlgorithm().isPresent()){
                DigestAlgorithm convertedTstDigest = DigestAlgorithm.forName(signParameters.getTimestampDigestAlgorithm().get().name() );
                log.debug("Using {} for timestamp signature", convertedTstDigest);
                TimestampParameters timestampParameters = new TimestampParameters(convertedTstDigest,"http://www.w3.org/2001/10/xml-exc-c14n#");
	        		signatureParameters.setSignatureTimestampParameters(timestampParameters);
            }
           	// Set signing date
           	signatureParameters.bLevel().setSigningDate(signParameters.getSigningTime().orElse(new Date()));
			// Must come after every setter above, because the subclass builds the data to be
			// signed from the filled parameters.
			ToBeSigned toBeSigned = getDataToSign(toSignDocument, signParameters);
            // The external signer gets the raw bytes to sign plus the requested digest and cipher
            // method. It returns the algorithm as a string, which must equal a DSS
            // SignatureAlgorithm constant name or valueOf throws.
            SopelSignatureValue sopelSignature = certSignService.sign(  toBeSigned.getBytes(),
                                                                        signParameters.getDigestAlgorithm(),
                                                                        signParameters.getCipherMethod());
            SignatureValue signatureValue = new SignatureValue(SignatureAlgorithm.valueOf(sopelSignature.getSignatureAlgorithm()), sopelSignature.getValue());
            // Uses the same parameters as getDataToSign, so the assembled structure matches the
            // bytes that were signed.
            DSSDocument signedDocument = signDocumentInt(toSignDocument, signatureValue);
            		InputStream inputStream = signedDocument.openStream();
            		// The whole signed result is read into memory.
            		byte[] signature = IOUtils.toByteArray(inputStream);
            		inputStream.close();
            		return signature;
        } catch (IOException ioe) {
        		// I/O and DSS failures are logged and rethrown as SignServiceException with the
        		// original as cause. Other runtime exceptions pass through unchanged.
        		log.error("IOException while preparing signature structure: " + ioe.getMessage());
        		throw new SignServiceException("IOException while preparing signature structure: " + ioe.getMessage(), ioe);
        } catch (DSSException dsse) {
            log.error("DSSException while preparing signature structure: " + dsse.getMessage());
            throw new SignServiceException("DSSException while preparing signature structure: " + dsse.getMessage(), dsse);
        }
    }
    

    /**
     * Set the TSPSource instance for timestamping
     *
     * @param source the TSPSource instance
     */
    public void setTspSource(TSPSource source) {
    	// The field feeds the T-level check in signDocument, and setTsp passes the same source to
    	// the subclass's DSS service. Both need the source for timestamping to work.
    	tspSource=source;
    	setTsp(source);
    }
}
