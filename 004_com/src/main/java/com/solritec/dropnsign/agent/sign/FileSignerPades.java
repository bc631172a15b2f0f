/*
 * Produces a PAdES baseline-B enveloped signature for a PDF using DSS. It takes the key entry and
 * token connection from the ValidatedCertificate, builds SHA-256/RSA parameters, asks the service
 * for the bytes to sign, has the token sign them, and lets the service embed the resulting value.
 * When a valid SignaturePosition is set, it first turns the percentage position into page points
 * with SealAbsoluteArea, renders a seal image to a temporary PNG and attaches that image as the
 * visible signature. The byte-array constructors first write their input to a temporary file.
 */
package com.solritec.dropnsign.agent.sign;

import com.solritec.dropnsign.agent.graphics.CustomSeal;
import com.solritec.dropnsign.agent.graphics.Length;
import com.solritec.dropnsign.agent.graphics.Seal;

import eu.europa.esig.dss.DSSDocument;
import eu.europa.esig.dss.DigestAlgorithm;
import eu.europa.esig.dss.EncryptionAlgorithm;
import eu.europa.esig.dss.FileDocument;
import eu.europa.esig.dss.SignatureLevel;
import eu.europa.esig.dss.SignaturePackaging;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;
import eu.europa.esig.dss.pades.PAdESSignatureParameters;
import eu.europa.esig.dss.pades.SignatureImageParameters;
import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.SignatureTokenConnection;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;

import java.io.File;
import java.io.IOException;
import java.security.KeyStoreException;

public class FileSignerPades extends FileSigner {

    protected SignaturePosition signaturePosition;
    /**
     * The dpi is handed to DSS along with the seal image. The resolution scales the seal area in
     * points to the rendered image size.
     */
    protected int dpi = 300;
    protected float resolution = 10.0f;

    public FileSignerPades(File file, ValidatedCertificate validatedCertificate, SignaturePosition signaturePosition) {
        super(file, validatedCertificate);
        this.signaturePosition = signaturePosition;
    }

    public FileSignerPades(byte[] bytes, ValidatedCertificate validatedCertificate, SignaturePosition signaturePosition) throws IOException {
        this(createTempFile(bytes), validatedCertificate, signaturePosition);
    }

    /**
     * signaturePosition stays null, so sign() produces a signature without a visible seal.
     */
    public FileSignerPades(File file, ValidatedCertificate validatedCertificate) {
        super(file, validatedCertificate);
    }

    public FileSignerPades(byte[] bytes, ValidatedCertificate validatedCertificate) throws IOException {
        this(createTempFile(bytes), validatedCertificate, null);
    }

    @Override
    public DSSDocument sign() throws IOException, KeyStoreException {
        return sign(file);
    }

    /**
     * The file argument lets a caller sign a file other than the one given at construction; the
     * seal area is also measured on this same file.
     */
    public DSSDocument sign(File file) throws IOException, KeyStoreException {
        DSSPrivateKeyEntry privateKey = validatedCertificate.getPrivateKey();
        SignatureTokenConnection tokenConnection = validatedCertificate.getTokenConnection();
        FileDocument toSignDocument = new FileDocument(file);
        // Preparing parameters for the PAdES signature
        PAdESSignatureParameters parameters = new PAdESSignatureParameters();
        parameters.setSignatureLevel(SignatureLevel.PAdES_BASELINE_B);
        parameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
        parameters.setSigningCertificate(privateKey.getCertificate());
        parameters.setCertificateChain(privateKey.getCertificateChain());
        parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
        parameters.setEncryptionAlgorithm(EncryptionAlgorithm.RSA);
        // If seal is selected
        if (signaturePosition != null && signaturePosition.isValid()) {
            SealAbsoluteArea area = new SealAbsoluteArea(file, signaturePosition.getX(), signaturePosition.getY(),
                    signaturePosition.getWidth(), signaturePosition.getHeight(), signaturePosition.getPageNumber());
            File fileSeal = File.createTempFile("seal_", ".png");
            fileSeal.deleteOnExit();
            // The EU trusted list certificate can be null here
            Seal seal = new CustomSeal(new Length(resolution * (area.getX2() - area.getX1())), new Length(resolution * (area.getY2() - area.getY1())), privateKey, validatedCertificate.getCertificateEUTrustedList());
            seal.save(fileSeal);
            SignatureImageParameters imageParameters = new SignatureImageParameters();
            imageParameters.setxAxis(area.getX1());
            imageParameters.setyAxis(area.getY1());
            // Width and height are truncated to whole points, so 160.7 becomes 160, while the x
            // and y origins stay as floats.
            imageParameters.setWidth((int) (area.getX2() - area.getX1()));
            imageParameters.setHeight((int) (area.getY2() - area.getY1()));
            imageParameters.setPage(signaturePosition.getPageNumber());
            imageParameters.setImage(new FileDocument(fileSeal));
            imageParameters.setDpi(dpi);
            parameters.setSignatureImageParameters(imageParameters);
        }
        CommonCertificateVerifier commonCertificateVerifier = new CommonCertificateVerifier();
        PAdESService service = new PAdESService(commonCertificateVerifier);
        // Get the SignedInfo segment that need to be signed.
        ToBeSigned dataToSign = service.getDataToSign(toSignDocument, parameters);
        // This function obtains the signature value for signed informations using the private key and specified algorithm
        DigestAlgorithm digestAlgorithm = parameters.getDigestAlgorithm();
        // The token signs with the private key, using the digest algorithm read back from the
        // parameters so that it matches what getDataToSign used. The same document and parameters
        // object must then be passed to signDocument.
        SignatureValue signatureValue = tokenConnection.sign(dataToSign, digestAlgorithm, privateKey);
        // We invoke the PAdESService to sign the document with the signature value obtained in
        // the previous step.
        DSSDocument signedDocument = service.signDocument(toSignDocument, parameters, signatureValue);
        return signedDocument;
    }

    public float getResolution() {
        return resolution;
    }

    /**
     * Returns this typed as FileSigner, so chaining on to setDPI needs a cast. The new value only
     * affects later sign calls.
     */
    public FileSigner setResolution(float resolution) {
        this.resolution = resolution;
        return this;
    }

    public int getDPI() {
        return dpi;
    }

    public FileSigner setDPI(int dpi) {
        this.dpi = dpi;
        return this;
    }
}
