/*
 * Stand-in for j4sign (it.trento.comune.j4sign, not served), the signing library of 022_it: only
 * the members 022_it calls. PKCS#11 goes through the IAIK-style wrapper over the JDK (xipki
 * sunpkcs11-wrapper), CMS and certificates through BouncyCastle.
 */
package it.trento.comune.j4sign.cms;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;

/**
 * One signer of a CMS whose signature is made outside (on a card): gives the signed attributes
 * (content type, signing time, message digest) to sign, then takes the signature value.
 */
public class ExternalSignatureSignerInfoGenerator {

    private final String digestOid;
    private final String encryptionOid;
    private X509Certificate certificate;
    private ASN1Set signedAttributes;
    private byte[] signedBytes;

    public ExternalSignatureSignerInfoGenerator(String digestOid, String encryptionOid) {
        this.digestOid = digestOid;
        this.encryptionOid = encryptionOid;
    }

    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public String getDigestOid() {
        return digestOid;
    }

    /** The DER of the signed attributes, over which the signature is computed. */
    public byte[] getBytesToSign(ASN1ObjectIdentifier contentType, CMSProcessable content, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException, IOException, CMSException {
        byte[] data = (byte[]) content.getContent();
        byte[] digest = MessageDigest.getInstance(digestOid, provider).digest(data);
        ASN1EncodableVector attributes = new ASN1EncodableVector();
        attributes.add(new Attribute(CMSAttributes.contentType, new DERSet(contentType)));
        attributes.add(new Attribute(CMSAttributes.signingTime, new DERSet(new Time(new Date()))));
        attributes.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(digest))));
        signedAttributes = new DERSet(attributes);
        return signedAttributes.getEncoded(ASN1Encoding.DER);
    }

    public void setSignedBytes(byte[] signedBytes) {
        this.signedBytes = signedBytes;
    }

    SignerInfo generate() throws CertificateEncodingException {
        IssuerAndSerialNumber sid = new IssuerAndSerialNumber(X500Name.getInstance(certificate.getIssuerX500Principal().getEncoded()),
                certificate.getSerialNumber());
        return new SignerInfo(new SignerIdentifier(sid), new AlgorithmIdentifier(new ASN1ObjectIdentifier(digestOid), DERNull.INSTANCE),
                signedAttributes, new AlgorithmIdentifier(new ASN1ObjectIdentifier(encryptionOid), DERNull.INSTANCE),
                new DEROctetString(signedBytes), null);
    }
}
