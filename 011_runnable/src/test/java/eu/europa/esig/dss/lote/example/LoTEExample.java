/*
 * A runnable walk through the XML List of Trusted Entities support. main issues an operator key
 * from the test PKI, builds and signs a list with two entities, and serves it from a local HTTP
 * server on a free port. It then runs the executor's download, parsing and validation tasks in
 * that order, each using the downloaded document. It ends by wrapping parsed results in job
 * document types to try a synchronisation strategy, an alert and a summary. LoTEInfo and
 * OtherLoTEInfo adapt a parsing result to those job interfaces.
 */
package eu.europa.esig.dss.lote.example;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;

import com.sun.net.httpserver.HttpServer;

import eu.europa.esig.dss.alert.detector.AlertDetector;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.lote.parsing.LoTEParsingResult;
import eu.europa.esig.dss.lote.runnable.LoTEAnalysisExecutor;
import eu.europa.esig.dss.lote.source.LoTESource;
import eu.europa.esig.dss.lote.xml.runnable.XmlLoTEAnalysisExecutor;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.job.DocumentInfo;
import eu.europa.esig.dss.model.job.DocumentListInfo;
import eu.europa.esig.dss.model.job.ParsingInfoRecord;
import eu.europa.esig.dss.model.job.ValidationJobSummary;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.spi.x509.CommonCertificateSource;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.Pkcs12SignatureToken;
import eu.europa.esig.dss.tsl.validation.ValidationResult;
import eu.europa.esig.dss.validation.job.alerts.DocumentAlert;
import eu.europa.esig.dss.validation.job.summary.ValidationJobSummaryBuilder;
import eu.europa.esig.dss.validation.job.sync.AcceptAllStrategy;
import eu.europa.esig.dss.validation.job.sync.SynchronizationStrategy;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;
import eu.europa.esig.dss.xades.signature.XAdESService;
import eu.europa.esig.lote.jaxb.DigitalIdentityListType;
import eu.europa.esig.lote.jaxb.DigitalIdentityType;
import eu.europa.esig.lote.jaxb.InternationalNamesType;
import eu.europa.esig.lote.jaxb.ListOfTrustedEntitiesType;
import eu.europa.esig.lote.jaxb.LoTEListAndSchemeInformationType;
import eu.europa.esig.lote.jaxb.MultiLangNormStringType;
import eu.europa.esig.lote.jaxb.NextUpdateType;
import eu.europa.esig.lote.jaxb.ObjectFactory;
import eu.europa.esig.lote.jaxb.TEServiceInformationType;
import eu.europa.esig.lote.jaxb.TEType;
import eu.europa.esig.lote.jaxb.TrustedEntitiesListType;
import eu.europa.esig.lote.jaxb.TrustedEntityInformationType;
import eu.europa.esig.lote.jaxb.TrustedEntityServiceType;
import eu.europa.esig.lote.jaxb.TrustedEntityServicesListType;
import jakarta.xml.bind.JAXBContext;
import stubs.tsa.TestPki;

/**
 * Example: makes a small List of Trusted Entities with two entities, signs it (enveloped XAdES),
 * serves it on 127.0.0.1, then downloads, parses and validates it through the XML executor, and
 * runs the job rules (synchronisation, alert, summary) on it.
 */
public class LoTEExample {

	/** A LoTE as a document list of a validation job: it may point to other LoTEs. */
	public static class LoTEInfo implements DocumentListInfo<LoTEInfo, OtherLoTEInfo> {

		private final String url;
		private final ParsingInfoRecord parsing;
		/**
		 * Returned as the same mutable list; nothing in main adds to it, so it stays empty here.
		 */
		private final List<OtherLoTEInfo> children = new ArrayList<>();

		public LoTEInfo(String url, ParsingInfoRecord parsing) {
			this.url = url;
			this.parsing = parsing;
		}

		@Override
		public String getUrl() {
			return url;
		}

		@Override
		public LoTEInfo getParent() {
			// A LoTEInfo is treated as a top-level list, so it has no parent.
			return null;
		}

		@Override
		public ParsingInfoRecord getParsingCacheInfo() {
			return parsing;
		}

		@Override
		public List<OtherLoTEInfo> getChildrenInfos() {
			return children;
		}
	}

	/** A LoTE pointed to by another one. */
	public record OtherLoTEInfo(String getUrl, LoTEInfo getParent, ParsingInfoRecord getParsingCacheInfo) implements DocumentInfo<LoTEInfo> {
	}

