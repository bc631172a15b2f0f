/*
 * Stand-in for the document service of 022_it's signing client (outside this code base): its REST
 * routes on a JDK HttpServer on 127.0.0.1, over a folder:
 *   <dir>/files/<case type>/<document type>/<name>  the documents to sign (id: 1, 2 ... in path order);
 *   <dir>/users.properties                            fiscal code = given name and surname;
 *   <dir>/configuration.properties                    the client's texts and switches (else the default);
 *   <dir>/logo.png                                    the logo (optional).
 * A login gives a session token; the client may send it back as is or signed (CMS holding it,
 * checked here). set-file stores what it is sent in <dir>/signed, rifiuta notes the refusal in
 * <dir>/refused. Answers are {"risposta": code, "obj": ...}: 0 done, 2 no such user, 3 bad token,
 * 4 no such file, 6 bad request.
 * Start: java stubs.documents.DocumentService <dir> [port]
 */
package stubs.documents;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

public class DocumentService implements AutoCloseable {

    private final HttpServer server;
    private final Path dir;
    private final Gson gson = new Gson();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public DocumentService(Path dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < path.length; i++) {
            path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        Object[] answer;
        try {
            answer = route(path, new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            answer = new Object[] { 6, String.valueOf(e.getMessage()) };
        }
        JsonObject risposta = new JsonObject();
        risposta.addProperty("risposta", (Integer) answer[0]);
        risposta.add("obj", gson.toJsonTree(answer[1]));
        byte[] json = risposta.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, json.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(json);
        }
    }

    private Object[] route(String[] p, String body) throws IOException {
        switch (p[0]) {
            case "get-configuration":
                return new Object[] { 0, properties(dir.resolve("configuration.properties"), "configuration.properties") };
            case "get-type":
            case "get-type-verbale":
                return new Object[] { 0, new HashMap<String, String>() };
            case "get-stile":
                Map<String, Object> stile = new HashMap<>();
                stile.put("listNumrodlfProperty", new ArrayList<String>());
                Path logo = dir.resolve("logo.png");
                stile.put("logo", Files.exists(logo) ? Base64.getEncoder().encodeToString(Files.readAllBytes(logo)) : null);
                return new Object[] { 0, stile };
            case "login":
                Map<String, String> users = properties(dir.resolve("users.properties"), null);
                boolean known = p.length == 2 ? users.containsKey(p[1]) : users.containsValue(p[1] + " " + p[2]);
                if (!known) {
                    return new Object[] { 2, null };
                }
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                return new Object[] { 0, token };
            default:
                break;
        }
        String token = "set-file".equals(p[0]) ? gson.fromJson(body, JsonObject.class).get("token").getAsString() : body;
        if (!tokens.contains(token) && !tokens.contains(signedToken(token))) {
            return new Object[] { 3, null };
        }
        List<Map<String, Object>> files = files();
        Map<String, Object> file = p.length > 1 ? files.stream().filter(f -> f.get("idFile").toString().equals(p["get-file".equals(p[0]) || "set-file".equals(p[0]) ? 2 : 1])).findFirst().orElse(null) : null;
        switch (p[0]) {
            case "get-file-list":
                files.forEach(f -> f.remove("path"));
                return new Object[] { 0, files };
            case "get-file":
                if (file == null) {
                    return new Object[] { 4, null };
                }
                file.put("file", Base64.getEncoder().encodeToString(Files.readAllBytes((Path) file.remove("path"))));
                return new Object[] { 0, file };
            case "set-file":
                if (file == null) {
                    return new Object[] { 4, false };
                }
                Files.createDirectories(dir.resolve("signed"));
                Files.write(dir.resolve("signed").resolve(file.get("nomeFile") + ".p7m"),
                        Base64.getMimeDecoder().decode(gson.fromJson(body, JsonObject.class).get("file").getAsString()));
                return new Object[] { 0, true };
            case "rifiuta":
                if (file == null) {
                    return new Object[] { 4, false };
                }
                Files.createDirectories(dir.resolve("refused"));
                Files.writeString(dir.resolve("refused").resolve(file.get("nomeFile") + ".txt"),
                        p[2] + "\ncambiaFase=" + p[3] + "\nassegna=" + p[4] + "\n");
                return new Object[] { 0, true };
            case "open-pratica":
                return file == null ? new Object[] { 4, null } : new Object[] { 0, getUrl() + "pratica/" + file.get("idFile") };
            default:
                return new Object[] { 6, null };
        }
    }

    /** The token inside a signed token (a CMS whose signature verifies), or null. */
    private static String signedToken(String base64) {
        try {
            CMSSignedData cms = new CMSSignedData(Base64.getMimeDecoder().decode(base64));
            for (SignerInformation signer : (Collection<SignerInformation>) cms.getSignerInfos().getSigners()) {
                X509CertificateHolder certificate = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
                if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate))) {
                    return null;
                }
            }
            return new String((byte[]) cms.getSignedContent().getContent(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The documents, in path order: idFile, nomeFile, tipoPratica, documentiType, dataInvio. */
    private List<Map<String, Object>> files() throws IOException {
        Path root = dir.resolve("files");
        List<Map<String, Object>> files = new ArrayList<>();
        if (!Files.isDirectory(root)) {
            return files;
        }
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path path : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                Path relative = root.relativize(path);
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("idFile", files.size() + 1);
                file.put("nomeFile", path.getFileName().toString());
                file.put("tipoPratica", relative.getNameCount() > 2 ? relative.getName(0).toString() : "Pratiche");
                file.put("documentiType", relative.getNameCount() > 1 ? relative.getName(relative.getNameCount() - 2).toString() : "Documenti");
                file.put("dataInvio", new Date(Files.getLastModifiedTime(path).toMillis()));
                file.put("path", path);
                files.add(file);
            }
        }
        return files;
    }

    private static Map<String, String> properties(Path file, String fallback) throws IOException {
        Properties properties = new Properties();
        if (Files.exists(file)) {
            try (Reader in = Files.newBufferedReader(file)) {
                properties.load(in);
            }
        } else if (fallback != null) {
            try (InputStream in = DocumentService.class.getResourceAsStream(fallback)) {
                properties.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        Map<String, String> map = new HashMap<>();
        properties.forEach((k, v) -> map.put(k.toString(), v.toString()));
        return map;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DocumentService service = new DocumentService(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Document service: " + service.getUrl());
    }
}
