/*
 * Builds CMS signed data in two phases around a signature made outside this class. init sets up
 * the content and generators, gets the signed-attribute bytes for the file, hashes them and
 * returns a DER DigestInfo for the card to sign. closeSignature takes the card's certificate and
 * signature, puts them on the same signer-info generator, builds the signed data and stores the
 * result, a success flag and an error reason for the getters. init must run first on the same
 * instance, because closeSignature reuses the generators and content it creates.
 */
package it.tref.firma.task.firma;

import it.tref.firma.PKCSObjectIdentifiersImpl;
import it.trento.comune.j4sign.cms.ExternalSignatureCMSSignedDataGenerator;
import it.trento.comune.j4sign.cms.ExternalSignatureSignerInfoGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.util.Store;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Task 1 Inizializzazione della firma: dal file passato dal chiamante si ottiene
 * il suo hash value. Per farlo si inizializza la classe
 * ExternalSignatureSignerInfoGenerator che tramite il metodo "getBytesToSign"
 * fornisce il "digest of signed attributes" del file passato.
 */
class InizializzazioneFirma {

	private static final Logger _log = LoggerFactory.getLogger(InizializzazioneFirma.class);

	// contenuto del file da firmare
	private CMSProcessableByteArray cmsProcessable;

	// generatore esterno per i SignedData objects
	private ExternalSignatureCMSSignedDataGenerator cmsGenerator;
	private ExternalSignatureSignerInfoGenerator signerInfoGenerator;
	// Certificate 4 cades
	private final X509Certificate cert4cades;
	/**
	 * Base64 text of the DER DigestInfo from the last successful init.
	 */
	private String encodedDigest;
	private CMSSignedData closeSignatureCms;
	/**
	 * Stays false until closeSignature runs, and is false after any failure there.
	 */
	private boolean closeSignatureCmsOk;
	private String closeSignatureErrorReason;
	/**
	 * Starts with the constructor's certificate; buildCMSSignedData reads this list to fill the
	 * certificate store.
	 */
	private List<X509Certificate> signersCertList = new ArrayList<X509Certificate>();

	public InizializzazioneFirma(X509Certificate cert4cades) {
		this.cert4cades = cert4cades;
		signersCertList.add(cert4cades);
	}

	/*
	 * Inizializzazione della firma: crea una signature context, configura
	 * l'algoritmo del digest usato nell'hash object, ottieni il digest dal
	 * documento, hash del documento
	 */
	public byte[] init(byte[] fileToSing) {
		// Null is returned when openSignature throws or yields no digest, and callers treat null
		// as a failed start.
		byte[] returnFile = null;
		try {
			// Here we do signature initialization
			encodedDigest = openSignature(fileToSing);
		}
		catch (Exception e) {
			_log.error("Errore", e);
		}
		// The field is not cleared before the call, so if openSignature throws, an earlier value
		// would still pass this check.
		if (encodedDigest != null) {
			// we have it, so we shall decode from base64 in order to restore the
			// byte-stream
			returnFile = decodeToBytes(encodedDigest);
		}
		else {
			_log.error("Digest non impostato");
		}
		return returnFile;
	}

	/**
	 * Returns null when hashing or DER encoding fails; other exceptions propagate to init.
	 */
	private String openSignature(byte[] bytesToSign) throws Exception {
		String encodedDigest = null;
		String digestAlg = CMSSignedDataGenerator.DIGEST_SHA256;
		String encryptionAlg = CMSSignedDataGenerator.ENCRYPTION_RSA;

		// These objects are kept in fields because closeSignature adds the signer to this
		// generator and builds over this same content.
		cmsProcessable = new CMSProcessableByteArray(bytesToSign);
		cmsGenerator = new ExternalSignatureCMSSignedDataGenerator();

		_log.debug("Calculating digest");
		signerInfoGenerator = new ExternalSignatureSignerInfoGenerator(digestAlg, encryptionAlg);
		signerInfoGenerator.setCertificate(cert4cades);

		byte[] rawDigest = null;
		byte[] dInfoBytes = null;
		try {
			// bytesToSign is replaced by the signed-attribute bytes, so the digest below covers
			// those attributes and not the raw file. The "BC" provider must be registered.
			bytesToSign = signerInfoGenerator.getBytesToSign(PKCSObjectIdentifiersImpl.data, cmsProcessable, "BC");
		}
		catch (NoSuchFieldError e) {
			// If the constant field cannot be linked at run time, the same identifier is built
			// from its dotted string instead.
			bytesToSign = signerInfoGenerator.getBytesToSign(new ASN1ObjectIdentifier("1.2.840.113549.1.7.1"),
					cmsProcessable, "BC");
		}
		try {
			// With SHA-256 the raw digest is 32 bytes; wrapped in a DigestInfo with NULL
			// parameters it becomes 51 bytes, which base64 turns into 68 characters.
			rawDigest = applyDigest(digestAlg, bytesToSign);

			_log.debug("Encapsulating in a DigestInfo");
			dInfoBytes = encapsulateInDigestInfo(digestAlg, rawDigest);
			// use a suited encoded method
			encodedDigest = encodeFromBytes(dInfoBytes);

		}
		catch (NoSuchAlgorithmException | IOException e) {
			_log.error("Errore", e);
		}

		return encodedDigest;
	}

