/*
 * Produces an enveloping CAdES baseline-B signature of a file with the DSS three-step flow.
 * Parameters are built from the validated certificate's private key, the CAdES service returns the
 * bytes to sign, and the certificate's token connection signs them. The service then assembles the
 * signed document. The byte-array constructor first writes the bytes to a temporary file, so every
 * signer ends up backed by a File.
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
import eu.europa.esig.dss.cades.CAdESSignatureParameters;
import eu.europa.esig.dss.cades.signature.CAdESService;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;

import java.io.File;
import java.io.IOException;
import java.security.KeyStoreException;

/**
 * Signs any file as an enveloping CAdES-B signature (the signed file holds the content).
 */
public class FileSignerCades extends FileSigner {

    public FileSignerCades(File file, ValidatedCertificate validatedCertificate) {
        super(file, validatedCertificate);
    }

    /**
     * createTempFile runs before the superclass constructor, so by the language rules for
     * this(...) arguments it must be a static method.
     */
    public FileSignerCades(byte[] bytes, ValidatedCertificate validatedCertificate) throws IOException {
        this(createTempFile(bytes), validatedCertificate);
    }

    @Override
    public DSSDocument sign() throws IOException, KeyStoreException {
        DSSPrivateKeyEntry privateKey = validatedCertificate.getPrivateKey();
        FileDocument toSignDocument = new FileDocument(file);
        // Enveloping packaging puts the file content inside the CMS structure, so the result alone
        // carries both data and signature.
        CAdESSignatureParameters parameters = new CAdESSignatureParameters();
        parameters.setSignatureLevel(SignatureLevel.CAdES_BASELINE_B);
        parameters.setSignaturePackaging(SignaturePackaging.ENVELOPING);
        parameters.setSigningCertificate(privateKey.getCertificate());
        parameters.setCertificateChain(privateKey.getCertificateChain());
        // The token is handed the digest read back from these parameters, so changing SHA-256 here
        // changes both what the service hashes and what the token signs. RSA must match the key
        // the token holds.
        parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
        parameters.setEncryptionAlgorithm(EncryptionAlgorithm.RSA);
        CAdESService service = new CAdESService(new CommonCertificateVerifier());
        // getDataToSign and signDocument must get the same document and parameters, because the
        // signature value is computed over what getDataToSign returned.
        ToBeSigned dataToSign = service.getDataToSign(toSignDocument, parameters);
        SignatureValue signatureValue = validatedCertificate.getTokenConnection().sign(dataToSign, parameters.getDigestAlgorithm(), privateKey);
        return service.signDocument(toSignDocument, parameters, signatureValue);
    }
}
