/*
 * Drives a program's local web socket server from tests. start runs the program's main in a daemon
 * thread and polls until port 22311 accepts a connection and some frame is showing. connect opens
 * one socket whose listener joins text fragments into JSON objects and queues them. send and post
 * build a JSON message from a type and alternating name/value pairs, and next takes queued answers
 * in arrival order, so every answer a call causes must be taken or later calls read stale ones.
 * ask is one-shot: it opens a socket, sends raw text, waits up to 30 seconds and aborts.
 */
package pl.com.dorlalor;

import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Starts a program's server in a daemon thread and talks to it over its web socket. */
public final class WebSocketClient {

    /**
     * Filled on the socket's listener thread and drained by next; it is unbounded, so answers that
     * arrive before anyone waits are kept in order.
     */
    private final BlockingQueue<JsonObject> answers = new LinkedBlockingQueue<>();
    /**
     * Assigned in connect once the handshake has completed; the private constructor means
     * instances only come from connect.
     */
    private WebSocket socket;

    private WebSocketClient() {
    }

    /** A connection kept open: one program-side session for all its messages. */
    public static WebSocketClient connect(String path) throws Exception {
        WebSocketClient client = new WebSocketClient();
        // Kept across listener calls because one message may arrive in several fragments, and only
        // the fragment with last set completes a JSON text.
        StringBuilder text = new StringBuilder();
        client.socket = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create("ws://127.0.0.1:22311" + path),
                new WebSocket.Listener() {
                    @Override
                    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
                        text.append(data);
                        if (last) {
                            client.answers.add(JsonParser.parseString(text.toString()).getAsJsonObject());
                            // Cleared so the next message starts empty; if the text is not a JSON
                            // object the parse throws and that message is never queued.
                            text.setLength(0);
                        }
                        // Asks for one more message; without it the socket's flow control would
                        // stop delivering after this one.
                        webSocket.request(1);
                        return null;
                    }
                }).get(10, TimeUnit.SECONDS);
        return client;
    }

    /** Sends a message of the given type with the given field / value pairs and gives the first answer. */
    public JsonObject send(String type, Object... fields) throws Exception {
        post(type, fields);
        return next();
    }

    /** Sends without waiting: for a command that gives no answer. */
    public void post(String type, Object... fields) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        // Fields alternate name and value, e.g. post("bindCert", "certificate", pem) gives
        // {"type":"bindCert","certificate":pem}; an odd count throws
        // ArrayIndexOutOfBoundsException and a non-String name throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            // Gson keeps the value's JSON kind, so a Boolean false is sent as false, not "false".
            message.add((String) fields[i], new com.google.gson.Gson().toJsonTree(fields[i + 1]));
        }
        socket.sendText(message.toString(), true).get(10, TimeUnit.SECONDS);
    }

    public JsonObject next() throws Exception {
        return next(120);
    }

    private JsonObject next(int seconds) throws Exception {
        // poll gives null on timeout, which becomes an assertion failure, so a silent program
        // fails the test instead of hanging it.
        JsonObject answer = answers.poll(seconds, TimeUnit.SECONDS);
        if (answer == null) {
            throw new AssertionError("no answer");
        }
        return answer;
    }

    /** Starts it and waits for its listener and its window (a page connects once the window is there). */
    public static void start(Runnable main) throws Exception {
        java.nio.file.Files.createDirectories(java.nio.file.Path.of(System.getProperty("user.home")));
        Thread thread = new Thread(main);
        // Daemon, so the test JVM can exit while the program's server is still running.
        thread.setDaemon(true);
        thread.start();
        // Up to 300 tries about 100 ms apart, roughly 30 seconds; a try succeeds only when the
        // port accepts and a frame is showing at the same moment.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("127.0.0.1", 22311)) {
                if (java.util.Arrays.stream(java.awt.Frame.getFrames()).anyMatch(java.awt.Frame::isShowing)) {
                    Thread.sleep(500);
                    return;
                }
            } catch (java.io.IOException notYet) {
                // not listening yet
            }
            Thread.sleep(100);
        }
        throw new AssertionError("server did not start");
    }

    /** Sends one message and gives the first answer. */
    public static JsonObject ask(String path, String message) throws Exception {
        WebSocketClient client = connect(path);
        // The send's future is not awaited here; next(30) waits for the answer instead.
        client.socket.sendText(message, true);
        JsonObject result = client.next(30);
        // abort closes at once without a close handshake, since the client is not used again.
        client.socket.abort();
        return result;
    }
}
