/*
 * Tests the XML LoTE analysis executor's download, parsing and signature validation tasks, and the
 * job-level synchronisation strategy and alert. All tests use one signed list built once for the
 * class. makeLoTE issues an operator key from a TestPki and signs a list naming two trusted
 * entities, Alpha and Beta, and the static fields hold those bytes and that key for every test.
 * Each test asks the shared executor for a task and runs it with get(), so refused input shows up
 * as a DSSException from that chain.
 */
package eu.europa.esig.dss.lote.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eu.europa.esig.dss.enumerations.Indication;
import eu.europa.esig.dss.lote.example.LoTEExample;
import eu.europa.esig.dss.lote.example.LoTEExample.LoTEInfo;
import eu.europa.esig.dss.lote.example.LoTEExample.OtherLoTEInfo;
import eu.europa.esig.dss.lote.parsing.LoTEParsingResult;
import eu.europa.esig.dss.lote.runnable.LoTEAnalysisExecutor;
import eu.europa.esig.dss.lote.source.LoTESource;
import eu.europa.esig.dss.lote.xml.runnable.XmlLoTEAnalysisExecutor;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.x509.CommonCertificateSource;
import eu.europa.esig.dss.validation.job.alerts.DocumentAlert;
import eu.europa.esig.dss.validation.job.sync.AcceptAllStrategy;
import stubs.tsa.TestPki;

class XmlLoTEAnalysisTest {

	private static TestPki pki;
	private static KeyStore.PrivateKeyEntry operator;
	private static byte[] lote;
	/**
	 * As an instance field it is rebuilt for every test under JUnit's default per-method
	 * lifecycle.
	 */
	private final LoTEAnalysisExecutor executor = new XmlLoTEAnalysisExecutor();

	@TempDir
	Path dir;

	@BeforeAll
	static void makeLoTE() throws Exception {
		pki = new TestPki();
		operator = pki.issue("Test LoTE Operator", null);
		// The parsing test expects the entities back in this order, Alpha then Beta.
		lote = LoTEExample.signedLoTE(operator, pki, "Alpha", "Beta");
	}

	/**
	 * Builds a certificate source holding only the given entry's certificate, which validation
	 * uses as its accepted signers; an entry from another key keeps the operator's signature from
	 * reaching TOTAL_PASSED.
	 */
	private static CommonCertificateSource signers(KeyStore.PrivateKeyEntry entry) {
		CommonCertificateSource source = new CommonCertificateSource();
		source.addCertificate(new CertificateToken((X509Certificate) entry.getCertificate()));
		return source;
	}

	@Test
	void downloadsAnXmlLoTEAndRefusesOtherContent() throws Exception {
		Path file = dir.resolve("lote.xml");
		Files.write(file, lote);
		DSSDocument downloaded = executor.getDownloadTask(null, file.toUri().toString()).get();
		assertTrue(executor.isSupported(downloaded));

		Path text = dir.resolve("lote.txt");
		Files.writeString(text, "not xml");
		// A file whose content is not XML and a file that does not exist both end in a
		// DSSException rather than a document.
		assertThrows(DSSException.class, () -> executor.getDownloadTask(null, text.toUri().toString()).get());
		assertThrows(DSSException.class, () -> executor.getDownloadTask(null, dir.resolve("missing.xml").toUri().toString()).get());
	}

	@Test
	void parsesTrustedEntitiesAndTheirServiceCertificates() {
		LoTESource source = new LoTESource();
		LoTEParsingResult result = executor.getParsingTask(new InMemoryDocument(lote), source).get();
		// Trusted entities come back in document order, keyed by entity name.
		assertEquals(List.of("Alpha", "Beta"), new ArrayList<>(result.getTrustedEntities().keySet()));
		// The regex keeps the value after the last CN= up to the next comma, so a subject such as
		// CN=Beta,O=Test yields Beta.
		assertEquals("Beta", result.getTrustedEntities().get("Beta").get(0).getSubject().getPrincipal().getName().replaceAll(".*CN=([^,]*).*", "$1"));
		assertEquals(7, result.getSequenceNumber().intValue());
		assertTrue(result.getStructureValidationMessages().isEmpty());

		// With the predicate set on the same source, the second parse keeps only entities whose
		// first TE name value is Beta.
		source.setTrustedEntityPredicate(entity -> "Beta".equals(entity.getTrustedEntityInformation().getTEName().getName().get(0).getValue()));
		assertEquals(List.of("Beta"), new ArrayList<>(executor.getParsingTask(new InMemoryDocument(lote), source).get().getTrustedEntities().keySet()));
	}

