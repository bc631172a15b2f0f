/*
 * Produces a detached XAdES baseline-B signature of a file with the same three-step DSS flow as
 * the CAdES signer. Parameters come from the validated certificate's private key, the XAdES
 * service supplies the bytes to sign, and the token connection signs them. The service then builds
 * the XML. Only a File constructor exists, so callers holding bytes must write them to a file
 * first.
 */
package com.solritec.dropnsign.agent.sign;

import eu.europa.esig.dss.DSSDocument;
import eu.europa.esig.dss.DigestAlgorithm;
import eu.europa.esig.dss.EncryptionAlgorithm;
import eu.europa.esig.dss.FileDocument;
import eu.europa.esig.dss.SignatureLevel;
import eu.europa.esig.dss.SignaturePackaging;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;
import eu.europa.esig.dss.xades.signature.XAdESService;

import java.io.File;
import java.io.IOException;
import java.security.KeyStoreException;

/**
 * Signs a file as a detached XAdES-B signature; the signature refers to the file by its name.
 */
public class FileSignerXades extends FileSigner {

    public FileSignerXades(File file, ValidatedCertificate validatedCertificate) {
        super(file, validatedCertificate);
    }

    @Override
    public DSSDocument sign() throws IOException, KeyStoreException {
        DSSPrivateKeyEntry privateKey = validatedCertificate.getPrivateKey();
        FileDocument toSignDocument = new FileDocument(file);
        XAdESSignatureParameters parameters = new XAdESSignatureParameters();
        parameters.setSignatureLevel(SignatureLevel.XAdES_BASELINE_B);
        // Detached packaging keeps the content out of the XML. The reference names the
        // FileDocument, whose name is the file name, so a verifier needs the file under that same
        // name.
        parameters.setSignaturePackaging(SignaturePackaging.DETACHED);
        parameters.setSigningCertificate(privateKey.getCertificate());
        parameters.setCertificateChain(privateKey.getCertificateChain());
        parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
        parameters.setEncryptionAlgorithm(EncryptionAlgorithm.RSA);
        XAdESService service = new XAdESService(new CommonCertificateVerifier());
        ToBeSigned dataToSign = service.getDataToSign(toSignDocument, parameters);
        // The digest algorithm given to the token is read from the parameters, which keeps the
        // token's hashing in step with the SHA-256 reference digests.
        SignatureValue signatureValue = validatedCertificate.getTokenConnection().sign(dataToSign, parameters.getDigestAlgorithm(), privateKey);
        return service.signDocument(toSignDocument, parameters, signatureValue);
    }
}
