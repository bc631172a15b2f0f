/*
 * Signs an XML document in one pass with the JDK's XML signature API. It parses the document's
 * stream and picks digest and signature algorithm URIs from the digest type. It then appends a
 * Signature element over the whole document, using the enveloped transform, and serialises the
 * result to bytes. The key and digest type are fixed per instance, while the certificate comes
 * with each call.
 */
package pl.com.dorlalor.pki.dss.sign.signer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import pl.com.dorlalor.eclo.sopel.exceptions.SignServiceException;
import pl.com.dorlalor.eclo.sopel.types.DigestType;
import pl.com.dorlalor.eclo.sopel.types.SopelSignParameters;
import pl.com.dorlalor.eclo.sopel.types.document.NamedDocument;
import pl.com.dorlalor.eclo.sopel.utils.XmlUtils;

/**
 * A plain enveloped XML signature (XMLDSig, no XAdES properties) of an XML document, with the
 * signing certificate in its KeyInfo.
 */
public class XmlDsigSigner implements AbstractSigner {

    /**
     * The signature method URIs chosen below are all RSA ones, so this key must be an RSA key.
     */
    private final PrivateKey privateKey;
    private final DigestType digestType;

    public XmlDsigSigner(PrivateKey privateKey, DigestType digestType) {
        this.privateKey = privateKey;
        this.digestType = digestType;
    }

    @Override
    public byte[] signDocument(NamedDocument abstractDocument, SopelSignParameters signParameters, X509Certificate signingCert) throws SignServiceException {
        // Parsing uses the XmlUtils builder, so input containing a DOCTYPE fails the signing. The
        // stream is closed on every path.
        try (InputStream in = abstractDocument.openStream()) {
            Document document = XmlUtils.getDocBuilderInstance().parse(in);
            // A name such as SHA256 leaves "256". Any name that does not reduce to "256" or "512"
            // falls back to the SHA-1 URIs below.
            String bits = digestType.name().replace("SHA", "");
            String digestUri = "256".equals(bits) ? "http://www.w3.org/2001/04/xmlenc#sha256"
                    : "512".equals(bits) ? "http://www.w3.org/2001/04/xmlenc#sha512" : "http://www.w3.org/2000/09/xmldsig#sha1";
            String signatureUri = "256".equals(bits) ? "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256"
                    : "512".equals(bits) ? "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512" : "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
            XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
            KeyInfoFactory keyInfo = factory.getKeyInfoFactory();
            // SignedInfo uses exclusive canonicalisation without comments. Its single reference
            // has URI "", which covers the whole document, and the enveloped transform removes the
            // Signature element from what is digested. The element is appended as the last child
            // of the root, and the certificate goes into KeyInfo as X509Data.
            factory.newXMLSignature(
                    factory.newSignedInfo(factory.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
                            factory.newSignatureMethod(signatureUri, null),
                            Collections.singletonList(factory.newReference("", factory.newDigestMethod(digestUri, null),
                                    Collections.singletonList(factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null))),
                    keyInfo.newKeyInfo(Collections.singletonList(keyInfo.newX509Data(Collections.singletonList(signingCert)))))
                    .sign(new DOMSignContext(privateKey, document.getDocumentElement()));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // An identity transform writes the signed DOM out unchanged. Re-indenting here would
            // alter the signed content and break the signature.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
            return out.toByteArray();
        } catch (Exception e) {
            // Any failure in parsing, algorithm lookup, signing or output is wrapped with its
            // cause.
            throw new SignServiceException("Error creating XML-DSig signature", e);
        }
    }
}
