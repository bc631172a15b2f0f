/*
 * Defines the signature verification web service contract as document/literal wrapped operations.
 * For each method, the arguments are packed into the request bean named by its RequestWrapper, and
 * the return value is read from the response bean named by its ResponseWrapper. The plain
 * operations return VerificationResult. The _extended operations return
 * VerificationResultWithCertInfo, which adds the advancedCert and qualifiedCert flags,
 * signerCertInfo and originalFiles. The ext operations return enhanced result types.
 * generateVerificationReport accepts the same EnhancedVerificationResultWithCertInfo that
 * extVerifySignatureExtended returns, so that result can be passed straight in.
 */
package com.talronor.security.eclo.ws.wersigncrypt.ws;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The service name and namespace identify the port type, so client and server must agree on them;
 * every wrapper's localName below is qualified with this same namespace. XmlSeeAlso adds
 * ObjectFactory to the JAXB context, so the types it can create are bound even when no method
 * signature names them.
 */
@WebService(targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", name = "WerService")
@XmlSeeAlso({ObjectFactory.class})
public interface WerService {

    // Request bean VerifySignatureWithAttachments marks signatureFile, attachmentFiles and
    // extensionParams as required, and its schema gives attachmentFiles no minOccurs, so at least
    // one attachment element is expected. Each WebParam name must equal a propOrder entry of that
    // bean, or the matching field stays unset.
    @WebMethod
    @RequestWrapper(localName = "verifySignatureWithAttachments", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", className = "com.talronor.security.eclo.ws.wersigncrypt.ws.VerifySignatureWithAttachments")
    @ResponseWrapper(localName = "verifySignatureWithAttachmentsResponse", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", className = "com.talronor.security.eclo.ws.wersigncrypt.ws.VerifySignatureWithAttachmentsResponse")
    @WebResult(name = "verificationResult", targetNamespace = "")
    public VerificationResult verifySignatureWithAttachments(
            @WebParam(name = "signatureFile", targetNamespace = "")
                    SopelFile signatureFile,
            @WebParam(name = "attachmentFiles", targetNamespace = "")
                    List<SopelFile> attachmentFiles,
            @WebParam(name = "extensionParams", targetNamespace = "")
                    VerifyParams extensionParams
    );

    // operationName keeps the underscore in the wire name; without it the operation would be named
    // after the Java method and would no longer line up with the _extended wrapper elements. The
    // inputs are the same as for verifySignatureWithAttachments, but the result carries the
    // certificate details of VerificationResultWithCertInfo.
    @WebMethod(operationName = "verifySignatureWithAttachments_extended")
    @RequestWrapper(localName = "verifySignatureWithAttachments_extended", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", className = "com.talronor.security.eclo.ws.wersigncrypt.ws.VerifySignatureWithAttachmentsExtended")
    @ResponseWrapper(localName = "verifySignatureWithAttachments_extendedResponse", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", className = "com.talronor.security.eclo.ws.wersigncrypt.ws.VerifySignatureWithAttachmentsExtendedResponse")
    @WebResult(name = "verificationResultWithCertInfo", targetNamespace = "")
    public VerificationResultWithCertInfo verifySignatureWithAttachmentsExtended(
            @WebParam(name = "signatureFile", targetNamespace = "")
                    SopelFile signatureFile,
            @WebParam(name = "attachmentFiles", targetNamespace = "")
                    List<SopelFile> attachmentFiles,
            @WebParam(name = "extensionParams", targetNamespace = "")
                    VerifyParams extensionParams
    );

    // Takes the same signatureFile, sopelFile and extensionParams trio as verifySignature, and the
    // operationName again preserves the underscore form. Its
    // EnhancedVerificationResultWithCertInfo result is the exact input type of
    // generateVerificationReport.
    @WebMethod(operationName = "extVerifySignature_extended")
    @RequestWrapper(localName = "extVerifySignature_extended", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", className = "com.talronor.security.eclo.ws.wersigncrypt.ws.ExtVerifySignatureExtended")
    @ResponseWrapper(localName = "extVerifySignature_extendedResponse", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", className = "com.talronor.security.eclo.ws.wersigncrypt.ws.ExtVerifySignatureExtendedResponse")
    @WebResult(name = "enhancedValidationResultWithCertInfo", targetNamespace = "")
    public EnhancedVerificationResultWithCertInfo extVerifySignatureExtended(
            @WebParam(name = "signatureFile", targetNamespace = "")
                    SopelFile signatureFile,
            @WebParam(name = "sopelFile", targetNamespace = "")
                    SopelFile sopelFile,
            @WebParam(name = "extensionParams", targetNamespace = "")
                    VerifyParams extensionParams
    );

    // All eight arguments travel as unqualified child elements of the request wrapper, because
    // each WebParam sets an empty targetNamespace. The file names, hashes, report type, id and
    // language are plain strings, so this interface places no format or range checks on them.
    @WebMethod
    @RequestWrapper(localName = "generateVerificationReport", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", className = "com.talronor.security.eclo.ws.wersigncrypt.ws.GenerateVerificationReport")
    @ResponseWrapper(localName = "generateVerificationReportResponse", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", className = "com.talronor.security.eclo.ws.wersigncrypt.ws.GenerateVerificationReportResponse")
    @WebResult(name = "generateVerificationReport", targetNamespace = "")
    public ReportData generateVerificationReport(
            @WebParam(name = "verificationResult", targetNamespace = "")
                    EnhancedVerificationResultWithCertInfo verificationResult,
            @WebParam(name = "reportType", targetNamespace = "")
                    java.lang.String reportType,
            @WebParam(name = "reportId", targetNamespace = "")
                    java.lang.String reportId,
            @WebParam(name = "signatureFileName", targetNamespace = "")
                    java.lang.String signatureFileName,
            @WebParam(name = "signatureFileHash", targetNamespace = "")
                    java.lang.String signatureFileHash,
            @WebParam(name = "originalFileName", targetNamespace = "")
                    java.lang.String originalFileName,
            @WebParam(name = "originalFileHash", targetNamespace = "")
                    java.lang.String originalFileHash,
            @WebParam(name = "language", targetNamespace = "")
                    java.lang.String language
    );

    // In the VerifySignature bean only sopelFile may be absent (minOccurs 0), while signatureFile
    // and extensionParams are marked required. The verificationResult element in
    // VerifySignatureResponse is optional, so a caller may get null back instead of a result.
    @WebMethod
    @RequestWrapper(localName = "verifySignature", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", className = "com.talronor.security.eclo.ws.wersigncrypt.ws.VerifySignature")
    @ResponseWrapper(localName = "verifySignatureResponse", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", className = "com.talronor.security.eclo.ws.wersigncrypt.ws.VerifySignatureResponse")
    @WebResult(name = "verificationResult", targetNamespace = "")
    public VerificationResult verifySignature(
            @WebParam(name = "signatureFile", targetNamespace = "")
                    SopelFile signatureFile,
            @WebParam(name = "sopelFile", targetNamespace = "")
                    SopelFile sopelFile,
            @WebParam(name = "extensionParams", targetNamespace = "")
                    VerifyParams extensionParams
    );

    // Same parameter set and wrapper style as verifySignature; the WebResult name,
    // enhancedValidationResult, is the element read from the response wrapper, so it must stay in
    // step with that bean.
    @WebMethod
    @RequestWrapper(localName = "extVerifySignature", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", className = "com.talronor.security.eclo.ws.wersigncrypt.ws.ExtVerifySignature")
    @ResponseWrapper(localName = "extVerifySignatureResponse", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", className = "com.talronor.security.eclo.ws.wersigncrypt.ws.ExtVerifySignatureResponse")
    @WebResult(name = "enhancedValidationResult", targetNamespace = "")
    public EnhancedVerificationResult extVerifySignature(
            @WebParam(name = "signatureFile", targetNamespace = "")
                    SopelFile signatureFile,
            @WebParam(name = "sopelFile", targetNamespace = "")
                    SopelFile sopelFile,
            @WebParam(name = "extensionParams", targetNamespace = "")
                    VerifyParams extensionParams
    );

    // Request bean VerifySignatureExtended repeats the fields and required markers of
    // VerifySignature, so only sopelFile may be omitted. The response wraps an optional
    // VerificationResultWithCertInfo whose originalFiles elements are declared nillable, so
    // individual list entries may arrive as null.
    @WebMethod(operationName = "verifySignature_extended")
    @RequestWrapper(localName = "verifySignature_extended", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", className = "com.talronor.security.eclo.ws.wersigncrypt.ws.VerifySignatureExtended")
    @ResponseWrapper(localName = "verifySignature_extendedResponse", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", className = "com.talronor.security.eclo.ws.wersigncrypt.ws.VerifySignatureExtendedResponse")
    @WebResult(name = "verificationResultWithCertInfo", targetNamespace = "")
    public VerificationResultWithCertInfo verifySignatureExtended(
            @WebParam(name = "signatureFile", targetNamespace = "")
                    SopelFile signatureFile,
            @WebParam(name = "sopelFile", targetNamespace = "")
                    SopelFile sopelFile,
            @WebParam(name = "extensionParams", targetNamespace = "")
                    VerifyParams extensionParams
    );
}