	public static void main(String[] args) throws Exception {
		TestPki pki = new TestPki();
		// This certificate both signs the list and, below, is the only allowed signer.
		KeyStore.PrivateKeyEntry operator = pki.issue("Test LoTE Operator", null);
		// Each name becomes one trusted entity with a freshly issued certificate of its own.
		byte[] lote = signedLoTE(operator, pki, "Trust Service Alpha", "Trust Service Beta");

		// Port 0 lets the system pick a free port, which is read back when the URL is built; a
		// backlog of 0 takes the default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request to this path gets the same signed bytes, with status 200 and their exact
		// length as content length.
		server.createContext("/lote.xml", exchange -> {
			exchange.sendResponseHeaders(200, lote.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(lote);
			}
		});
		server.start();
		// The finally block stops the server even if a step throws; stop(0) does not wait for open
		// exchanges.
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/lote.xml";
			LoTEAnalysisExecutor executor = new XmlLoTEAnalysisExecutor();
			// A null document makes the task fetch the URL itself.
			DSSDocument downloaded = executor.getDownloadTask(null, url).get();
			System.out.println("downloaded " + url + ", XML executor supports it: " + executor.isSupported(downloaded));

			LoTESource source = new LoTESource();
			source.setUrl(url);
			// Only the operator's certificate is allowed to sign the list.
			CommonCertificateSource signers = new CommonCertificateSource();
			signers.addCertificate(new CertificateToken((X509Certificate) operator.getCertificate()));
			source.setCertificateSource(signers);
			// No predicate is set, so both entities are parsed.
			LoTEParsingResult parsed = executor.getParsingTask(downloaded, source).get();
			System.out.println("sequence " + parsed.getSequenceNumber() + ", territory " + parsed.getTerritory()
					+ ", next update " + parsed.getNextUpdateDate());
			// get(0) finds a certificate because signedLoTE gives each entity exactly one.
			parsed.getTrustedEntities().forEach((name, certificates) -> System.out.println("  trusted entity " + name + ": "
					+ certificates.size() + " certificate(s), " + certificates.get(0).getSubject().getPrettyPrintRFC2253()));

			// The same allowed signers are passed to the validation task.
			ValidationResult validation = executor.getValidationTask(downloaded, source.getCertificateSource()).get();
			System.out.println("signature: " + validation.getIndication()
					+ (validation.getSubIndication() == null ? "" : " / " + validation.getSubIndication())
					+ ", signed by " + validation.getSigningCertificate().getSubject().getPrettyPrintRFC2253());

			// The parsing result serves directly as the job document's parsing record.
			LoTEInfo info = new LoTEInfo(url, parsed);
			SynchronizationStrategy<OtherLoTEInfo, LoTEInfo> strategy = new AcceptAllStrategy<>();
			System.out.println("may be synchronised: " + strategy.canBeSynchronized(info));
			// The detector is true for a list whose parsed result has no trusted entity; the cast
			// holds because every record given here is a LoTEParsingResult.
			AlertDetector<LoTEInfo> noEntity = document -> ((LoTEParsingResult) document.getParsingCacheInfo()).getTrustedEntities().isEmpty();
			// The alert runs on a second parsing of the same document with a source that rejects
			// every entity, so the detector sees an empty map.
			new DocumentAlert<LoTEInfo, LoTEInfo>(noEntity, document -> System.out.println("ALERT: no trusted entity in " + document.getUrl()))
					.alert(new LoTEInfo(url, executor.getParsingTask(downloaded, filtered(source)).get()));
			// A summary builder returning this one list and no other documents, which is all the
			// loop below reads.
			ValidationJobSummaryBuilder<OtherLoTEInfo, LoTEInfo> summaryBuilder = () -> new ValidationJobSummary<OtherLoTEInfo, LoTEInfo>() {
				@Override
				public List<LoTEInfo> getDocumentListInfos() {
					return List.of(info);
				}

				@Override
				public List<OtherLoTEInfo> getOtherDocumentInfos() {
					return List.of();
				}
			};
			for (LoTEInfo list : summaryBuilder.build().getDocumentListInfos()) {
				// resultExist comes from the parsing task, which always sets it to true.
				System.out.println("summary: " + list.getUrl() + " parsed=" + list.getParsingCacheInfo().isResultExist()
						+ " error=" + list.getParsingCacheInfo().isError());
			}
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Copies only the URL and adds a predicate that rejects every entity; the parsing task does
	 * not read the certificate source.
	 */
	private static LoTESource filtered(LoTESource source) {
		LoTESource filtered = new LoTESource();
		filtered.setUrl(source.getUrl());
		filtered.setTrustedEntityPredicate(trustedEntity -> false);
		return filtered;
	}

	/** A LoTE with one trusted entity (one service, its own certificate) per name, signed enveloped by the operator. */
	public static byte[] signedLoTE(KeyStore.PrivateKeyEntry operator, TestPki pki, String... entityNames) throws Exception {
		ObjectFactory factory = new ObjectFactory();
		// The sequence number, territory and next update set here are what main prints back from
		// the parsed result.
		LoTEListAndSchemeInformationType information = factory.createLoTEListAndSchemeInformationType();
		information.setLoTEVersionIdentifier(BigInteger.ONE);
		information.setLoTESequenceNumber(BigInteger.valueOf(7));
		information.setSchemeTerritory("EU");
		information.setSchemeOperatorName(names(factory, "Example Scheme Operator"));
		DatatypeFactory dates = DatatypeFactory.newInstance();
		information.setListIssueDateTime(dates.newXMLGregorianCalendar("2026-12-01T00:00:00Z"));
		NextUpdateType nextUpdate = factory.createNextUpdateType();
		nextUpdate.setDateTime(dates.newXMLGregorianCalendar("2027-06-01T00:00:00Z"));
		information.setNextUpdate(nextUpdate);

		TrustedEntitiesListType entities = factory.createTrustedEntitiesListType();
		// For each name one certificate identity is wrapped in a service, a services list and an
		// entity named after it, so each entity has exactly one certificate.
		for (String name : entityNames) {
			DigitalIdentityType identity = factory.createDigitalIdentityType();
			// The certificate is stored as its encoded DER bytes, which the parser decodes again.
			identity.setX509Certificate(pki.issue(name, null).getCertificate().getEncoded());
			DigitalIdentityListType identities = factory.createDigitalIdentityListType();
			identities.getDigitalId().add(identity);
			TEServiceInformationType serviceInformation = factory.createTEServiceInformationType();
			serviceInformation.setServiceName(names(factory, name + " service"));
			serviceInformation.setServiceDigitalIdentity(identities);
			TrustedEntityServiceType service = factory.createTrustedEntityServiceType();
			service.setServiceInformation(serviceInformation);
			TrustedEntityServicesListType services = factory.createTrustedEntityServicesListType();
			services.getTrustedEntityService().add(service);
			TrustedEntityInformationType entityInformation = factory.createTrustedEntityInformationType();
			entityInformation.setTEName(names(factory, name));
			TEType entity = factory.createTEType();
			entity.setTrustedEntityInformation(entityInformation);
			entity.setTrustedEntityServices(services);
			entities.getTrustedEntity().add(entity);
		}
		ListOfTrustedEntitiesType lote = factory.createListOfTrustedEntitiesType();
		lote.setListAndSchemeInformation(information);
		lote.setTrustedEntitiesList(entities);
		lote.setId("lote");
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		// The ObjectFactory call wraps the type in its root element so that the marshaller can
		// write it.
		JAXBContext.newInstance(ObjectFactory.class).createMarshaller().marshal(factory.createListOfTrustedEntities(lote), xml);
		// The list is returned only in signed form.
		return sign(xml.toByteArray(), operator);
	}

	/** Signs an XML document with an enveloped XAdES-BASELINE-B signature. */
	public static byte[] sign(byte[] xml, KeyStore.PrivateKeyEntry signer) throws Exception {
		// The operator's entry is written to an in-memory PKCS#12 store so that the DSS PKCS#12
		// token can load it; the same password protects the store and the entry.
		char[] password = "operator".toCharArray();
		ByteArrayOutputStream p12 = new ByteArrayOutputStream();
		TestPki.keyStore("operator", signer, password).store(p12, password);
		try (Pkcs12SignatureToken token = new Pkcs12SignatureToken(p12.toByteArray(), new KeyStore.PasswordProtection(password))) {
			// The store holds only the operator entry, so the first key is the operator's.
			DSSPrivateKeyEntry key = token.getKeys().get(0);
			XAdESSignatureParameters parameters = new XAdESSignatureParameters();
			parameters.setSignatureLevel(SignatureLevel.XAdES_BASELINE_B);
			// Enveloped packaging puts the signature inside the list document itself, which the
			// validation task expects.
			parameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
			parameters.setSigningCertificate(key.getCertificate());
			parameters.setCertificateChain(key.getCertificateChain());
			XAdESService service = new XAdESService(new CommonCertificateVerifier());
			DSSDocument document = new InMemoryDocument(xml, "lote.xml");
			// The data to sign is built from the same document and parameters that are later
			// passed to signDocument; changing either in between would leave the signature value
			// not matching.
			ToBeSigned dataToSign = service.getDataToSign(document, parameters);
			// The token signs with the digest algorithm taken from the parameters.
			SignatureValue value = token.sign(dataToSign, parameters.getDigestAlgorithm(), key);
			ByteArrayOutputStream signed = new ByteArrayOutputStream();
			service.signDocument(document, parameters, value).writeTo(signed);
			return signed.toByteArray();
		}
	}

	/**
	 * Builds a names list with one English entry, used for the operator, entity and service names.
	 */
	private static InternationalNamesType names(ObjectFactory factory, String name) {
		MultiLangNormStringType value = factory.createMultiLangNormStringType();
		value.setLang("en");
		value.setValue(name);
		InternationalNamesType names = factory.createInternationalNamesType();
		names.getName().add(value);
		return names;
	}

}
