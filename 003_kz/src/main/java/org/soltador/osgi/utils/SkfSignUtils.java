/*
 * Produces an enveloped XAdES baseline-LT signature over a file, using the alias, certificate, CA
 * chain, private key and token connection already loaded into an SkfKeyStoreSignToken. sign builds
 * the signature parameters, picks GOST digest and encryption algorithms from the certificate's
 * signature OID, asks the XAdES service for the bytes to sign, signs them through the token, and
 * has the service assemble the signed document, which is saved to a new temporary file.
 * initSecurityParams registers the Kalkan JCE provider and configures the XML security library to
 * use it.
 */
package org.soltador.osgi.utils;

import eu.europa.esig.dss.DSSDocument;
import eu.europa.esig.dss.DSSException;
import eu.europa.esig.dss.DigestAlgorithm;
import eu.europa.esig.dss.EncryptionAlgorithm;
import eu.europa.esig.dss.FileDocument;
import eu.europa.esig.dss.SignatureLevel;
import eu.europa.esig.dss.SignaturePackaging;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;
import eu.europa.esig.dss.token.KSPrivateKeyEntry;
import eu.europa.esig.dss.token.KeyStoreSignatureTokenConnection;
import eu.europa.esig.dss.validation.CertificateVerifier;
import eu.europa.esig.dss.x509.CertificateToken;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;
import eu.europa.esig.dss.xades.signature.XAdESService;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;

import kz.gov.quaberex.kalkan.jce.provider.KalkanProvider;
import kz.gov.quaberex.kalkan.xmldsig.KncaXS;
import kz.gov.quaberex.knca.applet.exception.AECodes;
import kz.gov.quaberex.knca.applet.exception.AppletException;

import org.apache.xml.security.Init;
import org.apache.xml.security.algorithms.JCEMapper;

public class SkfSignUtils {
    public static final String TRUSTED_KEYSTORE_URL = "https://certs-portal.example/pub/cacerts_v2";

    /**
     * Returns a temporary file that the caller owns; it is created in the default temp directory
     * with prefix skf and suffix Signed and is not deleted here.
     */
    public static File sign(String toSignPath, SkfKeyStoreSignToken skfKeyStoreSignToken) throws IOException, InvalidKeyException, AppletException {

        DSSDocument documentToSign = new FileDocument(new File(toSignPath));

        KeyStoreSignatureTokenConnection token = skfKeyStoreSignToken.getKeyStoreSignatureTokenConnection();
        String alias = skfKeyStoreSignToken.getAlias();
        X509Certificate certificate = skfKeyStoreSignToken.getCertificate();
        CertificateToken[] certificateChain = skfKeyStoreSignToken.getCertificateChain();
        PrivateKey privateKey = skfKeyStoreSignToken.getPrivateKey();


        XAdESSignatureParameters signatureParameters = new XAdESSignatureParameters();
        signatureParameters.setSigningCertificate(new CertificateToken(certificate));

        signatureParameters.setCertificateChain(certificateChain);
        signatureParameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
        signatureParameters.setSignatureLevel(SignatureLevel.XAdES_BASELINE_LT);

        // The OID decides the algorithms: one containing the first value selects GOST34311 with
        // GOST34310, one containing the second selects the 2015 512-bit pair, and any other OID
        // leaves the parameters' default algorithms in place. The test is a substring match, so an
        // OID that merely contains either value also matches.
        if (certificate.getSigAlgName() != null && certificate.getSigAlgOID().contains("1.2.398.3.10.1.1.1.2")) {
            signatureParameters.setDigestAlgorithm(DigestAlgorithm.GOST34311);
            signatureParameters.setEncryptionAlgorithm(EncryptionAlgorithm.GOST34310);
        } else if (certificate.getSigAlgName() != null && certificate.getSigAlgOID().contains("1.2.398.3.10.1.1.2.3")) {
            signatureParameters.setDigestAlgorithm(DigestAlgorithm.GOST3411_2015_512);
            signatureParameters.setEncryptionAlgorithm(EncryptionAlgorithm.GOST3410_2015_512);
        }

        CommonUtils commonUtils = new CommonUtils();
        // Baseline-LT adds a signature timestamp and validation data, which the service gathers
        // through this verifier and the TSP source set next.
        CertificateVerifier certificateVerifier = commonUtils.getCompleteCertificateVerifier(true);
        XAdESService service = new XAdESService(certificateVerifier);
        service.setTspSource(commonUtils.getTspSource());
        // getDataToSign and signDocument receive the same parameters object, so nothing in it may
        // change between the two calls or the signature value will not match the assembled
        // document.
        ToBeSigned dataToSign = service.getDataToSign(documentToSign, signatureParameters);
        SignatureValue signatureValue;
        try {
            System.out.println("certificate.getSigAlgName(): " + certificate.getSigAlgName());
            System.out.println("privateKey.getAlgorithm(): " + privateKey.getAlgorithm());

            KSPrivateKeyEntry ksPrivateKeyEntry = new KSPrivateKeyEntry(alias,
                    new CertificateToken(certificate),
                    certificateChain,
                    privateKey);

            // The key entry is built from the token's stored fields rather than looked up again,
            // and the algorithms are read back from the parameters so the value matches what the
            // signature declares.
            signatureValue = token.sign(dataToSign,
                    signatureParameters.getDigestAlgorithm(),
                    signatureParameters.getEncryptionAlgorithm(),
                    null,
                    ksPrivateKeyEntry);

        } catch (DSSException e) {
            // A DSS failure while signing is rethrown as InvalidKeyException with the exception's
            // text appended to the message.
            throw new InvalidKeyException("Ошибка при попытке подписи. " + e);
        }

        DSSDocument signed = service.signDocument(documentToSign, signatureParameters, signatureValue);

        // A null result is reported with the BAD_XML_FORMAT code instead of writing a file.
        if (signed == null) {
            throw new AppletException(AECodes.BAD_XML_FORMAT.toString());
        }

        File tmpSigned = File.createTempFile("skf", "Signed");
        signed.save(tmpSigned.getAbsolutePath());

        return tmpSigned;
    }

    public static void initSecurityParams() {
        // Security.addProvider appends the provider; if one with the same name is already
        // installed it is not added again.
        Security.addProvider(new KalkanProvider());
        // The property is set before Init.init() because the library reads its resource
        // configuration while it initialises; the provider id set afterwards sends the library's
        // algorithm lookups to the provider named KALKAN.
        System.setProperty("org.apache.xml.security.resource.config", "/kz/gov/quaberex/kalkan/xmldsig/pkigovkz.xml");
        Init.init();
        KncaXS.loadXMLSecurity();
        JCEMapper.setProviderId("KALKAN");
    }
}