	@Test
	void unexpectedContentIsReportedAndBrokenXmlRefused() {
		// Well-formed XML with an unknown element is parsed rather than refused. The problem is
		// reported in the structure messages, and the result has no entities and no sequence
		// number.
		String xml = "<ListOfTrustedEntities xmlns='http://uri.etsi.org/019602/v1#'><Unknown/></ListOfTrustedEntities>";
		LoTEParsingResult result = executor.getParsingTask(new InMemoryDocument(xml.getBytes(StandardCharsets.UTF_8)), new LoTESource()).get();
		assertFalse(result.getStructureValidationMessages().isEmpty());
		assertTrue(result.getTrustedEntities().isEmpty());
		assertNull(result.getSequenceNumber());

		// An unclosed element is not well-formed, so parsing throws instead.
		assertThrows(DSSException.class, () -> executor.getParsingTask(new InMemoryDocument("<a>".getBytes(StandardCharsets.UTF_8)), new LoTESource()).get());
	}

	@Test
	void signatureIsValidOnlyForItsSignerAndIntactContent() throws Exception {
		assertEquals(Indication.TOTAL_PASSED, executor.getValidationTask(new InMemoryDocument(lote), signers(operator)).get().getIndication());

		assertNotEquals(Indication.TOTAL_PASSED, executor.getValidationTask(new InMemoryDocument(lote),
				signers(pki.issue("Somebody Else", null))).get().getIndication());

		// Renaming Alpha to Gamma in the signed bytes changes signed content, so validation
		// reports TOTAL_FAILED even with the operator's own certificate.
		byte[] tampered = new String(lote, StandardCharsets.UTF_8).replace(">Alpha<", ">Gamma<").getBytes(StandardCharsets.UTF_8);
		assertEquals(Indication.TOTAL_FAILED, executor.getValidationTask(new InMemoryDocument(tampered), signers(operator)).get().getIndication());

		// A list with no signature at all is refused with an exception rather than given an
		// indication.
		String unsigned = "<ListOfTrustedEntities xmlns='http://uri.etsi.org/019602/v1#'/>";
		assertThrows(DSSException.class, () -> executor.getValidationTask(new InMemoryDocument(unsigned.getBytes(StandardCharsets.UTF_8)),
				signers(operator)).get());
	}

	@Test
	void jobRulesSynchroniseAndAlert() {
		LoTEParsingResult parsed = executor.getParsingTask(new InMemoryDocument(lote), new LoTESource()).get();
		LoTEInfo info = new LoTEInfo("http://127.0.0.1/lote.xml", parsed);
		AcceptAllStrategy<OtherLoTEInfo, LoTEInfo> strategy = new AcceptAllStrategy<>();
		assertTrue(strategy.canBeSynchronized(info));
		assertTrue(strategy.canBeSynchronized(new OtherLoTEInfo("http://127.0.0.1/other.xml", info, null)));

		List<String> alerted = new ArrayList<>();
		// The alert fires only for documents whose parsing record reports an error, and its
		// handler records that document's URL.
		DocumentAlert<LoTEInfo, LoTEInfo> alert = new DocumentAlert<>(document -> document.getParsingCacheInfo().isError(),
				document -> alerted.add(document.getUrl()));
		alert.alert(info);
		assertTrue(alerted.isEmpty());
		// A result with only an exception message set counts as an error, so its URL is the only
		// one recorded.
		LoTEParsingResult failed = new LoTEParsingResult();
		failed.setExceptionMessage("Unable to parse the LoTE");
		alert.alert(new LoTEInfo("http://127.0.0.1/broken.xml", failed));
		assertEquals(List.of("http://127.0.0.1/broken.xml"), alerted);
	}
}
