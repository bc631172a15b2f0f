/*
 * Drives SecApp through its web-socket commands after a plain start in test mode, with a JKS key
 * store and local TSA, WER and LDAP servers from StandIns. Each command is a JSON message sent
 * through one shared client. The reply's "type" is "result" or "error", and its "message" carries
 * the output, often as Base64. Signatures are checked with DSS in this process, and encryption is
 * checked by decrypting with the same user's key.
 */
package pl.com.dorlalor.secapp.websocket;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.validation.SignedDocumentValidator;
import eu.europa.esig.dss.validation.reports.Reports;
import pl.com.dorlalor.StandIns;
import pl.com.dorlalor.Ui;
import pl.com.dorlalor.WebSocketClient;
import pl.com.dorlalor.secapp.MainApp;
import pl.com.dorlalor.secapp.gui.AppConsole;
import stubs.ldap.LdapServer;
import stubs.tsa.TsaServer;
import stubs.wer.WerServer;

/**
 * SecApp's web-socket commands, from its start in SERVER mode, with a JKS file as the user's
 * key store (signing key "podpis", decryption key "jkowalski" of the LDAP stand-in), the loopback
 * TSA, WER and LDAP stand-ins, and the user's answers to its dialogs.
 */
class WebSocketObjectTest {

    /**
     * A Base64 XML document used as the signed and encrypted content. The tampering test relies on
     * its text "Wniosek".
     */
    static final String XML = Base64.getEncoder().encodeToString("<dokument><tresc>Wniosek</tresc></dokument>".getBytes(StandardCharsets.UTF_8));
    static File home;
    static LdapServer ldap;
    static TsaServer tsa;
    static WerServer wer;
    static WebSocketClient client;

    @BeforeAll
    static void start() throws Exception {
        home = new File(System.getProperty("user.home"));
        StandIns standIns = new StandIns(home, "klucze.jks");
        ldap = standIns.ldap;
        tsa = standIns.tsa;
        wer = standIns.wer;
        WebSocketClient.start(() -> MainApp.main(new String[] { "-test" }));
        client = WebSocketClient.connect("/secApp");
    }

    /**
     * Signs the shared document with the given format, packaging and level, using the local TSA,
     * and asks for no XML preview.
     */
    static JsonObject sign(String signType, String packaging, String extension) throws Exception {
        return client.send("sign", "document", XML, "file", "", "signType", signType, "signExtensions", extension, "packaging", packaging,
                "tsaAddress", tsa.getUrl(), "showXML", false);
    }

    static Reports validate(String base64) {
        // Decodes the Base64 signature and validates it in memory. Without trusted sources the
        // tests check technical validity rather than a trust verdict.
        SignedDocumentValidator validator = SignedDocumentValidator.fromDocument(new InMemoryDocument(Base64.getDecoder().decode(base64)));
        validator.setCertificateVerifier(new CommonCertificateVerifier());
        return validator.validateDocument();
    }

    @Test
    void signedXadesVerifiesInProcessAndThroughTheWerService() throws Exception {
        JsonObject signed = sign("XadES", "ENVELOPED", "BES");
        assertEquals("result", signed.get("type").getAsString(), signed.toString());
        String signature = signed.get("message").getAsString();
        // BES has no timestamp, so technical validity of the first signature is what is checked.
        assertTrue(validate(signature).getDiagnosticData().isBLevelTechnicallyValid(validate(signature).getSimpleReport().getFirstSignatureId()));

        JsonObject simple = client.send("verifySimple", "signFile", signature, "signFilename", "wniosek.xml.xades", "originalFilename", "",
                "originalFile", "");
        assertEquals("VALID", simple.get("message").getAsString(), simple.toString());

        JsonObject full = client.send("verifyFull", "signFile", signature, "signFilename", "wniosek.xml.xades", "originalFilename", "",
                "originalFile", "", "wsdlURL", wer.getWsdlUrl());
        assertEquals("result", full.get("type").getAsString(), full.toString());
        // A full verification through the WER service answers with a "|"-separated status, here
        // OPERATION_SUCCESS then VALID.
        assertTrue(full.get("message").getAsString().startsWith("OPERATION_SUCCESS|VALID|"), full.toString());
        // Changes one letter of the signed text inside the enveloped signature. The digest no
        // longer matches, and the service reports INVALID.
        String tampered = Base64.getEncoder().encodeToString(new String(Base64.getDecoder().decode(signature), StandardCharsets.UTF_8)
                .replace("Wniosek", "Wniosej").getBytes(StandardCharsets.UTF_8));
        JsonObject broken = client.send("verifyFull", "signFile", tampered, "signFilename", "wniosek.xml.xades", "originalFilename", "",
                "originalFile", "", "wsdlURL", wer.getWsdlUrl());
        assertTrue(broken.get("message").getAsString().startsWith("OPERATION_SUCCESS|INVALID|"), broken.toString());
    }

