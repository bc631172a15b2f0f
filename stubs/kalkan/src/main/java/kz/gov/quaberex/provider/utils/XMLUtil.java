/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.provider.utils;

import kz.gov.quaberex.provider.exception.ProviderUtilException;
import kz.gov.quaberex.provider.utils.model.SigningEntity;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.util.Collections;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/** Enveloped XML signatures (XMLDSig) through the JDK. */
public class XMLUtil {

    public static String createXmlSignature(SigningEntity signer, String xml, Provider provider) throws ProviderUtilException {
        try {
            DocumentBuilderFactory documents = DocumentBuilderFactory.newInstance();
            documents.setNamespaceAware(true);
            documents.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = documents.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            // The provider argument is never used: the signature is made by the JDK's own XML
            // signature API with the default providers. The Kalkan class, by contrast, signs
            // through the provider passed to it.
            XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
            String method = "EC".equals(signer.getKey().getAlgorithm()) ? "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256"
                    : "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
            KeyInfoFactory keyInfo = factory.getKeyInfoFactory();
            factory.newXMLSignature(
                    factory.newSignedInfo(factory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                            factory.newSignatureMethod(method, null),
                            Collections.singletonList(factory.newReference("", factory.newDigestMethod(DigestMethod.SHA256, null),
                                    Collections.singletonList(factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null))),
                    keyInfo.newKeyInfo(Collections.singletonList(keyInfo.newX509Data(Collections.singletonList(signer.getCertificate())))))
                    .sign(new DOMSignContext(signer.getKey(), document.getDocumentElement()));
            StringWriter out = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new ProviderUtilException("XML signing failed", e);
        }
    }
}
