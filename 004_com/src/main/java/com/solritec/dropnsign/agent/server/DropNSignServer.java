/*
 * Embedded Jetty server that serves the agent's HTTP API on two ports. The superclass constructor
 * opens the plain HTTP connector. The constructor then adds a TLS connector, whose key store comes
 * from KeyStoreManager under the agent home directory, and mounts every servlet in one context
 * with sessions enabled. The servlets run through ServletGeneric or ServletJSON and share state
 * through DropNSignManager or the session-held SigningProcessManager.
 */
package com.solritec.dropnsign.agent.server;

import com.solritec.dropnsign.agent.certificates.KeyStoreManager;
import com.solritec.dropnsign.agent.manager.DropNSignManager;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import net.lingala.zip4j.exception.ZipException;

import org.bouncycastle.operator.OperatorCreationException;
import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class DropNSignServer extends Server {

	/**
	 * Ports used by the no-argument constructor: HTTP on 50000 and HTTPS on 50001.
	 */
	public static final int HTTP_PORT = 50000;
	public static final int HTTPS_PORT = 50001;

	protected int httpPort;
	protected int httpsPort;
	
	public DropNSignServer() throws OperatorCreationException, CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, ZipException, InterruptedException {
		this(HTTP_PORT, HTTPS_PORT);
	}

	public DropNSignServer(int httpPort, int httpsPort)
			throws OperatorCreationException, CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, ZipException, InterruptedException {
		// Server(int) creates the plain HTTP connector on httpPort, so only the HTTPS connector
		// has to be added below.
		super(httpPort);
		// Key stores
		final SslContextFactory sslContextFactory = new SslContextFactory();
		// Only the key store file path is resolved here; the TLS connector reads the store itself
		// when the server starts.
		sslContextFactory.setKeyStorePath(new KeyStoreManager(DropNSignManager.getHomeDirectory()).getFileKeyStore().getAbsolutePath());
		sslContextFactory.setKeyStorePassword("password");
		// HTTP Configuration
		HttpConfiguration http_config = new HttpConfiguration();
		http_config.setSecureScheme("https");
		// The secure scheme and port tell Jetty where to send requests that need a confidential
		// connection.
		http_config.setSecurePort(httpsPort);
		// The HTTPS configuration copies the base one and adds SecureRequestCustomizer, which
		// marks requests arriving over TLS as secure and exposes their TLS details.
		HttpConfiguration https_config = new HttpConfiguration (http_config);
		SecureRequestCustomizer src = new SecureRequestCustomizer();
		https_config.addCustomizer(src);
		// HTTPS Connector
		ServerConnector sslConnector = new ServerConnector(this,
                new SslConnectionFactory(sslContextFactory, HttpVersion.HTTP_1_1.asString()),
                new HttpConnectionFactory(https_config));
		sslConnector.setPort(httpsPort);
		addConnector(sslConnector);
		// Handler
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		context.setResourceBase(System.getProperty("java.io.tmpdir"));
		// Servlets
		context.addServlet(ServletGetStores.class, "/getStores");
		context.addServlet(ServletGetCertificates.class, "/getCertificates");
		context.addServlet(ServletSign.class, "/sign");
		context.addServlet(ServletStartProcess.class, "/startProcess");
		context.addServlet(ServletGetProgress.class, "/getProgress");
		// /isolated/sign and /isolated/sign/cades are separate exact mappings, so the PAdES
		// servlet never receives the CAdES or XAdES paths.
		context.addServlet(ServletIsolatedSignPades.class, "/isolated/sign");
		context.addServlet(ServletGetVersion.class, "/version");
		// Under servlet mapping rules "/" is the default mapping: exact paths such as /ping take
		// precedence, and any unmatched path goes to ServletOk.
		context.addServlet(ServletOk.class, "/");
		context.addServlet(ServletUpdateLOTL.class, "/updateLOTL");
		context.addServlet(ServletLastUpdateLOTL.class, "/lastUpdateLOTL");
		context.addServlet(ServletIsolatedSignCades.class, "/isolated/sign/cades");
		context.addServlet(ServletIsolatedSignXades.class, "/isolated/sign/xades");
		context.addServlet(ServletPing.class, "/ping");
		setHandler(context);
	}

}