	/*
	 * Apply the digest by using the digest algorithm saved in digestAlg
	 */
	private byte[] applyDigest(String digestAlg, byte[] bytes) throws NoSuchAlgorithmException {

		byte[] digest = null;

		_log.debug("Applying digest algorithm");
		// digestAlg is used both as a MessageDigest name and, later, as a DigestInfo object
		// identifier, so it has to be a dotted identifier string that an installed provider also
		// accepts as an algorithm name.
		MessageDigest md = MessageDigest.getInstance(digestAlg);
		md.update(bytes);
		digest = md.digest();

		return digest;

	}

	/*
	 * Storing the digest inside a DigestInfo object by a Bouncycastle
	 * DEROutputStream object
	 */
	private byte[] encapsulateInDigestInfo(String digestAlg, byte[] digestBytes) throws IOException {

		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		DEROutputStream dOut = new DEROutputStream(bOut);

		// A string that is not a valid dotted identifier makes this constructor throw.
		DERObjectIdentifier digestObjId = new DERObjectIdentifier(digestAlg);
		// These encoded bytes are exactly what the card signs: the parameters are the explicit NULL
		// of PKCS#1's DigestInfo, which standard verifiers expect.
		AlgorithmIdentifier algId = new AlgorithmIdentifier(digestObjId, DERNull.INSTANCE);
		DigestInfo dInfo = new DigestInfo(algId, digestBytes);

		dOut.writeObject(dInfo);
		return bOut.toByteArray();
	}

	private String encodeFromBytes(byte[] bytes) {
		return DatatypeConverter.printBase64Binary(bytes);
	}

	private byte[] decodeToBytes(String s) {
		return DatatypeConverter.parseBase64Binary(s);
	}

	/*
	 * Chiusura della firma per creare il file firmato
	 */
	public void closeSignature(byte[] certificate, byte[] encryptedDigest) {

		// This list is only filled here; the build below takes its certificates from the field
		// list.
		List<X509Certificate> signersCertList = new ArrayList<X509Certificate>();

		// When either argument is null, no signer is added, but the build below still runs.
		if (certificate != null && encryptedDigest != null) {
			// Digest is set, we add the signature to the cms object
			_log.debug("Encryption completed");
			try {

				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				ByteArrayInputStream bais = new ByteArrayInputStream(certificate);
				// A certificate that does not parse throws CertificateException. It is logged, the
				// result is marked as failed, and no build runs.
				X509Certificate javaCert = (X509Certificate) cf.generateCertificate(bais);

				// setto certificato per firmatario
				signerInfoGenerator.setCertificate(javaCert);
				// setto encrypted digest
				signerInfoGenerator.setSignedBytes(encryptedDigest);
				// The certificate parsed from the card replaces cert4cades on the generator before
				// the signer is added. Calling this before init leaves the generators null.
				cmsGenerator.addSignerInf(signerInfoGenerator);

				signersCertList.add(javaCert);
			}
			catch (CertificateException e) {
				_log.error("Errore durante la chiusura del processo di firma", e);
				closeSignatureCmsOk = false;
				closeSignatureCms = null;
				closeSignatureErrorReason = "Errore durante la chiusura del processo di firma";
				return;
			}
		}

		// The flags are reset before each build, so a result from an earlier call does not carry
		// over. Each catch below sets the flag back to false with its own reason.
		closeSignatureCmsOk = true;
		closeSignatureCms = null;
		closeSignatureErrorReason = null;

		try {
			closeSignatureCms = buildCMSSignedData();

			if (closeSignatureCms != null) {
				_log.debug("CMSSignedData built!");
			}
			else {
				closeSignatureCmsOk = false;
				_log.error("CMSSignedData NOT built");
				closeSignatureErrorReason = "Verifica firma fallita";
			}
		}
		catch (CMSException ex) {
			closeSignatureCmsOk = false;
			closeSignatureErrorReason = "Errore CMS";
			_log.error(closeSignatureErrorReason, ex);
		}
		catch (NoSuchProviderException ex) {
			closeSignatureCmsOk = false;
			closeSignatureErrorReason = "Errore: Provider crittografico non disponibile";
			_log.error(closeSignatureErrorReason, ex);
		}
		catch (NoSuchAlgorithmException ex) {
			closeSignatureCmsOk = false;
			closeSignatureErrorReason = "Errore: algoritmo non disponibile";
			_log.error(closeSignatureErrorReason, ex);
		}
		catch (CertificateNotYetValidException ex) {
			closeSignatureCmsOk = false;
			closeSignatureErrorReason = "Errore: Certificato non ancora valido";
			_log.error(closeSignatureErrorReason, ex);
		}
		catch (CertificateExpiredException ex) {
			closeSignatureCmsOk = false;
			closeSignatureErrorReason = "Errore: Certificato scaduto!";
			_log.error(closeSignatureErrorReason, ex);
		}
		catch (InvalidAlgorithmParameterException ex) {
			closeSignatureCmsOk = false;
			closeSignatureErrorReason = "Errore parametro algoritmo";
			_log.error(closeSignatureErrorReason, ex);
		}
		catch (CertStoreException ex) {
			closeSignatureCmsOk = false;
			closeSignatureErrorReason = "Errore CertStore";
			_log.error(closeSignatureErrorReason, ex);
		}
		catch (Exception ex) {
			closeSignatureCmsOk = false;
			closeSignatureErrorReason = "Si è verificato un errore imprevisto durante il tentativo di firma";
			_log.error(closeSignatureErrorReason, ex);
		}

	}

