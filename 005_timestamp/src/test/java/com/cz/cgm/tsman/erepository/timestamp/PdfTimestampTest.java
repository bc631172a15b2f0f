/*
 * Tests the PDF timestamp extender and extractor against a local test PKI and a TSA server that
 * accepts either a user and password or a token. Each test signs a fresh PAdES-B PDF in its
 * temporary directory and extends it through the TSA. It then reads the last timestamp back with
 * the extractor or validates the file with DSS. The TSA starts once per class and closes after all
 * tests, and the default HTTPS socket factory is replaced so connections trust the test PKI.
 */
package com.cz.cgm.tsman.erepository.timestamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.cgm.tsman.erepository.timestamp.example.TimestampExample;

import eu.europa.esig.dss.diagnostic.TimestampWrapper;
import eu.europa.esig.dss.enumerations.ArchiveTimestampType;
import eu.europa.esig.dss.enumerations.TimestampType;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.FileDocument;
import eu.europa.esig.dss.pades.validation.PDFDocumentValidator;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.tsa.TestPki;
import stubs.tsa.TsaServer;

class PdfTimestampTest {

    private static TestPki pki;
    private static TsaServer tsa;

    /**
     * JUnit injects a new directory for each test, so signed.pdf and lta.pdf never carry over
     * between tests.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void startTsa() throws Exception {
        pki = new TestPki();
        tsa = new TsaServer(pki, "user", "secret", "token-123");
        // This sets the socket factory for every HttpsURLConnection in the JVM, not just the
        // extender's, and nothing here resets it.
        HttpsURLConnection.setDefaultSSLSocketFactory(pki.clientSslContext().getSocketFactory());
    }

    @AfterAll
    static void stopTsa() {
        tsa.close();
    }

    /**
     * Signs a new PDF and extends it into lta.pdf with the given credential, returning that path.
     * Any refusal from the TSA propagates out of extendPdfSignature.
     */
    private String extended(ITimestampCredential credential) throws Exception {
        String signed = TimestampExample.signedPdf(pki, dir).getPath();
        String out = dir.resolve("lta.pdf").toString();
        new PdfDocumentExtender().extendPdfSignature(tsa.getUrl(), credential, signed, out);
        return out;
    }

    @Test
    void extendsToLtaWithPasswordAndReadsTheLastTimestamp() throws Exception {
        PdfTimestampExtractorResult result = new PdfTimestampExtractor()
                .extractPdfLastTimestampDate(extended(new UserPasswordTimestampCredential("user", "secret", null)));

        // The state reports a signature with a timestamp, and the signature list XML must name the
        // TSA by its common name.
        assertEquals(FileSignatureState.FILESIGNATURESTATE_SIGNEDWITHTIMESTAMP, result.getFileSignatureState());
        assertEquals(tsa.getTsaCertificate().getNotAfter(), result.getLastTimestampDate());
        assertTrue(result.getMedicusSignatureList().toXml().contains("<cn>Test TSA</cn>"));
    }

    @Test
    void extendsWithTokenToSignatureAndArchiveTimestamps() throws Exception {
        String out = extended(new TokenTimestampCredential("token-123", "SN-1"));

        PDFDocumentValidator validator = new PDFDocumentValidator(new FileDocument(out));
        validator.setCertificateVerifier(new CommonCertificateVerifier(true));
        List<TimestampWrapper> timestamps = validator.validateDocument().getDiagnosticData().getTimestampList();
        // level T adds a document timestamp, level LTA a second one over the validation data
        assertEquals(2, timestamps.size());
        // Both timestamps are document timestamps, and at least one is the PAdES archive timestamp
        // that LTA adds.
        assertTrue(timestamps.stream().allMatch(t -> t.getType() == TimestampType.DOCUMENT_TIMESTAMP));
        assertTrue(timestamps.stream().anyMatch(t -> t.getArchiveTimestampType() == ArchiveTimestampType.PAdES));
    }

    @Test
    void wrongCredentialIsRefusedByTheTsa() throws Exception {
        // A wrong password and an unknown token are both refused, and the refusal reaches the
        // caller as a DSSException.
        assertThrows(DSSException.class, () -> extended(new UserPasswordTimestampCredential("user", "wrong", null)));
        assertThrows(DSSException.class, () -> extended(new TokenTimestampCredential("other", null)));
    }

    @Test
    void pdfWithoutSignatureIsNotSignedAndCannotBeExtended() throws Exception {
        File unsigned = dir.resolve("unsigned.pdf").toFile();
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(unsigned);
        }

        PdfTimestampExtractorResult result = new PdfTimestampExtractor().extractPdfLastTimestampDate(unsigned.getPath());
        // A PDF without a signature reports NOTSIGNED with no date, yet still yields non-null XML.
        assertEquals(FileSignatureState.FILESIGNATURESTATE_NOTSIGNED, result.getFileSignatureState());
        assertNull(result.getLastTimestampDate());
        assertNotNull(result.getMedicusSignatureList().toXml());

        String out = dir.resolve("out.pdf").toString();
        // Extending it throws and creates no output file, so a failed extension leaves nothing
        // behind.
        assertThrows(Exception.class, () -> new PdfDocumentExtender().extendPdfSignature(tsa.getUrl(),
                new UserPasswordTimestampCredential("user", "secret", null), unsigned.getPath(), out));
        assertFalse(Files.exists(Path.of(out)));
    }
}
