/*
 * Checks a signing certificate and a signed document in two phases that share static state.
 * initialVerify registers the KALKAN provider and XML security, then checks the certificate held
 * in skfKeyStoreSignToken: an OCSP check plus PKIX chain building against the default CA
 * certificates, the validity period, the certificate type, and optionally the extended key usage.
 * verify loads a file into documentSigned, rejects it if any embedded OCSP response is not good,
 * and then runs a full DSS validation that throws on the listed failure subindications.
 * skfKeyStoreSignToken must be assigned before initialVerify, and the provider must be registered
 * before verifyCertificateChain asks for "KALKAN" by name.
 */
package org.soltador.osgi.utils;

import eu.europa.esig.dss.DSSDocument;
import eu.europa.esig.dss.FileDocument;
import eu.europa.esig.dss.utils.Utils;
import eu.europa.esig.dss.validation.AdvancedSignature;
import eu.europa.esig.dss.validation.SignedDocumentValidator;
import eu.europa.esig.dss.validation.executor.ValidationLevel;
import eu.europa.esig.dss.validation.policy.rules.SubIndication;
import eu.europa.esig.dss.validation.reports.Reports;
import eu.europa.esig.dss.validation.reports.wrapper.DiagnosticData;
import eu.europa.esig.dss.validation.reports.wrapper.SignatureWrapper;

import java.security.Security;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.InvalidNameException;

import kz.gov.quaberex.kalkan.asn1.ASN1InputStream;
import kz.gov.quaberex.kalkan.asn1.ASN1Object;
import kz.gov.quaberex.kalkan.asn1.DERObject;
import kz.gov.quaberex.kalkan.asn1.DEROctetString;
import kz.gov.quaberex.kalkan.asn1.ocsp.BasicOCSPResponse;
import kz.gov.quaberex.kalkan.asn1.ocsp.OCSPObjectIdentifiers;
import kz.gov.quaberex.kalkan.jce.provider.KalkanProvider;
import kz.gov.quaberex.kalkan.ocsp.RevokedStatus;
import kz.gov.quaberex.kalkan.ocsp.SingleResp;
import kz.gov.quaberex.kalkan.ocsp.UnknownStatus;
import kz.gov.quaberex.kalkan.xmldsig.KncaXS;
import kz.gov.quaberex.provider.exception.ProviderUtilException;
import kz.gov.quaberex.provider.utils.X509Util;
import kz.gov.quaberex.provider.utils.verifier.Verifier;
import kz.gov.quaberex.provider.utils.verifier.VerifierResult;
import kz.gov.quaberex.provider.utils.verifier.VerifierResultCode;

import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.soltador.osgi.SKFActivator;

public class SkfVerifier {
    /**
     * Shared by the whole class: verify replaces it on every call, and ocspVerify and
     * signatureVerify read whatever it holds at that moment.
     */
    private static DSSDocument documentSigned;
    /**
     * Must be assigned before initialVerify; every certificate check reads its certificate from
     * here.
     */
    public static SkfKeyStoreSignToken skfKeyStoreSignToken;
    /**
     * Serial numbers in the form BigInteger.toString(16) gives (lowercase hex, no leading zeros);
     * only root certificates with one of these serials are passed to OCSPVerify as the issuer.
     */
    public static Set<String> NCA_SERIALS = new HashSet<>();

    static {
        NCA_SERIALS.add("3576f5b31b5a6821a16fefab1212c94d938dc7ee");
        NCA_SERIALS.add("46170a97a64bbaf7643c87d90c0fe24071595a8d");
        NCA_SERIALS.add("7e30be9fc890633f1fff5a3c0cb0c85f4c6d1708");
    }

    /**
     * Проверка электронной подписи подписанного документа ECP
     */
    public static void verify(String signedFilePath) throws Exception {
        // The same document later serves both as the signed document and as its own detached
        // content.
        documentSigned = new FileDocument(signedFilePath);
        // The OCSP check runs first, so a bad embedded status stops the call before the full DSS
        // validation.
        ocspVerify();
        signatureVerify();
    }

