/*
 * Stand-in for the directory that SecApp (001_pl) searches for recipients' encryption
 * certificates: an UnboundID in-memory LDAP server on 127.0.0.1, base "o=test,c=pl", open to
 * anonymous search. It is seeded with test people (uid, cn, sn, gn, l, mail) who each hold an
 * encryption-only certificate (key and data encipherment, e-mail protection) issued by a test CA
 * made at start. The people's keys go to a JKS key store (entry password "haslo", empty store
 * password, as SecApp's JKS backend reads and writes it), so that a user can decrypt as one of them.
 */
package stubs.ldap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;

public class LdapServer implements AutoCloseable {

	public static final String BASE_DN = "o=test,c=pl";
	public static final String KEY_PASSWORD = "haslo";

	/** uid, given name, surname, locality. */
	private static final String[][] PEOPLE = { { "jkowalski", "Jan", "Kowalski", "Warszawa" },
			{ "anowak", "Anna", "Nowak", "Kraków" } };
	private static final long DAY = 86_400_000L;

	private final InMemoryDirectoryServer server;

	/** Starts on the given port (0: any free one) and writes the people's keys to the given file. */
	public LdapServer(int port, File keyFile) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE_DN);
		// A null schema turns off the UnboundID server's schema checking, so entries and
		// attributes are stored as given, without the object class and attribute checks that a
		// directory with a schema makes.
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
		server = new InMemoryDirectoryServer(config);
		server.add(BASE_DN, new Attribute("objectClass", "organization"), new Attribute("o", "test"));
		server.add("ou=people," + BASE_DN, new Attribute("objectClass", "organizationalUnit"), new Attribute("ou", "people"));
		KeyPair caKeys = keyPair();
		X500Name caName = new X500Name("CN=Test Directory CA, O=Security Test");
		X509Certificate ca = certificate(caName, caKeys, caName, caKeys, true);
		KeyStore store = KeyStore.getInstance("JKS");
		store.load(null, null);
		for (String[] person : PEOPLE) {
			String cn = person[1] + " " + person[2];
			KeyPair keys = keyPair();
			X509Certificate certificate = certificate(new X500Name("CN=" + cn + ", O=Security Test"), keys, caName, caKeys, false);
			server.add("uid=" + person[0] + ",ou=people," + BASE_DN, new Attribute("objectClass", "inetOrgPerson"),
					new Attribute("uid", person[0]), new Attribute("cn", cn), new Attribute("gn", person[1]),
					new Attribute("sn", person[2]), new Attribute("l", person[3]),
					new Attribute("mail", person[0] + "@test.example"), new Attribute("userCertificate", certificate.getEncoded()));
			store.setKeyEntry(person[0], keys.getPrivate(), KEY_PASSWORD.toCharArray(), new Certificate[] { certificate, ca });
		}
		try (OutputStream out = new FileOutputStream(keyFile)) {
			store.store(out, new char[] {});
		}
		server.startListening();
	}

	public int getPort() {
		return server.getListenPort();
	}

	@Override
	public void close() {
		server.shutDown(true);
	}

	/** Arguments: [port, default 3389] [key file, default people.jks]. */
	public static void main(String[] args) throws Exception {
		File keys = new File(args.length > 1 ? args[1] : "people.jks");
		LdapServer server = new LdapServer(args.length > 0 ? Integer.parseInt(args[0]) : 3389, keys);
		System.out.println("LDAP stand-in on ldap://127.0.0.1:" + server.getPort() + "/" + BASE_DN + ", keys in " + keys.getAbsolutePath());
	}

	private static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	private static X509Certificate certificate(X500Name subject, KeyPair subjectKeys, X500Name issuer, KeyPair issuerKeys, boolean ca)
			throws Exception {
		long now = System.currentTimeMillis();
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(now),
				new Date(now - DAY), new Date(now + 365 * DAY), subject, subjectKeys.getPublic());
		builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
		if (ca) {
			builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
		} else {
			builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));
			builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_emailProtection));
		}
		return new JcaX509CertificateConverter()
				.getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKeys.getPrivate())));
	}
}
