/*
 * Runs the timestamp workflow end to end. It signs a generated PDF with a freshly issued test
 * signer and extends that same file twice to PAdES-LTA, once with a user and password and once
 * with a token. It then prints the extractor's result and XML for the token-extended file. The
 * tests also use signedPdf for their input, so it must keep producing a PAdES-B PDF with one
 * signature.
 */
package com.cz.cgm.tsman.erepository.timestamp.example;

import com.cz.cgm.tsman.erepository.timestamp.PdfDocumentExtender;
import com.cz.cgm.tsman.erepository.timestamp.PdfTimestampExtractor;
import com.cz.cgm.tsman.erepository.timestamp.PdfTimestampExtractorResult;
import com.cz.cgm.tsman.erepository.timestamp.TokenTimestampCredential;
import com.cz.cgm.tsman.erepository.timestamp.UserPasswordTimestampCredential;

import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.pades.PAdESSignatureParameters;
import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.Pkcs12SignatureToken;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import stubs.tsa.TestPki;
import stubs.tsa.TsaServer;

/**
 * Example: signs a PDF it makes (PAdES-B, test PKI), extends it to PAdES-LTA through the stand-in
 * TSA with each credential type, then extracts the last timestamp and prints the XML.
 */
public class TimestampExample {

    public static void main(String[] args) throws Exception {
        Path dir = Files.createTempDirectory("timestamp-example");
        TestPki pki = new TestPki();
        // Replacing the default HTTPS socket factory lets the extender's connections trust the
        // test PKI, so it must happen before any extension.
        HttpsURLConnection.setDefaultSSLSocketFactory(pki.clientSslContext().getSocketFactory());
        // Closing the TSA at the end of the try block stops it even when an extension throws.
        try (TsaServer tsa = new TsaServer(pki, "user", "secret", "token-123")) {
            String signed = signedPdf(pki, dir).toString();
            String byPassword = dir.resolve("lta-password.pdf").toString();
            String byToken = dir.resolve("lta-token.pdf").toString();
            PdfDocumentExtender extender = new PdfDocumentExtender();
            // Both extensions read the same signed input and write separate outputs, so neither
            // depends on the other.
            extender.extendPdfSignature(tsa.getUrl(), new UserPasswordTimestampCredential("user", "secret", null), signed, byPassword);
            System.out.println("extended with user and password: " + byPassword);
            extender.extendPdfSignature(tsa.getUrl(), new TokenTimestampCredential("token-123", "SN-1"), signed, byToken);
            System.out.println("extended with token: " + byToken);

            // Only the token-extended file is inspected.
            PdfTimestampExtractorResult result = new PdfTimestampExtractor().extractPdfLastTimestampDate(byToken);
            System.out.println(result);
            System.out.println(result.getMedicusSignatureList().toXml());
        }
    }

    /** Makes a one-page PDF and signs it PAdES-BASELINE-B with a signer of the test PKI. */
    public static File signedPdf(TestPki pki, Path dir) throws Exception {
        // The page is built in memory with one line of 14-point Helvetica at 72,700 points, one
        // inch from the left edge, then saved to bytes.
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(PDType1Font.HELVETICA, 14);
                content.newLineAtOffset(72, 700);
                content.showText("Document to sign");
                content.endText();
            }
            document.save(pdf);
        }
        // One password both saves the PKCS#12 bytes and is given to the token, so it must match
        // the one the key entry was stored under.
        char[] password = "signer".toCharArray();
        ByteArrayOutputStream p12 = new ByteArrayOutputStream();
        // Issues a certificate for Test Signer from the test PKI, packs it under the alias signer,
        // and writes the store to bytes.
        TestPki.keyStore("signer", pki.issue("Test Signer", null), password).store(p12, password);

        try (Pkcs12SignatureToken token = new Pkcs12SignatureToken(p12.toByteArray(), new KeyStore.PasswordProtection(password))) {
            // The store holds a single entry, so the first key is the signer.
            DSSPrivateKeyEntry key = token.getKeys().get(0);
            PAdESSignatureParameters parameters = new PAdESSignatureParameters();
            // Only the level is set; the token signs with the digest algorithm read back from the
            // parameters, whatever their default is.
            parameters.setSignatureLevel(SignatureLevel.PAdES_BASELINE_B);
            parameters.setSigningCertificate(key.getCertificate());
            parameters.setCertificateChain(key.getCertificateChain());
            PAdESService service = new PAdESService(new CommonCertificateVerifier());
            // The in-memory document's name is fixed; the output file is named separately below.
            DSSDocument toSign = new InMemoryDocument(pdf.toByteArray(), "document.pdf");
            ToBeSigned dataToSign = service.getDataToSign(toSign, parameters);
            SignatureValue value = token.sign(dataToSign, parameters.getDigestAlgorithm(), key);
            File signed = dir.resolve("signed.pdf").toFile();
            // signDocument returns the signed PDF in memory, and saving it to signed.pdf in the
            // given directory gives the file that is returned.
            service.signDocument(toSign, parameters, value).save(signed.getPath());
            return signed;
        }
    }
}
