/*
 * Wraps one signing request for SmartCardManager.INSTANCE. The constructors fix the certificate
 * and PIN plus either a file or a string, and each do-method reads the matching input, encodes
 * strings as UTF-8 and returns the card's signature bytes.
 */
package com.valromex.proxy.signer;

import com.valromex.proxy.signer.bean.CertificateWrapper;
import com.valromex.proxy.signer.bean.SmartCardManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * One signing job on the card, handed to {@link SmartCardManager}: a login string (detached, with
 * the security token), a string with signed attributes (enveloping CAdES-BES) or a file (detached).
 */
public class SignTask {

    /**
     * Only one of file and content is set, depending on the constructor; the other stays null.
     */
    private File file;
    private String content;
    private final CertificateWrapper certificate;
    /**
     * Passed unchanged to the card manager on every call.
     */
    private final String pin;

    public SignTask(File file, CertificateWrapper certificate, String pin) {
        this.file = file;
        this.certificate = certificate;
        this.pin = pin;
    }

    public SignTask(String content, CertificateWrapper certificate, String pin) {
        this.content = content;
        this.certificate = certificate;
        this.pin = pin;
    }

    /**
     * @param securityTokenEndpoint where the caller fetched the security token from; the token
     *                              itself is given to {@link #doSignWithToken(String)}
     */
    public SignTask(String content, String securityTokenEndpoint, CertificateWrapper certificate, String pin) {
        this(content, certificate, pin);
    }

    /**
     * Same as doSignWithToken with no security token. doSign, doSignWithToken and doSignWithAttrs
     * read content, so they need a task built from a string, while doSignFile needs one built from
     * a file.
     */
    public byte[] doSign() throws Exception {
        return doSignWithToken(null);
    }

    public byte[] doSignWithToken(String securityToken) throws Exception {
        return SmartCardManager.INSTANCE.sign(content.getBytes(StandardCharsets.UTF_8), securityToken, certificate.getCertificate(), pin);
    }

    public byte[] doSignWithAttrs() throws Exception {
        return SmartCardManager.INSTANCE.signBES(content.getBytes(StandardCharsets.UTF_8), certificate.getCertificate(), pin);
    }

    public byte[] doSignFile() throws Exception {
        // The whole file is read into memory before signing.
        return SmartCardManager.INSTANCE.signFile(Files.readAllBytes(file.toPath()), certificate.getCertificate(), pin);
    }
}
