/*
 * Holds every setting for one signing call: document type, digest and cipher algorithms,
 * packaging, extension level, optional signing time and timestamp digest, plus the signing
 * certificate and private key. Lombok's @Data adds getters, setters, equals, hashCode and
 * toString.
 */
package pl.com.dorlalor.eclo.sopel.types;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Optional;

import lombok.Data;
import pl.com.dorlalor.eclo.sopel.types.document.DocumentType;

@Data
public class SopelSignParameters {
    /**
     * Field initializers are the defaults: XadES, SHA256, RSA, DETACHED, BES and Base64 encoding
     * on. Only constructors that leave a field unassigned keep its default.
     */
    private DocumentType documentType = DocumentType.XadES;
    private DigestType digestAlgorithm = DigestType.SHA256;
    private Optional<DigestType> timestampDigestAlgorithm = Optional.empty();
    private CipherMethod cipherMethod = CipherMethod.RSA;

    private SignatureType signaturePackaging = SignatureType.DETACHED;

    private SopelExtensionType extensionType = SopelExtensionType.BES;
    private boolean encodeXmlDocumentBase64 = true;

    private Optional<Date> signingTime = Optional.empty();

    /**
     * No default, so it stays null until set by the full constructor or a setter.
     */
    private X509Certificate signingCert;

    private PrivateKey privateKey;


    /**
     * Sets only three fields. The digest, cipher, encoding and Optional fields keep their
     * defaults, while signingCert and privateKey stay null.
     */
    public SopelSignParameters(DocumentType documentType, SignatureType packaging, SopelExtensionType level) {
        this.documentType = documentType;
        this.signaturePackaging = packaging;
        this.extensionType = level;
    }

    /**
     * Overrides every default, so passing null here for an Optional replaces its empty value with
     * null.
     */
    public SopelSignParameters( DocumentType documentType, DigestType digestAlgorithm, Optional<DigestType> timestampDigestAlgorithm, CipherMethod cipherMethod, SignatureType signaturePackaging, SopelExtensionType extensionType, boolean encodeXmlDocumentBase64, Optional<Date> signingTime, X509Certificate signingCert, PrivateKey privateKey ) {
        this.documentType = documentType;
        this.digestAlgorithm = digestAlgorithm;
        this.timestampDigestAlgorithm = timestampDigestAlgorithm;
        this.cipherMethod = cipherMethod;
        this.signaturePackaging = signaturePackaging;
        this.extensionType = extensionType;
        this.encodeXmlDocumentBase64 = encodeXmlDocumentBase64;
        this.signingTime = signingTime;
        this.signingCert = signingCert;
        this.privateKey = privateKey;
    }

    /**
     * Keeps every initializer default and leaves the certificate and key null.
     */
    public SopelSignParameters() { }
}