    @Test
    void levelTCarriesTheStandInsTimestamp() throws Exception {
        JsonObject signed = sign("CAdES", "ENVELOPING", "T");
        assertEquals("result", signed.get("type").getAsString(), signed.toString());
        // Level T carries exactly one timestamp, from the local TSA.
        assertEquals(1, validate(signed.get("message").getAsString()).getDiagnosticData().getSignatures().get(0).getTimestampList().size());
    }

    @Test
    void padesAsicAndXmlDsigAreSigned() throws Exception {
        // Builds a one-page blank PDF in memory as the document to sign.
        java.io.ByteArrayOutputStream pdf = new java.io.ByteArrayOutputStream();
        try (org.apache.pdfbox.pdmodel.PDDocument document = new org.apache.pdfbox.pdmodel.PDDocument()) {
            document.addPage(new org.apache.pdfbox.pdmodel.PDPage());
            document.save(pdf);
        }
        JsonObject pades = client.send("sign", "document", Base64.getEncoder().encodeToString(pdf.toByteArray()), "file", "", "signType", "PAdEs",
                "signExtensions", "BES", "packaging", "ENVELOPED", "tsaAddress", "", "showXML", false);
        assertEquals("result", pades.get("type").getAsString(), pades.toString());
        // Only the first five characters of the format name are compared, so a name such as
        // PAdES_BASELINE_B passes as PAdES.
        assertEquals("PAdES", validate(pades.get("message").getAsString()).getDiagnosticData().getSignatures().get(0).getSignatureFormat().toString()
                .substring(0, 5));
        // Both ASiC variants are signed as containers, and each must hold a technically valid
        // signature.
        for (String container : new String[] { "ASiC_XadES", "ASiC_E_XadES" }) {
            JsonObject asic = sign(container, "DETACHED", "BES");
            assertEquals("result", asic.get("type").getAsString(), asic.toString());
            Reports reports = validate(asic.get("message").getAsString());
            assertTrue(reports.getDiagnosticData().isBLevelTechnicallyValid(reports.getSimpleReport().getFirstSignatureId()), container);
        }
        JsonObject xmlDsig = sign("XML_DSig", "ENVELOPED", "XML_DSIG");
        assertEquals("result", xmlDsig.get("type").getAsString(), xmlDsig.toString());
        Reports reports = validate(xmlDsig.get("message").getAsString());
        assertTrue(reports.getDiagnosticData().isBLevelTechnicallyValid(reports.getSimpleReport().getFirstSignatureId()), "XML-DSig");
    }

    @Test
    void signMultipleSignsEachDocument() throws Exception {
        // Two documents separated by " | " give two signatures, one per line of the reply.
        JsonObject signed = client.send("signMultiple", "documents", XML + " | " + XML, "files", "", "signType", "CAdES", "signExtensions", "BES",
                "packaging", "DETACHED", "tsaAddress", "", "showXML", false);
        assertEquals("result", signed.get("type").getAsString(), signed.toString());
        assertEquals(2, signed.get("message").getAsString().split("\n").length);
    }

