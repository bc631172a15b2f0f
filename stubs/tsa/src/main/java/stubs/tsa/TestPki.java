/*
 * Stand-in: a small test PKI (one CA that issues end-entity certificates) for the stand-in
 * time-stamping authority, the TLS of the stand-in servers and the signers of examples and tests.
 */
package stubs.tsa;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class TestPki {

	private static final long DAY = 86_400_000L;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final KeyPair caKeys;
	private final X509Certificate caCertificate;

	public TestPki() throws GeneralSecurityException {
		caKeys = newKeyPair();
		X500Name name = new X500Name("CN=Test Root CA, O=Security Test PKI");
		caCertificate = sign(new JcaX509v3CertificateBuilder(name, serial(), new Date(System.currentTimeMillis() - DAY),
				new Date(System.currentTimeMillis() + 3650 * DAY), name, caKeys.getPublic()), true, null, null);
	}

	public X509Certificate getCaCertificate() {
		return caCertificate;
	}

	/** Issues an end-entity key and certificate; a null purpose gives a signing (non-repudiation) certificate. */
	public KeyStore.PrivateKeyEntry issue(String commonName, KeyPurposeId purpose) throws GeneralSecurityException {
		KeyPair keys = newKeyPair();
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(caCertificate, serial(),
				new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + 365 * DAY),
				new X500Name("CN=" + commonName + ", O=Security Test PKI"), keys.getPublic());
		GeneralNames names = "localhost".equals(commonName)
				? new GeneralNames(new GeneralName[] { new GeneralName(GeneralName.dNSName, "localhost"),
						new GeneralName(GeneralName.iPAddress, "127.0.0.1") })
				: null;
		X509Certificate certificate = sign(builder, false, purpose, names);
		return new KeyStore.PrivateKeyEntry(keys.getPrivate(), new Certificate[] { certificate, caCertificate });
	}

	/** A PKCS#12 key store holding one entry under the given alias. */
	public static KeyStore keyStore(String alias, KeyStore.PrivateKeyEntry entry, char[] password)
			throws GeneralSecurityException {
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(null, null);
			keyStore.setKeyEntry(alias, entry.getPrivateKey(), password, entry.getCertificateChain());
			return keyStore;
		} catch (java.io.IOException e) {
			throw new GeneralSecurityException(e);
		}
	}

	/** A TLS client context that trusts this PKI's CA. */
	public SSLContext clientSslContext() throws GeneralSecurityException {
		try {
			KeyStore trust = KeyStore.getInstance("PKCS12");
			trust.load(null, null);
			trust.setCertificateEntry("ca", caCertificate);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trust);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, tmf.getTrustManagers(), null);
			return context;
		} catch (java.io.IOException e) {
			throw new GeneralSecurityException(e);
		}
	}

	private X509Certificate sign(X509v3CertificateBuilder builder, boolean ca, KeyPurposeId purpose, GeneralNames names)
			throws GeneralSecurityException {
		try {
			builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
			builder.addExtension(Extension.keyUsage, true, new KeyUsage(ca ? KeyUsage.keyCertSign | KeyUsage.cRLSign
					: purpose == null ? KeyUsage.nonRepudiation | KeyUsage.digitalSignature
							: KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
			if (purpose != null) {
				builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(purpose));
			}
			if (names != null) {
				builder.addExtension(Extension.subjectAlternativeName, false, names);
			}
			return new JcaX509CertificateConverter()
					.getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
		} catch (OperatorCreationException | java.io.IOException e) {
			throw new GeneralSecurityException(e);
		}
	}

	private static KeyPair newKeyPair() throws GeneralSecurityException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	private static BigInteger serial() {
		return new BigInteger(63, RANDOM);
	}
}
