/*
 * Runs a Jetty WebSocket server that listens only on localhost, with plain ws on port 8007 and TLS
 * wss on port 8006. The keystore password is decrypted once when the class loads, and initServer
 * builds both connectors with a keystore from the classpath. createConnection then installs a
 * handler that serves each WebSocket connection with WebsocketHandler and blocks until the server
 * stops.
 */
package eu.europa.esig.dss.token.connection;

import java.net.BindException;

import org.apache.log4j.Logger;
import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.MultiException;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.server.WebSocketHandler;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

public class JavaSocketConnection {
    private Server server;
    private static String jksFilePassword;
    private static final Logger logger = Logger.getLogger(JavaSocketConnection.class.getName());

    static{
        // The password is needed before any TLS connector can be built, so a decryption failure
        // ends the whole JVM with exit code -1.
        try {
            jksFilePassword = Manager.viettelDecrypt("3e5f152e7559facb815f94f36a84a2c8d325ddd02bd60f94dcf7eda11e865d2e");
        } catch (Exception e) {
            logger.error("Error: ", e);
            System.exit(-1);
        }
    }


    /**
     * start binds both ports, and join then blocks the calling thread until the server stops, so
     * this call does not return during normal operation; stopServer must come from another thread.
     */
    public void createConnection() throws BindException, MultiException, Exception{

        server = new Server();
        initServer(server);
        WebSocketHandler wsHandler = new WebSocketHandler() {
            @Override
            public void configure(WebSocketServletFactory factory) {
                // Connections idle for 300000 ms, which is five minutes, are closed.
                factory.getPolicy().setIdleTimeout(300000L);
                // Jetty creates an instance of the registered class for each upgraded connection.
                factory.register(WebsocketHandler.class );
            }
        };
        server.setHandler(wsHandler);
        // Registers the server to be stopped by a JVM shutdown hook.
        server.setStopAtShutdown(true);
        server.start();
        server.join();


    }

    private void initServer(Server server) throws Exception {

        // HTTP Configuration
        HttpConfiguration http_config = new HttpConfiguration();
        http_config.setSecureScheme("https");
        // Names 8006 as the secure port, matching the wss connector below.
        http_config.setSecurePort(8006);
        http_config.setOutputBufferSize(32768);
        http_config.setRequestHeaderSize(8192);
        http_config.setResponseHeaderSize(8192);
        http_config.setSendServerVersion(true);
        http_config.setSendDateHeader(false);
       HttpConfiguration https_config = new HttpConfiguration(http_config);
        // SSL Context Factory for HTTPS
        SslContextFactory sslContextFactory = new SslContextFactory();
        // The keystore is looked up at the classpath root; if it is absent, getResource returns
        // null and toString throws, which aborts startup.
        sslContextFactory.setKeyStorePath(Manager.class.getResource("/Keystore/einvoiceclient.jks").toString());
        sslContextFactory.setKeyStorePassword(jksFilePassword);
        // Clients are not asked for certificates.
        sslContextFactory.setNeedClientAuth(false);


        ServerConnector wsConnector = new ServerConnector(server);
        // Binding to localhost keeps both listeners reachable only from this machine.
        wsConnector.setHost("localhost");
        wsConnector.setPort(8007);
        server.addConnector(wsConnector);


        // TLS is unwrapped first, and the decrypted stream goes to HTTP/1.1, where the WebSocket
        // upgrade takes place.
        ServerConnector wssConnector = new ServerConnector(server,new SslConnectionFactory(sslContextFactory,HttpVersion.HTTP_1_1.asString())
                ,new HttpConnectionFactory(https_config));
        wssConnector.setHost("localhost");
        wssConnector.setPort(8006);


        server.addConnector(wssConnector);

    }

    public void stopServer() throws Exception {
        // Does nothing if createConnection never ran; join waits for the server threads to finish.
        if (server != null) {
          server.stop();
          server.join();
        }
    }
}
