/*
 * Handles one HTTP request per connection. run reads the request line and headers byte by byte,
 * gathers parameters from the query and then the body, and passes the path to handle, which calls
 * SignServer. It then writes a plain-text answer and closes the socket. setClientSocket must be
 * called before start, since run works on that socket.
 */
package com.valromex.proxy;

import com.valromex.uylogin.Base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.turkiye.esignui.data.SozlesmeSonuc;

/**
 * Serves one client of the sign server. The client speaks HTTP: a GET or POST to a command, its
 * parameters in the query or as an url-encoded form. The answer is the Base64 result (200), or the
 * error's message (404 for an unknown command, 500 when signing fails or is cancelled):
 * <ul>
 * <li>{@code /signFile}: {@code content} (Base64 of the file), {@code ext} (its extension); the signed .udf;</li>
 * <li>{@code /signBES}: {@code data}; the CAdES-BES signature with the data in it;</li>
 * <li>{@code /signLogin}: {@code tckn}, {@code transId}, {@code fileInput} (Base64 of the data to sign),
 * {@code islemTip}, {@code sozlesme}; the login signature.</li>
 * </ul>
 */
public class ConnectionThread extends Thread {

    private static final Logger log = LoggerFactory.getLogger(ConnectionThread.class);

    private Socket clientSocket;

    public ConnectionThread setClientSocket(Socket clientSocket) {
        this.clientSocket = clientSocket;
        return this;
    }

    @Override
    public void run() {
        // The try closes the socket once the answer is written or an I/O error occurs, so each
        // answer is the last thing on its connection.
        try (Socket socket = clientSocket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            // The request line is split on spaces into method, target and version. The method is
            // never looked at, so GET and POST are served alike.
            String[] request = readLine(in).split(" ");
            int length = 0;
            // Headers are read until the empty line that ends them, or until the end of the
            // stream, where readLine also returns empty.
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    // 15 is the length of "content-length:". The name is matched in any case, and
                    // without the header the body length stays 0.
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            String target = request.length > 1 ? request[1] : "/";
            int query = target.indexOf('?');
            Map<String, String> parameters = new HashMap<>();
            if (query >= 0) {
                parse(target.substring(query + 1), parameters);
            }
            // Body parameters are parsed after the query's, so a key present in both takes the
            // body's value.
            parse(new String(in.readNBytes(length), StandardCharsets.UTF_8), parameters);
            int status = 200;
            String answer;
            try {
                answer = handle(query >= 0 ? target.substring(0, query) : target, parameters);
                if (answer == null) {
                    status = 404;
                    answer = "Bilinmeyen komut";
                }
            } catch (Exception e) {
                log.error("Signing failed", e);
                status = 500;
                // A null exception message becomes the text "null".
                answer = String.valueOf(e.getMessage());
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            // Content-Length counts the UTF-8 bytes, not characters. The CORS header lets pages
            // from any origin read the answer.
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: text/plain; charset=UTF-8\r\n"
                    + "Access-Control-Allow-Origin: *\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
        } catch (IOException e) {
            log.error("Connection error", e);
        }
    }

    private String handle(String command, Map<String, String> p) throws Exception {
        SignServer server = SignServer.getInstance();
        byte[] signed;
        switch (command) {
            case "/signFile":
                File udf = server.startSigningFile(server.saveTempFile(Base64.decode(p.get("content")), p.getOrDefault("ext", ".tmp")));
                // A null file from the server becomes a null result, which leads to the error
                // thrown below.
                signed = udf == null ? null : Files.readAllBytes(udf.toPath());
                break;
            case "/signBES":
                signed = server.startSigningFileWithBES(p.get("data"));
                break;
            case "/signLogin":
                signed = server.startSigningLogin(p.get("tckn"), p.get("transId"), new SozlesmeSonuc(p.get("fileInput"), p.get("islemTip"), p.get("sozlesme")));
                break;
            default:
                return null;
        }
        if (signed == null) {
            // Reached when the server returns nothing, for example after a cancel; run turns this
            // into status 500.
            throw new Exception("İmzalanmadı");
        }
        return Base64.encode(signed);
    }

    private static void parse(String form, Map<String, String> parameters) {
        // For example, "a=1&b=&=x&c" puts a→"1" and b→"". Pairs with no '=' or with an empty name
        // are skipped, and a later duplicate key wins.
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                parameters.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        // Reads up to a line feed or the end of the stream and drops carriage returns. Each byte
        // becomes one char, so only single-byte characters are read correctly.
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