    /**
     * Начальная верификация ключа
     *
     * @param checkSignRight - true - проверить право подписи, иначе - false.
     */
    public static void initialVerify(boolean checkSignRight) throws Exception {
        // Security.addProvider returns -1 and changes nothing when a provider with the same name
        // is already installed, so repeated calls are harmless.
        Security.addProvider(new KalkanProvider());

        KncaXS.loadXMLSecurity(); // регистрирует механизмы XML-безопасности
        // Each check throws on failure, so a failed trust or OCSP check skips the validity, type
        // and sign-right checks.
        trustedVerify();
        certificateVerifier();
        keyUsageValidator();
        if (checkSignRight) signRightVerifier();
    }

    /**
     * Проверка сертификата на доверительность (доверительный УЦ, НУЦ РК)
     */
    private static void trustedVerify() throws Exception {
        X509Certificate certificate = skfKeyStoreSignToken.getCertificate();
        // Two separate copies are made because verifyCertificateChain adds the target certificate
        // to the intermediate set.
        verifyCertificateChain(certificate, new HashSet<>(MyKeyStoreUtil.getDefaultCACerts()), new HashSet<>(MyKeyStoreUtil.getDefaultCACerts()));
    }

    /**
     * Проверка сертификата на подлинность (срок действия сертификата)
     */

    private static void certificateVerifier() throws CertificateException, InvalidNameException {
        X509Certificate certificate = skfKeyStoreSignToken.getCertificate();
        // Compares against the current time and throws CertificateExpiredException or
        // CertificateNotYetValidException.
        certificate.checkValidity();
    }

    /**
     * Проверка использования ключа - подписи документа (на основании расширения сертификата)
     */
    private static void signRightVerifier() throws CertificateException {
        X509Certificate certificate = skfKeyStoreSignToken.getCertificate();
        // Returns on the first match; the test is a substring test, so any OID string containing
        // one of the three values counts.
        for (String keyUsage : certificate.getExtendedKeyUsage()) {
            // Наличие OID 1.2.398.3.3.4.1.2.1 - 1.2.398.3.3.4.1.2.3 означает право подписи.
            for (int i = 1; i <= 3; i++) {
                if (keyUsage.contains("1.2.398.3.3.4.1.2." + i)) return;
            }
        }
        // Reached only when no extended key usage value matched any of the three OIDs.
        throw new RuntimeException("Ошибка сертификата. Признак \"Права подписи\" не найден.");
    }

    /**
     * Проверка использования ключа - алгоритма подписи (на основании расширения сертификата)
     */
    public static void keyUsageValidator() throws Exception, ProviderUtilException {
        X509Certificate certificate = skfKeyStoreSignToken.getCertificate();
        // Prints each certificate type X509Util finds; the printout does not affect the result.
        X509Util.getKNCACertificateType(certificate).forEach(e -> System.out.println("Key usage: " + e.toString()));
        VerifierResult verifierResult = Verifier.verifyKNCACertificateTypeSignature(certificate, null);
        // Only this result code rejects the certificate; any other code lets the method return
        // normally.
        if (VerifierResultCode.X509CERTIFICATE_TYPE_SIGNATURE_FAIL.equals(verifierResult.getCode()))
            throw new CertificateException("Ошибка сертификата. ЭЦП не предназначена для подписи.");
    }

