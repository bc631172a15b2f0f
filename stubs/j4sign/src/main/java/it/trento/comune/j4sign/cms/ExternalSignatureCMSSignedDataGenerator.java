/*
 * Stand-in for j4sign (it.trento.comune.j4sign, not served), the signing library of 022_it: only
 * the members 022_it calls. PKCS#11 goes through the IAIK-style wrapper over the JDK (xipki
 * sunpkcs11-wrapper), CMS and certificates through BouncyCastle.
 */
package it.trento.comune.j4sign.cms;

import java.io.IOException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSSignedData;

/** Assembles a CMS SignedData from signers whose signatures were made outside. */
public class ExternalSignatureCMSSignedDataGenerator {

    private final List<ExternalSignatureSignerInfoGenerator> signers = new ArrayList<>();
    private final List<X509Certificate> certificates = new ArrayList<>();

    public void addSignerInf(ExternalSignatureSignerInfoGenerator signer) {
        signers.add(signer);
    }

    @SuppressWarnings("unchecked")
    public void addCertificatesAndCRLs(CertStore store) throws CertStoreException {
        // Only the store's certificates are kept, and its CRLs are dropped, so generate always
        // writes no CRLs. The BouncyCastle-style method this one follows adds both.
        for (java.security.cert.Certificate certificate : store.getCertificates(null)) {
            certificates.add((X509Certificate) certificate);
        }
    }

    /** The SignedData, holding the content when encapsulate is set. */
    public CMSSignedData generate(CMSProcessable content, boolean encapsulate) throws CMSException {
        try {
            ASN1EncodableVector digestAlgorithms = new ASN1EncodableVector();
            ASN1EncodableVector signerInfos = new ASN1EncodableVector();
            for (ExternalSignatureSignerInfoGenerator signer : signers) {
                digestAlgorithms.add(new AlgorithmIdentifier(new ASN1ObjectIdentifier(signer.getDigestOid()), DERNull.INSTANCE));
                signerInfos.add(signer.generate());
            }
            ASN1EncodableVector certificateSet = new ASN1EncodableVector();
            for (X509Certificate certificate : certificates) {
                certificateSet.add(ASN1Primitive.fromByteArray(certificate.getEncoded()));
            }
            ContentInfo encapsulated = new ContentInfo(CMSObjectIdentifiers.data,
                    encapsulate ? new BEROctetString((byte[]) content.getContent()) : null);
            SignedData signedData = new SignedData(new DERSet(digestAlgorithms), encapsulated,
                    certificateSet.size() == 0 ? null : new DERSet(certificateSet), null, new DERSet(signerInfos));
            return new CMSSignedData(content, new ContentInfo(CMSObjectIdentifiers.signedData, signedData));
        } catch (IOException | CertificateEncodingException e) {
            throw new CMSException("Unable to build the CMS", e);
        }
    }
}