    @Test
    void encryptsForARecipientFoundInTheDirectoryAndDecryptsWithTheUsersKey() throws Exception {
        // Encrypting before ldapInit fails, because no directory connection exists yet to find
        // Kowalski's certificate.
        JsonObject notConnected = client.send("encryptFile", "contentFile", XML, "fileName", "wniosek.xml", "userID", "", "userSN", "Kowalski",
                "encType", "AES256", "userMail", "", "userCN", "", "userL", "", "userGN", "");
        assertEquals("error", notConnected.get("type").getAsString());

        JsonObject connected = client.send("ldapInit", "ldapHost", "127.0.0.1", "ldapSSLPort", ldap.getPort(), "ldapLoginDN", "", "ldapPass", "",
                "ldapBaseDN", LdapServer.BASE_DN, "ldapSecuredConn", 0);
        assertEquals("result", connected.get("type").getAsString(), connected.toString());
        JsonObject encrypted = client.send("encryptFile", "contentFile", XML, "fileName", "wniosek.xml", "userID", "", "userSN", "Kowalski",
                "encType", "AES256", "userMail", "", "userCN", "", "userL", "", "userGN", "");
        assertEquals("result", encrypted.get("type").getAsString(), encrypted.toString());

        File file = new File(home, "wniosek.xml.sopel");
        // The reply is written to disk because decryptFile takes a file path, not content.
        Files.write(file.toPath(), Base64.getMimeDecoder().decode(encrypted.get("message").getAsString()));
        JsonObject decrypted = client.send("decryptFile", "contentFile", file.getAbsolutePath());
        assertEquals("result", decrypted.get("type").getAsString(), decrypted.toString());
        // The decrypted content must match the original bytes exactly.
        assertArrayEquals(Base64.getDecoder().decode(XML), Base64.getMimeDecoder().decode(decrypted.get("message").getAsString()));
    }

    @Test
    void settingCommands() throws Exception {
        assertEquals("OK", client.send("setProxy", "host", "127.0.0.1", "port", "3128", "username", "", "password", "").get("message").getAsString());
        assertEquals("setLogfile", client.send("logconfig", "loglevel", "DEBUG").get("function").getAsString());
        assertEquals("EN", client.send("setLanguage", "language", "en").get("message").getAsString());
        // post sends without waiting for a reply. The send after it checks that an empty URI is
        // refused, and that the earlier address is the one kept.
        client.post("setHelp", "uri", "http://127.0.0.1/pomoc");
        assertEquals("error", client.send("setHelp", "uri", "").get("type").getAsString());
        assertEquals("http://127.0.0.1/pomoc", AppConsole.helpURI);

        Ui.fileToChoose = new File(home, "enigmaProvider.properties");
        // The file chooser the command opens is answered with Ui.fileToChoose, whose path comes
        // back as the message.
        assertEquals(Ui.fileToChoose.getAbsolutePath(), client.send("getLoadPath", "filterType", "sign").get("message").getAsString());
        // A second message for the same function follows the answer and is read here.
        assertEquals("getLoadPath", client.next().get("function").getAsString());
    }

    @Test
    void missingFieldsAndUnknownTypesAreRefused() throws Exception {
        // An unknown command type gets the message "Unknown method".
        assertEquals("Unknown method", client.send("frobnicate").get("message").getAsString());
        // Requests missing required fields are answered with an error, not left without a reply.
        assertEquals("error", client.send("sign", "document", XML).get("type").getAsString());
        assertEquals("error", client.send("verifyFull", "signFile", XML, "signFilename", "a.xades").get("type").getAsString());
        assertEquals("error", client.send("ldapInit", "ldapHost", "127.0.0.1").get("type").getAsString());
        assertEquals("error", client.send("setProxy", "host", "127.0.0.1").get("type").getAsString());
        JsonObject unsupported = sign("NoSuchFormat", "ENVELOPED", "BES");
        assertEquals("error", unsupported.get("type").getAsString());
    }
}