	private CMSSignedData buildCMSSignedData() throws CertStoreException, InvalidAlgorithmParameterException,
			CertificateExpiredException, CertificateNotYetValidException, NoSuchAlgorithmException,
			NoSuchProviderException, CMSException, OperatorCreationException {
		CollectionCertStoreParameters ccsp;
		CertStore store;
		CMSSignedData s = null;
		// With an empty list no build happens and null is returned. The constructor always adds
		// one entry, so the list is never empty here.
		if (signersCertList.size() != 0) {
			// add certificate to cms object (get the certStore)
			ccsp = new CollectionCertStoreParameters(signersCertList);
			store = CertStore.getInstance("Collection", ccsp, "BC");
			_log.debug("Adding certificates ... ");
			cmsGenerator.addCertificatesAndCRLs(store);
			// create the signed-data object
			_log.debug("Generating CMSSignedData ");
			// Checked exceptions from generate, and from verify below, propagate to
			// closeSignature's catches.
			s = cmsGenerator.generate(cmsProcessable, true);
			// signature verification check - just print out.
			_log.debug("\nStarting CMSSignedData verification ... ");
			// The check that follows only logs, and a failed verification does not change the
			// returned object.
			Store<X509CertificateHolder> certs = s.getCertificates();
			SignerInformationStore signers = s.getSignerInfos();
			Collection<SignerInformation> c = signers.getSigners();
			_log.debug(c.size() + " signers found.");
			Iterator it1 = c.iterator();
			int i = 0;
			while (it1.hasNext()) {
				SignerInformation signer = (SignerInformation) it1.next();
				Collection<X509CertificateHolder> certCollection = certs.getMatches(signer.getSID());
				// A signer is verified only when exactly one stored certificate matches its
				// identifier; zero or several matches are just logged.
				if (certCollection.size() == 1) {
					X509CertificateHolder ch = (X509CertificateHolder) certCollection.toArray()[0];
					try {
						X509Certificate cert = new JcaX509CertificateConverter().setProvider("BC").getCertificate(ch);
						_log.debug(i + ") Verifiying signature from:\n" + cert.getSubjectDN());
						if (signer.verify(
								new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert)))
							_log.debug("SIGNATURE " + i + " OK!");
						else
							_log.debug("SIGNATURE " + i + " Failure!");
					}
					catch (CertificateException e) {
						_log.debug("Exception: " + e);
					}
				}
				else _log.debug("There is not exactly one certificate for this signer!");
				// The counter numbers the signers in the log lines only.
				i++;
			}
		}
		return s;
	}

	public ExternalSignatureCMSSignedDataGenerator getCmsGenerator() {
		// Null until init has run.
		return cmsGenerator;
	}

	public String getEncodedDigest() {
		return encodedDigest;
	}

	public CMSSignedData getCloseSignatureCms() {
		// Non-null only after a closeSignature whose build succeeded.
		return closeSignatureCms;
	}

	public boolean isCloseSignatureCmsOk() {
		return closeSignatureCmsOk;
	}

	public String getCloseSignatureErrorReason() {
		// Null after a successful closeSignature, and also before any call.
		return closeSignatureErrorReason;
	}

}