    /**
     * Проверка ЭЦП
     */
    private static void signatureVerify() {
        SignedDocumentValidator validator = SignedDocumentValidator.fromDocument(documentSigned);
        validator.setDetachedContents(Arrays.asList(documentSigned));
        // Asks DSS to validate down to long-term data, not only the signature itself.
        validator.setValidationLevel(ValidationLevel.LONG_TERM_DATA);
        validator.setCertificateVerifier(new CommonUtils().getCompleteCertificateVerifier(true));
        Reports reports = validator.validateDocument();
        // Выходит xml с подробностью и краткий отчет
        System.out.println("XmlDetailedReport: " + reports.getXmlDetailedReport());
        System.out.println("SimpleReport: " + reports.getXmlSimpleReport());

        // SubFailures
        for (AdvancedSignature signature : validator.getSignatures()) {
            // Null when the simple report gives this signature no subindication.
            SubIndication subIndication = reports.getSimpleReport().getSubIndication(signature.getId());
            // A subindication outside these seven, or a null one, lets the loop move on without
            // error.
            List<SubIndication> failureList = Arrays.asList(SubIndication.FORMAT_FAILURE,
                    SubIndication.HASH_FAILURE,
                    SubIndication.SIG_CRYPTO_FAILURE,
                    SubIndication.REVOKED,
                    SubIndication.EXPIRED,
                    SubIndication.NOT_YET_VALID,
                    SubIndication.NO_SIGNING_CERTIFICATE_FOUND
            );
            if (subIndication != null && failureList.contains(subIndication)) {
                System.out.println("SIGNATURE_ERROR: " + subIndication);
                // EXPIRED has no case of its own and ends up in the default branch with the
                // generic message.
                switch (subIndication) {
                    case HASH_FAILURE:
                        // The message names the signer that the simple report gives for this
                        // signature id.
                        throw new RuntimeException("Ошибка валидации. Хеш документа не совпадает. Документ изменен с момента подписания " + reports.getSimpleReport().getSignedBy(signature.getId()) + ". " + subIndication);
                    case NO_SIGNING_CERTIFICATE_FOUND:
                        throw new RuntimeException("Ошибка валидации. Не найден подписавший сертификат. " + subIndication);
                    case REVOKED:
                        throw new RuntimeException("Ошибка валидации. Сертификат отозван. " + subIndication);
                    case FORMAT_FAILURE:
                        throw new RuntimeException("Ошибка валидации. Не верный формат ЭЦП. " + subIndication);
                    case SIG_CRYPTO_FAILURE:
                        throw new RuntimeException("Ошибка валидации. Не удалось расшифровать подпись. " + subIndication);
                    case NOT_YET_VALID:
                        throw new RuntimeException("Ошибка валидации. Не наступил срок действия сертификата. " + subIndication);
                    default:
                        throw new RuntimeException("Ошибка валидации. " + subIndication);
                }

            }
        }

        // DiagnosticData
        DiagnosticData diagnosticData = reports.getDiagnosticData();

        List<SignatureWrapper> signatures = diagnosticData.getSignatures();
        for (SignatureWrapper signature : signatures) {
            System.out.println("signature.getSignatureFilename(): " + signature.getSignatureFilename());
            System.out.println("signature.isSignatureIntact(): " + signature.isSignatureIntact());
            System.out.println("signature.isSignatureValid(): " + signature.isSignatureValid());

            // Shows whether the signature carries at least one timestamp.
            System.out.println("Utils.isCollectionNotEmpty(signature.getTimestampList()): " + Utils.isCollectionNotEmpty(signature.getTimestampList()));
        }
    }

    /**
     * Проверка OCSP-ответов, встроенных в подписанный документ
     */
    private static void ocspVerify() throws Exception {
        SignedDocumentValidator v = SignedDocumentValidator.fromDocument(documentSigned);
        for (AdvancedSignature signature : v.getSignatures()) {
            // A signature with no embedded OCSP responses passes this check unchanged.
            for (BasicOCSPResp resp : signature.getOCSPSource().getContainedOCSPResponses()) {
                // получаем ответы OCSP, встроенные в подписанный документ
                if (!singleOCSPVerify(resp.getEncoded()))
                    throw new RuntimeException("Ошибка валидации OCSP. Сертификат отозван.");
            }
        }
    }

