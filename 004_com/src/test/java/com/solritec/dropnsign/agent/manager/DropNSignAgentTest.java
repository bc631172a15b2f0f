/*
 * Runs end-to-end tests against a live agent. One manager starts the HTTP and HTTPS connectors
 * once, and a shared cookie-keeping client posts to each servlet, checking the JSON or signed
 * bytes returned. Startup sorts the test key store's two certificates into the signer and the
 * self-signed one, and builds a blank one-page PDF that several tests sign. Test order is
 * otherwise free, but the tray test is forced last because it restarts the server and may move the
 * HTTP port.
 */
package com.solritec.dropnsign.agent.manager;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Collection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.eclipse.jetty.server.ServerConnector;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import stubs.portal.PortalServer;

/**
 * Starts the agent as Main does (the signing key is the PKCS#12 file of the surefire settings) and
 * calls each servlet over HTTP.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DropNSignAgentTest {

    static DropNSignManager manager;
    static String url;
    /**
     * One client with a cookie manager serves every request, so any session cookie the agent sets
     * is sent back on later calls.
     */
    static HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    /**
     * Filled by start from the certificate list; every signing test uses signerId.
     */
    static String signerId, selfSignedId;
    static byte[] pdf;

    @BeforeAll
    static void start() throws Exception {
        manager = DropNSignManager.getManager();
        // The first connector is HTTP, and its port is read from the connector rather than fixed,
        // so the tests follow whatever port it bound.
        url = "http://localhost:" + ((ServerConnector) manager.getServer().getConnectors()[0]).getLocalPort();
        for (Object o : new JSONArray(get("/getCertificates"))) {
            JSONObject certificate = (JSONObject) o;
            // Every certificate whose CN differs from the signer's is taken as the self-signed
            // one; with more than two certificates, selfSignedId keeps the last.
            if (certificate.getString("subjectCN").equals("Jean Test")) signerId = certificate.getString("id");
            else selfSignedId = certificate.getString("id");
        }
        // Saving an in-memory document with one empty page gives the PDF bytes the PAdES tests
        // sign.
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.addPage(new PDPage());
            document.save(out);
            pdf = out.toByteArray();
        }
    }

    static HttpResponse<byte[]> send(String path, HttpRequest.BodyPublisher body, String contentType) throws Exception {
        // Every request is a POST, reads included, with the given content type. The body comes
        // back as raw bytes so callers can parse JSON or signed files.
        return http.send(HttpRequest.newBuilder(URI.create(url + path)).header("Content-Type", contentType).POST(body).build(),
                HttpResponse.BodyHandlers.ofByteArray());
    }

    static String get(String path) throws Exception {
        HttpResponse<byte[]> response = send(path, HttpRequest.BodyPublishers.noBody(), "text/plain");
        // Fails the test with the path as message unless the status is 200, then decodes the body
        // as UTF-8.
        assertEquals(200, response.statusCode(), path);
        return new String(response.body(), StandardCharsets.UTF_8);
    }

    /** Multipart form: byte[] values are file parts, the others text fields. */
    static HttpResponse<byte[]> multipart(String path, Object... fields) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // fields alternate name and value. For example ("file", bytes, "idCertificate", id) gives
        // two parts, while an odd count fails on the last name with an index error.
        for (int i = 0; i < fields.length; i += 2) {
            // A byte[] value gets a filename and an octet-stream type so it is sent as a file
            // part. Other values become plain text fields.
            body.write(("--b\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\""
                    + (fields[i + 1] instanceof byte[] ? "; filename=\"f\"\r\nContent-Type: application/octet-stream" : "") + "\r\n\r\n").getBytes());
            body.write(fields[i + 1] instanceof byte[] ? (byte[]) fields[i + 1] : fields[i + 1].toString().getBytes(StandardCharsets.UTF_8));
            body.write("\r\n".getBytes());
        }
        // The closing delimiter must use the same boundary b as the content type below.
        body.write("--b--\r\n".getBytes());
        return send(path, HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()), "multipart/form-data; boundary=b");
    }

    /** Checks a CMS signature by Jean Test over the content. */
    static void assertSignedBySigner(CMSSignedData cms, byte[] content) throws Exception {
        // For a detached signature the content is reattached from the given bytes before checking.
        // With null the CMS must already carry it, as an enveloping result does.
        if (content != null) cms = new CMSSignedData(new CMSProcessableByteArray(content), cms.getEncoded());
        // Only the first signer is checked, and its certificate is found by the signer identifier
        // among the certificates embedded in the CMS.
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        Collection<X509CertificateHolder> certificates = cms.getCertificates().getMatches(signer.getSID());
        X509CertificateHolder certificate = certificates.iterator().next();
        assertTrue(certificate.getSubject().toString().contains("Jean Test"));
        // verify recomputes the content digest and checks the signature value with the
        // certificate's public key.
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
    }

    static void assertSignedPdf(byte[] signedPdf) throws Exception {
        try (PDDocument document = PDDocument.load(signedPdf)) {
            // getContents and getSignedContent cut the CMS blob and the byte ranges it covers out
            // of the saved file, so the check proves the signature matches the PDF bytes.
            PDSignature signature = document.getLastSignatureDictionary();
            assertSignedBySigner(new CMSSignedData(signature.getContents(signedPdf)), signature.getSignedContent(signedPdf));
        }
    }

    @Test
    void pagesAnswerOverHttpAndHttps() throws Exception {
        assertTrue(get("/").contains("agent"));
        assertEquals("pong", get("/ping").trim());
        assertEquals("0.8.1", new JSONObject(get("/version")).getString("version"));

        // A trust store holding only the agent's own certificate from its home directory lets the
        // handshake pass only when the server presents that certificate.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("agent", CertificateFactory.getInstance("X.509")
                .generateCertificate(new FileInputStream(new java.io.File(DropNSignManager.getHomeDirectory(), "certificate.crt"))));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        // The second connector is the HTTPS one.
        int httpsPort = ((ServerConnector) manager.getServer().getConnectors()[1]).getLocalPort();
        HttpResponse<String> response = HttpClient.newBuilder().sslContext(ssl).build().send(
                HttpRequest.newBuilder(URI.create("https://localhost:" + httpsPort + "/ping")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals("pong", response.body().trim());
    }

    @Test
    void storesListTheSystemStore() throws Exception {
        // Only the first store is checked. Its id is the token's class name, so the default
        // PKCS#12-backed token must be listed first.
        assertEquals("DefaultSignatureToken", new JSONArray(get("/getStores")).getJSONObject(0).getString("id"));
    }

    @Test
    void certificatesAreValidOnlyWhenIssuedByAnotherAndModulaOnlyUnderItsAuthorities() throws Exception {
        JSONArray certificates = new JSONArray(get("/getCertificates"));
        // The key store holds exactly two certificates. Only the one issued by the test authority
        // passes both validity checks; the self-signed one fails both.
        assertEquals(2, certificates.length());
        for (Object o : certificates) {
            JSONObject certificate = (JSONObject) o;
            boolean signer = certificate.getString("id").equals(signerId);
            assertEquals(signer, certificate.getBoolean("valid"));
            assertEquals(signer, certificate.getBoolean("validModula"));
            assertEquals(signer ? "CA MEDIALEX (test)" : "Self Test", certificate.getString("issuerCN"));
        }
    }

    @Test
    void lotlUpdateAuthenticatesTheChainAndRefusesBadInput() throws Exception {
        // The trusted list must start empty; a list left from an earlier upload would fail this
        // first check.
        assertFalse(new JSONObject(get("/lastUpdateLOTL")).getBoolean("hasLOTL"));
        // A certificate file that is not JSON is refused with status error in the JSON reply.
        assertEquals("error", new JSONObject(new String(multipart("/updateLOTL", "LOTLCertificates", "not json".getBytes()).body())).getString("status"));

        byte[] ca = Files.readAllBytes(Path.of(DropNSignAgentTest.class.getResource("/resources/certificates/CA_MEDIALEX.crt").toURI()));
        // The list is a JSON array of objects holding an id and the Base64 DER of the authority
        // certificate, sent as a file part.
        String list = new JSONArray().put(new JSONObject().put("idLOTLCertificate", 1).put("certificate", Base64.getEncoder().encodeToString(ca))).toString();
        assertEquals("ok", new JSONObject(new String(multipart("/updateLOTL", "LOTLCertificates", list.getBytes()).body())).getString("status"));
        assertTrue(new JSONObject(get("/lastUpdateLOTL")).getBoolean("hasLOTL"));
        // After the upload, validLOTL is true only for the certificate issued by that authority.
        for (Object o : new JSONArray(get("/getCertificates"))) {
            JSONObject certificate = (JSONObject) o;
            assertEquals(certificate.getString("id").equals(signerId), certificate.getBoolean("validLOTL"));
        }
    }

    @Test
    void isolatedPadesSignsWithAVisibleSeal() throws Exception {
        // The position asks for page 1, 10% across and down, at the full default seal size. This
        // passes isValid, so a seal is drawn.
        HttpResponse<byte[]> response = multipart("/isolated/sign", "file", pdf, "idCertificate", signerId,
                "signaturePosition", "{\"pageNumber\":1,\"x\":10,\"y\":10,\"width\":100,\"height\":100}");
        assertEquals(200, response.statusCode());
        assertSignedPdf(response.body());
        try (PDDocument document = PDDocument.load(response.body())) {
            // The drawn seal shows up as an annotation on the first page.
            assertFalse(document.getPage(0).getAnnotations().isEmpty(), "seal widget");
        }
    }

    @Test
    void isolatedCadesEnvelopesTheFile() throws Exception {
        HttpResponse<byte[]> response = multipart("/isolated/sign/cades", "file", "hello".getBytes(), "idCertificate", signerId);
        assertEquals(200, response.statusCode());
        // The reply is the raw CMS, and its encapsulated content must equal the uploaded bytes,
        // which is what enveloping packaging means.
        CMSSignedData cms = new CMSSignedData(response.body());
        assertArrayEquals("hello".getBytes(), (byte[]) cms.getSignedContent().getContent());
        assertSignedBySigner(cms, null);
    }

    @Test
    void isolatedXadesReferencesTheFileByName() throws Exception {
        // name sets the name the detached reference points to.
        HttpResponse<byte[]> response = multipart("/isolated/sign/xades", "file", "<a>hello</a>".getBytes(), "idCertificate", signerId, "name", "hello.xml");
        assertEquals(200, response.statusCode());
        String xml = new String(response.body(), StandardCharsets.UTF_8);
        assertTrue(xml.contains("URI=\"hello.xml\""));
        // The reference must also carry the Base64 SHA-256 of the uploaded bytes, the digest
        // setting of the XAdES signer.
        assertTrue(xml.contains(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest("<a>hello</a>".getBytes()))));
        assertTrue(xml.contains("SignatureValue"));
    }

    @Test
    void errorPathsAnswerServerErrors() throws Exception {
        // Missing form data, an unknown certificate id and an unknown process id each end in
        // status 500.
        assertEquals(500, send("/sign", HttpRequest.BodyPublishers.noBody(), "text/plain").statusCode());
        assertEquals(500, multipart("/isolated/sign/cades", "file", "hello".getBytes(), "idCertificate", "unknown").statusCode());
        assertEquals(500, send("/getProgress?idSigningProcess=unknown", HttpRequest.BodyPublishers.noBody(), "text/plain").statusCode());
    }

    @Test
    void signDownloadsSignsAndUploadsEachFile(@TempDir Path dir) throws Exception {
        // Lays out the directory the portal server reads: the PDF it serves for download and the
        // authority certificate.
        Files.createDirectories(dir.resolve("files"));
        Files.createDirectories(dir.resolve("trusted"));
        Files.write(dir.resolve("files/a.pdf"), pdf);
        Files.write(dir.resolve("trusted/ca.crt"), DropNSignAgentTest.class.getResourceAsStream("/resources/certificates/CA_MEDIALEX.crt").readAllBytes());
        // Closing the portal at the end of the block stops it even when an assertion fails.
        try (PortalServer portal = new PortalServer(dir, 0)) {
            // startProcess creates the id that both sign and getProgress key on.
            String id = new JSONObject(get("/startProcess")).getString("idSigningProcess");
            // fileList goes in as a JSON string, not an array. Each entry names the file, its
            // download URL and the attributes the upload must carry back.
            JSONObject data = new JSONObject().put("uploadURL", portal.getUrl() + "/upload")
                    .put("euTrustedListServletURL", portal.getUrl() + "/trustedList")
                    .put("signaturePosition", new JSONObject("{\"pageNumber\":1,\"x\":50,\"y\":50,\"width\":100,\"height\":100}"))
                    .put("fileList", new JSONArray().put(new JSONObject().put("name", "a.pdf").put("url", portal.getUrl() + "/files/a.pdf")
                            .put("idGedDocument", 42).put("userName", "jean")).toString())
                    .put("idSigningProcess", id).put("idCertificate", signerId);
            // The whole request is a single URL-encoded form field named data.
            HttpResponse<byte[]> response = send("/sign", HttpRequest.BodyPublishers.ofString("data=" + URLEncoder.encode(data.toString(), StandardCharsets.UTF_8)),
                    "application/x-www-form-urlencoded");
            assertEquals("ok", new JSONObject(new String(response.body())).getString("status"));

            // Progress is read right after sign answers and must already show the upload phase at
            // 100%, so sign has to finish the file before it replies.
            JSONObject progress = new JSONObject(get("/getProgress?idSigningProcess=" + id));
            assertEquals("upload", progress.getString("phase"));
            assertEquals(100.0, progress.getDouble("itemPercentage"), 0.01);
            try (var uploads = Files.list(dir.resolve("uploads"))) {
                // Each upload leaves a signed file and an attributes file of the same name plus
                // .json. The attributes must keep idGedDocument 42, and stripping .json gives the
                // signed PDF.
                Path attributes = uploads.filter(p -> p.toString().endsWith(".json")).findFirst().orElseThrow();
                assertEquals(42, new JSONObject(Files.readString(attributes)).getLong("idGedDocument"));
                assertSignedPdf(Files.readAllBytes(Path.of(attributes.toString().replaceAll("\\.json$", ""))));
            }
        }
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void trayStopAndStartToggleTheServer() throws Exception {
        manager.stopServer();
        assertFalse(manager.getServer().isRunning());
        // Stopping enables the start tray item and disables stop; starting flips them back.
        assertTrue(manager.startItem.isEnabled());
        assertFalse(manager.stopItem.isEnabled());
        manager.startServer();
        assertTrue(manager.stopItem.isEnabled());
        // The restarted connector may have another port, so url is read again before the ping.
        url = "http://localhost:" + ((ServerConnector) manager.getServer().getConnectors()[0]).getLocalPort();
        assertEquals("pong", get("/ping").trim());
    }
}
