package pl.com.dorlalor;

import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Starts a program's server in a daemon thread and talks to it over its web socket. */
public final class WebSocketClient {

    private WebSocketClient() {
    }

    /** Starts it and waits for its listener and its window (a page connects once the window is there). */
    public static void start(Runnable main) throws Exception {
        java.nio.file.Files.createDirectories(java.nio.file.Path.of(System.getProperty("user.home")));
        Thread thread = new Thread(main);
        thread.setDaemon(true);
        thread.start();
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
        CompletableFuture<JsonObject> answer = new CompletableFuture<>();
        StringBuilder text = new StringBuilder();
        WebSocket socket = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create("ws://127.0.0.1:22311" + path),
                new WebSocket.Listener() {
                    @Override
                    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
                        text.append(data);
                        if (last) {
                            answer.complete(JsonParser.parseString(text.toString()).getAsJsonObject());
                        }
                        webSocket.request(1);
                        return null;
                    }
                }).get(10, TimeUnit.SECONDS);
        socket.sendText(message, true);
        JsonObject result = answer.get(30, TimeUnit.SECONDS);
        socket.abort();
        return result;
    }
}
