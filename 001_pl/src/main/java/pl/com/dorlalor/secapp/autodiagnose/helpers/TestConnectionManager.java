package pl.com.dorlalor.secapp.autodiagnose.helpers;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.secapp.websocket.WebSocketObject;

public class TestConnectionManager {

    private static final Logger log = LoggerFactory.getLogger(TestConnectionManager.class);

    /**
     * Written by TestWebSocket callbacks on the client's thread and read here once wait returns.
     */
    private StringBuilder responseMessage = new StringBuilder();
    private WebSocketClient webSocketClient;
    private URI uri;
    /**
     * Created once in the constructor and reused for every connection this manager opens.
     */
    private TestWebSocket testWebSocket;
    private String servletPath;

    public TestConnectionManager(String servletPath) {
        this.servletPath = servletPath;
        testWebSocket = new TestWebSocket(responseMessage);
    }

    private SslContextFactory createSslContext() {
        SslContextFactory sslContextFactory = null;
        try {
            sslContextFactory = new SslContextFactory();
            sslContextFactory.setTrustAll(true);
            if(sslContextFactory.isTrustAll() != true)
                log.error("SslContextFactory cannot be set to trust all");

        } catch (Exception e) {
            log.error("SSL Context error: " + e.getMessage());
        }
        return sslContextFactory;
    }

    public Session openSocket(boolean sslEnabled, int port) throws Exception, URISyntaxException, InterruptedException, ExecutionException, IOException {
        if (testWebSocket == null)
            throw new NullPointerException("TestWebSocket has not been initialized");

        if (sslEnabled) {
            webSocketClient = new WebSocketClient(createSslContext());
            uri = new URI("wss://127.0.0.1:" + port + servletPath);

        } else {
            webSocketClient = new WebSocketClient();
            uri = new URI("ws://127.0.0.1:" + port + servletPath);
        }

        // The client must be started before connect is called; each call to openSocket creates and
        // starts a new client.
        webSocketClient.start();

        log.debug("Opening connection, uri: " + uri);
        // Blocks until the upgrade completes and returns the session that TestWebSocket also
        // records in onConnect.
        return webSocketClient.connect(testWebSocket, uri, new ClientUpgradeRequest()).get();
    }

    public String sendJsonMessage(String message, boolean sslEnabled, int port) throws Exception {
        Session session = openSocket(sslEnabled, port);

        // Cleared after connecting and before sending, so the reply to this request is the only
        // text left in the builder.
        responseMessage.setLength(0);

        // Sending while holding the session lock keeps notifySession, which synchronizes on the
        // same session object, from notifying before wait releases the monitor. This relies on
        // connect returning the same session object that onConnect stored.
        synchronized (session) {
            session.getRemote().sendString(message);
            session.wait();
        }

        // An empty builder also results when the connection closed abnormally, because onClose
        // wakes this thread without appending anything.
        if (responseMessage.length() == 0)
            log.error("Server did not respond.");


        return responseMessage.toString();
    }

    public String createJsonElement(String type, String value) {
        // No escaping is applied; for example, ("function", "sign") gives "function": "sign".
        return "\"" + type + "\": \"" + value + "\"";
    }

    public String createJsonMessage(String... jsonElements) {
        if (jsonElements.length == 0)
            return "";

        // Joins the elements with a comma and a space inside braces; for example, two elements
        // give {"a": "1", "b": "2"}, while no arguments give an empty string, not {}.
        return  "{" + (String)Arrays.stream(jsonElements).collect(Collectors.joining(", ")) + "}";
    }

    public JsonObject addJsonProperty(String type, String value, JsonObject jsonObject) {
        // Changes the given object in place and returns it so calls can be chained.
        jsonObject.addProperty(type, value);
        return jsonObject;
    }

    public String testVerifyInDesktopMode(JsonObject verifySimpleJSON) {

        responseMessage.setLength(0);

        WebSocketObject mockWebSocketObject = new WebSocketObject(true);

        mockWebSocketObject.verifySimple(verifySimpleJSON);

        // The verify reply is read back from the object rather than over a socket, so no port or
        // SSL setting is involved.
        responseMessage.append(mockWebSocketObject.readRecentDesktopModeResponse());

        if(responseMessage.length() == 0)
            log.error("Empty verify result.");

        return responseMessage.toString();
    }
}
