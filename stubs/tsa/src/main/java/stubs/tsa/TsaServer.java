/*
 * Stand-in for a time-stamping authority: RFC 3161 time-stamp responses made by BouncyCastle's
 * TimeStampResponseGenerator, served over HTTPS (JDK HttpsServer) on 127.0.0.1. A request must
 * carry either HTTP Basic credentials or a "token" header that match the ones the server was
 * started with; others get 401. Started without credentials, it serves plain HTTP and asks for none.
 */
package stubs.tsa;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

public class TsaServer implements AutoCloseable {

	/** Test policy under which the stand-in issues its time-stamps. */
	public static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("1.3.6.1.4.1.99999.1.1");

	private final String username;
	private final String password;
	private final String token;
	private final KeyStore.PrivateKeyEntry tsaEntry;
	private final HttpServer server;
	private final AtomicLong serial = new AtomicLong();

	public TsaServer(TestPki pki, String username, String password, String token)
			throws GeneralSecurityException, IOException {
		this.username = username;
		this.password = password;
		this.token = token;
		this.tsaEntry = pki.issue("Test TSA", KeyPurposeId.id_kp_timeStamping);
		KeyStore.PrivateKeyEntry tls = pki.issue("localhost", KeyPurposeId.id_kp_serverAuth);
		char[] pass = "changeit".toCharArray();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(TestPki.keyStore("tls", tls, pass), pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server = https;
		server.createContext("/", this::handle);
		server.start();
	}

	/** Plain HTTP, no credentials asked. */
	public TsaServer(TestPki pki) throws GeneralSecurityException, IOException {
		this.username = null;
		this.password = null;
		this.token = null;
		this.tsaEntry = pki.issue("Test TSA", KeyPurposeId.id_kp_timeStamping);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Plain HTTP stand-in with its own test PKI, until the process ends. */
	public static void main(String[] args) throws Exception {
		System.out.println("TSA stand-in: " + new TsaServer(new TestPki()).getUrl());
	}

	/** The URL of the time-stamp service. */
	public String getUrl() {
		return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort() + "/tsa";
	}

	public X509Certificate getTsaCertificate() {
		return (X509Certificate) tsaEntry.getCertificate();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			byte[] body = in.readAllBytes();
			if (!"POST".equals(exchange.getRequestMethod())) {
				reply(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
			} else if (!authorised(exchange)) {
				reply(exchange, 401, "text/plain", "unauthorised".getBytes(StandardCharsets.UTF_8));
			} else {
				reply(exchange, 200, "application/timestamp-reply", respond(new TimeStampRequest(body)).getEncoded());
			}
		} catch (Exception e) {
			reply(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private boolean authorised(HttpExchange exchange) {
		if (username == null && token == null) {
			return true;
		}
		String basic = exchange.getRequestHeaders().getFirst("Authorization");
		String expected = "Basic " + Base64.getEncoder()
				.encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
		return expected.equals(basic) || (token != null && token.equals(exchange.getRequestHeaders().getFirst("token")));
	}

	private TimeStampResponse respond(TimeStampRequest request) throws Exception {
		TimeStampTokenGenerator generator = new TimeStampTokenGenerator(
				new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", tsaEntry.getPrivateKey(),
						getTsaCertificate()),
				new JcaDigestCalculatorProviderBuilder().build().get(
						new org.bouncycastle.asn1.x509.AlgorithmIdentifier(TSPAlgorithms.SHA256)),
				POLICY);
		generator.addCertificates(new JcaCertStore(Arrays.asList(tsaEntry.getCertificateChain())));
		TimeStampResponseGenerator responses = new TimeStampResponseGenerator(generator, TSPAlgorithms.ALLOWED);
		return responses.generate(request, BigInteger.valueOf(serial.incrementAndGet()), new Date());
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
