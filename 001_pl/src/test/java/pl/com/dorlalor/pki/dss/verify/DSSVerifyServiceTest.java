/*
 * Builds a throwaway PKI in memory: a self-signed CA, a signer it issues, and an unrelated
 * self-signed CA. The signer's key signs a small XML document as an enveloped XAdES baseline-B
 * signature through DSS's get-data, sign, and sign-document steps. The same signed bytes are then
 * verified twice by DSSVerifyService: once with the unrelated source first and the signer's CA in
 * a second source, and once with the unrelated source alone. Only the second run may report a "not
 * trusted" status error, which shows that sources after the first are consulted.
 */
package pl.com.dorlalor.pki.dss.verify;

import static org.junit.jupiter.api.Assertions.*;

import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.x509.CertificateSource;
import eu.europa.esig.dss.spi.x509.CommonTrustedCertificateSource;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;
import eu.europa.esig.dss.xades.signature.XAdESService;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

import pl.com.dorlalor.eclo.sopel.report.SopelVerificationResult;
import pl.com.dorlalor.eclo.sopel.types.document.MemoryDocument;
import pl.com.dorlalor.eclo.sopel.types.document.MimeType;

/** The trusted sources given to the verifier are all used (merged into DSS 5.5's one trusted source). */
class DSSVerifyServiceTest {

    /**
     * Issues a one-year certificate that became valid a day ago, so it is already valid when
     * checked. Critical basic constraints mark it as CA or end entity, and it is self-signed when
     * the subject and issuer key pairs match. The serial comes from nanoTime, so the certificates
     * made in one run differ.
     */
    static X509Certificate certificate(String subject, KeyPair subjectKeys, String issuer, KeyPair issuerKeys, boolean ca) throws Exception {
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(System.nanoTime()),
                new Date(System.currentTimeMillis() - 86_400_000L), new Date(System.currentTimeMillis() + 86_400_000L * 365), new X500Name(subject),
                subjectKeys.getPublic()).addExtension(Extension.basicConstraints, true, new BasicConstraints(ca))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKeys.getPrivate())));
    }

    @Test
    void aSignerIssuedByACaOfTheSecondTrustedSourceIsTrusted() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // Three 2048-bit RSA pairs: the CA's, the signer's, and the unrelated CA's.
        KeyPair caKeys = generator.generateKeyPair();
        KeyPair signerKeys = generator.generateKeyPair();
        KeyPair otherKeys = generator.generateKeyPair();
        X509Certificate ca = certificate("CN=Test CA", caKeys, "CN=Test CA", caKeys, true);
        X509Certificate signer = certificate("CN=Jan Testowy", signerKeys, "CN=Test CA", caKeys, false);
        // Issues nothing; it only fills the first trusted source, so the signer's chain can be
        // trusted only through the second.
        X509Certificate other = certificate("CN=Other CA", otherKeys, "CN=Other CA", otherKeys, true);

        XAdESSignatureParameters parameters = new XAdESSignatureParameters();
        parameters.setSignatureLevel(SignatureLevel.XAdES_BASELINE_B);
        parameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
        parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
        parameters.setSigningCertificate(new CertificateToken(signer));
        // The CA certificate travels with the signature so the verifier can build signer-to-CA;
        // trust still depends on the sources given to the verifier.
        parameters.setCertificateChain(new CertificateToken(ca));
        // A plain verifier is enough here because a baseline-B signature needs no timestamps or
        // revocation data.
        XAdESService service = new XAdESService(new CommonCertificateVerifier());
        DSSDocument document = new InMemoryDocument("<dokument>test</dokument>".getBytes(), "dokument.xml");
        // The bytes to sign come from DSS, are signed outside it with the signer's private key,
        // and go back into signDocument with the same document and parameters.
        ToBeSigned toBeSigned = service.getDataToSign(document, parameters);
        // Must agree with the RSA_SHA256 value and SHA256 digest given to DSS, or the signature
        // value will not match what DSS expects.
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(signerKeys.getPrivate());
        signature.update(toBeSigned.getBytes());
        DSSDocument signed = service.signDocument(document, parameters, new SignatureValue(SignatureAlgorithm.RSA_SHA256, signature.sign()));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Serialised once so both verifications read identical bytes.
        signed.writeTo(bytes);

        CommonTrustedCertificateSource others = new CommonTrustedCertificateSource();
        others.addCertificate(new CertificateToken(other));
        CommonTrustedCertificateSource cas = new CommonTrustedCertificateSource();
        cas.addCertificate(new CertificateToken(ca));

        // Order matters: the signer's CA sits only in the second source, so a verifier that read
        // just the first source would report it untrusted.
        DSSVerifyService withCa = new DSSVerifyService(DSSVerifyService.VParams.builder()
                .trustedSources(Arrays.<CertificateSource>asList(others, cas)).build());
        // Each service gets its own stream from the test class path, as a stream can be read only
        // once.
        withCa.setValidationPolicy(getClass().getClassLoader().getResourceAsStream("conf/policyFile.xml"));
        SopelVerificationResult trusted = withCa.verifySignature(new MemoryDocument(bytes.toByteArray(), "podpis.xml", MimeType.XML));
        DSSVerifyService withoutCa = new DSSVerifyService(DSSVerifyService.VParams.builder()
                .trustedSources(Arrays.<CertificateSource>asList(others)).build());
        withoutCa.setValidationPolicy(getClass().getClassLoader().getResourceAsStream("conf/policyFile.xml"));
        SopelVerificationResult untrusted = withoutCa.verifySignature(new MemoryDocument(bytes.toByteArray(), "podpis.xml", MimeType.XML));
        // Checks the first signature's status errors by substring: the run without the CA must
        // mention "not trusted".
        assertTrue(untrusted.getSignatureResults().get(0).getStatusErrors().stream().anyMatch(m -> m.contains("not trusted")));
        // The trusted run may carry other errors; only the "not trusted" message must be absent.
        assertFalse(trusted.getSignatureResults().get(0).getStatusErrors().stream().anyMatch(m -> m.contains("not trusted")));
    }
}
