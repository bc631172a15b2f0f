package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.talronor.security.eclo.ws.wersigncrypt.ws package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _ExtVerifySignature_QNAME = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "extVerifySignature");
    private final static QName _ExtVerifySignatureResponse_QNAME = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "extVerifySignatureResponse");
    /**
     * Local names keep the schema's underscore, so extVerifySignature_extended pairs with the Java
     * class ExtVerifySignatureExtended. These strings cannot be rebuilt from the Java names.
     */
    private final static QName _ExtVerifySignatureExtended_QNAME = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "extVerifySignature_extended");
    private final static QName _ExtVerifySignatureExtendedResponse_QNAME = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "extVerifySignature_extendedResponse");
    private final static QName _GenerateVerificationReport_QNAME = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "generateVerificationReport");
    private final static QName _GenerateVerificationReportResponse_QNAME = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "generateVerificationReportResponse");
    private final static QName _VerifySignature_QNAME = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "verifySignature");
    private final static QName _VerifySignatureResponse_QNAME = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "verifySignatureResponse");
    private final static QName _VerifySignatureWithAttachments_QNAME = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "verifySignatureWithAttachments");
    private final static QName _VerifySignatureWithAttachmentsResponse_QNAME = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "verifySignatureWithAttachmentsResponse");
    private final static QName _VerifySignatureWithAttachmentsExtended_QNAME = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "verifySignatureWithAttachments_extended");
    private final static QName _VerifySignatureWithAttachmentsExtendedResponse_QNAME = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "verifySignatureWithAttachments_extendedResponse");
    private final static QName _VerifySignatureExtended_QNAME = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "verifySignature_extended");
    /**
     * Every request element has a matching Response element. Adding an operation means adding both
     * QNames, both bean factories and both element factories.
     */
    private final static QName _VerifySignatureExtendedResponse_QNAME = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "verifySignature_extendedResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.talronor.security.eclo.ws.wersigncrypt.ws
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ExtVerifySignature }
     * 
     */
    public ExtVerifySignature createExtVerifySignature() {
        // Each call returns a new instance with every field null, and nothing is shared between
        // calls.
        return new ExtVerifySignature();
    }

    /**
     * Create an instance of {@link ExtVerifySignatureResponse }
     * 
     */
    public ExtVerifySignatureResponse createExtVerifySignatureResponse() {
        return new ExtVerifySignatureResponse();
    }

    /**
     * Create an instance of {@link ExtVerifySignatureExtended }
     * 
     */
    public ExtVerifySignatureExtended createExtVerifySignatureExtended() {
        return new ExtVerifySignatureExtended();
    }

    /**
     * Create an instance of {@link ExtVerifySignatureExtendedResponse }
     * 
     */
    public ExtVerifySignatureExtendedResponse createExtVerifySignatureExtendedResponse() {
        return new ExtVerifySignatureExtendedResponse();
    }

    /**
     * Create an instance of {@link GenerateVerificationReport }
     * 
     */
    public GenerateVerificationReport createGenerateVerificationReport() {
        return new GenerateVerificationReport();
    }

    /**
     * Create an instance of {@link GenerateVerificationReportResponse }
     * 
     */
    public GenerateVerificationReportResponse createGenerateVerificationReportResponse() {
        return new GenerateVerificationReportResponse();
    }

    /**
     * Create an instance of {@link VerifySignature }
     * 
     */
    public VerifySignature createVerifySignature() {
        return new VerifySignature();
    }

    /**
     * Create an instance of {@link VerifySignatureResponse }
     * 
     */
    public VerifySignatureResponse createVerifySignatureResponse() {
        return new VerifySignatureResponse();
    }

    /**
     * Create an instance of {@link VerifySignatureWithAttachments }
     * 
     */
    public VerifySignatureWithAttachments createVerifySignatureWithAttachments() {
        return new VerifySignatureWithAttachments();
    }

    /**
     * Create an instance of {@link VerifySignatureWithAttachmentsResponse }
     * 
     */
    public VerifySignatureWithAttachmentsResponse createVerifySignatureWithAttachmentsResponse() {
        return new VerifySignatureWithAttachmentsResponse();
    }

    /**
     * Create an instance of {@link VerifySignatureWithAttachmentsExtended }
     * 
     */
    public VerifySignatureWithAttachmentsExtended createVerifySignatureWithAttachmentsExtended() {
        return new VerifySignatureWithAttachmentsExtended();
    }

    /**
     * Create an instance of {@link VerifySignatureWithAttachmentsExtendedResponse }
     * 
     */
    public VerifySignatureWithAttachmentsExtendedResponse createVerifySignatureWithAttachmentsExtendedResponse() {
        return new VerifySignatureWithAttachmentsExtendedResponse();
    }

    /**
     * Create an instance of {@link VerifySignatureExtended }
     * 
     */
    public VerifySignatureExtended createVerifySignatureExtended() {
        return new VerifySignatureExtended();
    }

    /**
     * Create an instance of {@link VerifySignatureExtendedResponse }
     * 
     */
    public VerifySignatureExtendedResponse createVerifySignatureExtendedResponse() {
        return new VerifySignatureExtendedResponse();
    }

    /**
     * Create an instance of {@link SopelFile }
     * 
     */
    public SopelFile createSopelFile() {
        // From here on, the types get a bean factory but no element declaration in this factory.
        // They are not wrapped here as a top-level element.
        return new SopelFile();
    }

    /**
     * Create an instance of {@link VerifyParams }
     * 
     */
    public VerifyParams createVerifyParams() {
        return new VerifyParams();
    }

    /**
     * Create an instance of {@link VerificationResult }
     * 
     */
    public VerificationResult createVerificationResult() {
        return new VerificationResult();
    }

    /**
     * Create an instance of {@link VerificationResultWithCertInfo }
     * 
     */
    public VerificationResultWithCertInfo createVerificationResultWithCertInfo() {
        return new VerificationResultWithCertInfo();
    }

    /**
     * Create an instance of {@link CertificateInfo }
     * 
     */
    public CertificateInfo createCertificateInfo() {
        return new CertificateInfo();
    }

    /**
     * Create an instance of {@link SignCertVerification }
     * 
     */
    public SignCertVerification createSignCertVerification() {
        return new SignCertVerification();
    }

    /**
     * Create an instance of {@link EnhancedVerificationResultWithCertInfo }
     * 
     */
    public EnhancedVerificationResultWithCertInfo createEnhancedVerificationResultWithCertInfo() {
        // The Verification and Validation variants are separate types. GenerateVerificationReport
        // takes this Verification one.
        return new EnhancedVerificationResultWithCertInfo();
    }

    /**
     * Create an instance of {@link EnhancedValidationResultWithCertInfo }
     * 
     */
    public EnhancedValidationResultWithCertInfo createEnhancedValidationResultWithCertInfo() {
        return new EnhancedValidationResultWithCertInfo();
    }

    /**
     * Create an instance of {@link EpuapSignerData }
     * 
     */
    public EpuapSignerData createEpuapSignerData() {
        return new EpuapSignerData();
    }

    /**
     * Create an instance of {@link CertificateValidationResult }
     * 
     */
    public CertificateValidationResult createCertificateValidationResult() {
        return new CertificateValidationResult();
    }

    /**
     * Create an instance of {@link SignatureValidationResult }
     * 
     */
    public SignatureValidationResult createSignatureValidationResult() {
        return new SignatureValidationResult();
    }

    /**
     * Create an instance of {@link TimestampResult }
     * 
     */
    public TimestampResult createTimestampResult() {
        return new TimestampResult();
    }

    /**
     * Create an instance of {@link ReportData }
     * 
     */
    public ReportData createReportData() {
        return new ReportData();
    }

    /**
     * Create an instance of {@link EnhancedVerificationResult }
     * 
     */
    public EnhancedVerificationResult createEnhancedVerificationResult() {
        // ExtVerifySignatureResponse carries this type, EnhancedVerificationResult, not
        // EnhancedValidationResult.
        return new EnhancedVerificationResult();
    }

    /**
     * Create an instance of {@link EnhancedValidationResult }
     * 
     */
    public EnhancedValidationResult createEnhancedValidationResult() {
        return new EnhancedValidationResult();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ExtVerifySignature }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", name = "extVerifySignature")
    public JAXBElement<ExtVerifySignature> createExtVerifySignature(ExtVerifySignature value) {
        // This wraps a bean as the top-level extVerifySignature element. The null scope makes the
        // declaration global, and a null value gives an element whose isNil() reports true.
        return new JAXBElement<ExtVerifySignature>(_ExtVerifySignature_QNAME, ExtVerifySignature.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ExtVerifySignatureResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", name = "extVerifySignatureResponse")
    public JAXBElement<ExtVerifySignatureResponse> createExtVerifySignatureResponse(ExtVerifySignatureResponse value) {
        // ExtVerifySignatureResponse has no @XmlRootElement, so it can be marshalled as a document
        // only through this wrapper.
        return new JAXBElement<ExtVerifySignatureResponse>(_ExtVerifySignatureResponse_QNAME, ExtVerifySignatureResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ExtVerifySignatureExtended }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", name = "extVerifySignature_extended")
    public JAXBElement<ExtVerifySignatureExtended> createExtVerifySignatureExtended(ExtVerifySignatureExtended value) {
        // The local name is extVerifySignature_extended with an underscore, taken from the QName
        // constant. The Java method name drops it.
        return new JAXBElement<ExtVerifySignatureExtended>(_ExtVerifySignatureExtended_QNAME, ExtVerifySignatureExtended.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ExtVerifySignatureExtendedResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", name = "extVerifySignature_extendedResponse")
    public JAXBElement<ExtVerifySignatureExtendedResponse> createExtVerifySignatureExtendedResponse(ExtVerifySignatureExtendedResponse value) {
        return new JAXBElement<ExtVerifySignatureExtendedResponse>(_ExtVerifySignatureExtendedResponse_QNAME, ExtVerifySignatureExtendedResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GenerateVerificationReport }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", name = "generateVerificationReport")
    public JAXBElement<GenerateVerificationReport> createGenerateVerificationReport(GenerateVerificationReport value) {
        // GenerateVerificationReport has no @XmlRootElement, so marshalling the bean directly
        // fails. This wrapper supplies the element name generateVerificationReport, which is also
        // the name of its type.
        return new JAXBElement<GenerateVerificationReport>(_GenerateVerificationReport_QNAME, GenerateVerificationReport.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GenerateVerificationReportResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", name = "generateVerificationReportResponse")
    public JAXBElement<GenerateVerificationReportResponse> createGenerateVerificationReportResponse(GenerateVerificationReportResponse value) {
        // GenerateVerificationReportResponse also lacks @XmlRootElement and needs this wrapper to
        // be marshalled on its own.
        return new JAXBElement<GenerateVerificationReportResponse>(_GenerateVerificationReportResponse_QNAME, GenerateVerificationReportResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VerifySignature }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", name = "verifySignature")
    public JAXBElement<VerifySignature> createVerifySignature(VerifySignature value) {
        return new JAXBElement<VerifySignature>(_VerifySignature_QNAME, VerifySignature.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VerifySignatureResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", name = "verifySignatureResponse")
    public JAXBElement<VerifySignatureResponse> createVerifySignatureResponse(VerifySignatureResponse value) {
        return new JAXBElement<VerifySignatureResponse>(_VerifySignatureResponse_QNAME, VerifySignatureResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VerifySignatureWithAttachments }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", name = "verifySignatureWithAttachments")
    public JAXBElement<VerifySignatureWithAttachments> createVerifySignatureWithAttachments(VerifySignatureWithAttachments value) {
        // The attachment variants have their own element pairs. Choosing the wrong factory sends
        // the request under another operation's element name.
        return new JAXBElement<VerifySignatureWithAttachments>(_VerifySignatureWithAttachments_QNAME, VerifySignatureWithAttachments.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VerifySignatureWithAttachmentsResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", name = "verifySignatureWithAttachmentsResponse")
    public JAXBElement<VerifySignatureWithAttachmentsResponse> createVerifySignatureWithAttachmentsResponse(VerifySignatureWithAttachmentsResponse value) {
        return new JAXBElement<VerifySignatureWithAttachmentsResponse>(_VerifySignatureWithAttachmentsResponse_QNAME, VerifySignatureWithAttachmentsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VerifySignatureWithAttachmentsExtended }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", name = "verifySignatureWithAttachments_extended")
    public JAXBElement<VerifySignatureWithAttachmentsExtended> createVerifySignatureWithAttachmentsExtended(VerifySignatureWithAttachmentsExtended value) {
        // The local name ends in _extended, which differs from the Java class name.
        return new JAXBElement<VerifySignatureWithAttachmentsExtended>(_VerifySignatureWithAttachmentsExtended_QNAME, VerifySignatureWithAttachmentsExtended.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VerifySignatureWithAttachmentsExtendedResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", name = "verifySignatureWithAttachments_extendedResponse")
    public JAXBElement<VerifySignatureWithAttachmentsExtendedResponse> createVerifySignatureWithAttachmentsExtendedResponse(VerifySignatureWithAttachmentsExtendedResponse value) {
        return new JAXBElement<VerifySignatureWithAttachmentsExtendedResponse>(_VerifySignatureWithAttachmentsExtendedResponse_QNAME, VerifySignatureWithAttachmentsExtendedResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VerifySignatureExtended }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", name = "verifySignature_extended")
    public JAXBElement<VerifySignatureExtended> createVerifySignatureExtended(VerifySignatureExtended value) {
        // This is the plain verifySignature_extended element, separate from both the attachments
        // variant and the ext variant.
        return new JAXBElement<VerifySignatureExtended>(_VerifySignatureExtended_QNAME, VerifySignatureExtended.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VerifySignatureExtendedResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", name = "verifySignature_extendedResponse")
    public JAXBElement<VerifySignatureExtendedResponse> createVerifySignatureExtendedResponse(VerifySignatureExtendedResponse value) {
        return new JAXBElement<VerifySignatureExtendedResponse>(_VerifySignatureExtendedResponse_QNAME, VerifySignatureExtendedResponse.class, null, value);
    }

}