    /**
     * Валидация 1го OCSP ответа. Проверяется статус сертификата в первом ответе.
     *
     * @param ocspResponse закодированный OCSP ответ в формате ASN1.
     * @return true, если сертификат действителен, иначе false.
     * @throws Exception
     *             Возвращает Exception, если не получилось проверить ответ.
     */
    public static boolean singleOCSPVerify(byte[] ocspResponse) throws Exception{
        // The BouncyCastle response is re-encoded to DER so the Kalkan ASN.1 classes can parse it.
        ASN1Object asn1Object = ASN1Object.fromByteArray(ocspResponse);
        kz.gov.quaberex.kalkan.ocsp.BasicOCSPResp brep = new kz.gov.quaberex.kalkan.ocsp.BasicOCSPResp(BasicOCSPResponse.getInstance(asn1Object));

        byte[] respNonceExt = brep.getExtensionValue(OCSPObjectIdentifiers.id_pkix_ocsp_nonce.getId());
        if (respNonceExt != null) {
            ASN1InputStream asn1In = new ASN1InputStream(respNonceExt);
            DERObject derObj = asn1In.readObject();
            asn1In.close();

            // The nonce extension value is an OCTET STRING whose octets hold another DER object,
            // so it is read in two layers.
            byte[] extV = DEROctetString.getInstance(derObj).getOctets();
            asn1In = new ASN1InputStream(extV);
            derObj = asn1In.readObject();
            asn1In.close();
        }

        SingleResp[] singleResps = brep.getResponses();
        // Only the first single response is examined; any others in the same OCSP response are
        // ignored.
        SingleResp singleResp = singleResps[0];
        Object status = singleResp.getCertStatus();
        // A null certificate status means good, so the certificate counts as valid.
        if (status == null)
            return true;

        // A revoked status with a reason prints the reason and returns false; a revoked status
        // without a reason falls through to the final false.
        if (status instanceof RevokedStatus && ((RevokedStatus) status).hasRevocationReason()) {
            System.out.println("REASON: " + ((RevokedStatus) status).getRevocationReason());
            return false;
        }

        // An unknown status throws instead of returning false, so ocspVerify does not wrap it in
        // its own message.
        if (status instanceof UnknownStatus) {
            throw new RuntimeException("Не опознанный ответ OCSP!");
        }

        // Any status not handled above, including revoked without a reason, returns false, which
        // makes ocspVerify throw.
        return false;
    }

    /**
     * Проверка OCSP и построение цепочки сертификатов
     */
    public static PKIXCertPathBuilderResult verifyCertificateChain(X509Certificate cert, Set<X509Certificate> trustedRootCerts, Set<X509Certificate> intermediateCerts) throws Exception {
        SKFActivator.LOGGER.log(3, "Checking OCSP...");
        String algOID = cert.getSigAlgOID();
        // Stays null when no root qualifies, and is passed to OCSPVerify as it is.
        X509Certificate caCert = null;

        for (X509Certificate ca: trustedRootCerts) {
            // Takes the first root whose signature algorithm OID matches the certificate's and
            // whose serial is listed; HashSet order decides among several matches.
            if (ca.getSigAlgOID().equalsIgnoreCase(algOID) && NCA_SERIALS.contains(ca.getSerialNumber().toString(16))) {
                System.out.println("CA Serial: " + ca.getSerialNumber().toString(16));
                caCert = ca;
                break;
            }
        }

        OCSPVerify ocspVerify = new OCSPVerify();
        // Chain building goes ahead only if this call returns without throwing.
        ocspVerify.verify(cert, caCert);

        SKFActivator.LOGGER.log(3, "OCSP OK!");

        // Настройка сертификата, цепочку которого вы пытаетесь построить
        X509CertSelector selector = new X509CertSelector();
        // Constrains the built path to end at exactly this certificate.
        selector.setCertificate(cert);

        // Настройка параметров для построения цепочки сертификатов
        Set<TrustAnchor> trustAnchors = new HashSet<>();
        for (X509Certificate trustedRootCert : trustedRootCerts) {
            // Each root becomes an anchor without name constraints.
            trustAnchors.add(new TrustAnchor(trustedRootCert, null));
        }

        PKIXBuilderParameters pkixParams = new PKIXBuilderParameters(trustAnchors, selector);
        // Revocation is not checked again during path building; the only revocation check in this
        // method is the OCSP call above.
        pkixParams.setRevocationEnabled(false); // Можно включить проверку отзыва сертификатов, если хотите

        // Настройка хранилища промежуточных сертификатов
        intermediateCerts.add(cert);
        // The target certificate was just added to the caller's set so the builder can find it in
        // this store; the set passed in is therefore modified.
        CertStore intermediateCertStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(intermediateCerts), "KALKAN");
        pkixParams.addCertStore(intermediateCertStore);

        // Строим цепочку сертификатов
        CertPathBuilder builder = CertPathBuilder.getInstance("PKIX", "KALKAN");
        // build throws when no path from the certificate to any trust anchor can be found; on
        // success the result holds the path and the anchor it reached.
        PKIXCertPathBuilderResult result = (PKIXCertPathBuilderResult) builder.build(pkixParams);
        return result;
    }
}
