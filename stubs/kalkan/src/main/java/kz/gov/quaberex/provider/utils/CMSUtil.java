/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.provider.utils;

import kz.gov.quaberex.kalkan.jce.provider.cms.CMSSignedData;
import kz.gov.quaberex.provider.exception.ProviderUtilException;
import kz.gov.quaberex.provider.utils.model.SigningEntity;
import kz.gov.quaberex.provider.utils.model.TSAProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.Provider;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;

/** CMS (CAdES-BES) signatures, and their signature time stamp (CAdES-T). */
public class CMSUtil {

    public static CMSSignedData createCAdES(SigningEntity signer, byte[] data, boolean encapsulate, boolean digested, Provider provider)
            throws ProviderUtilException {
        if (digested) {
            throw new ProviderUtilException("Signing a precomputed digest is not supported");
        }
        try {
            // The provider argument is never used here: the JCA builders below are given no
            // provider, so the key is used through the JDK's default providers. The Kalkan class,
            // by contrast, signs with the provider it is handed.
            String algorithm = "EC".equals(signer.getKey().getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA";
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .build(new JcaContentSignerBuilder(algorithm).build(signer.getKey()), signer.getCertificate()));
            generator.addCertificates(new JcaCertStore(signer.getChain()));
            return new CMSSignedData(generator.generate(new CMSProcessableByteArray(data), encapsulate));
        } catch (Exception e) {
            throw new ProviderUtilException("CMS signing failed", e);
        }
    }

    /** Adds to each signer the time stamp of its signature value, from the profile's TSA (RFC 3161 over HTTP). */
    public static CMSSignedData applyCAdEST(CMSSignedData cms, SigningEntity signer, TSAProfile profile, Provider provider) throws ProviderUtilException {
        try {
            List<SignerInformation> signers = new ArrayList<>();
            for (SignerInformation information : cms.getSignerInfos().getSigners()) {
                // Here too the provider argument is never used: the digest comes from
                // MessageDigest.getInstance with no provider, and the token is fetched over plain
                // HTTP. The Kalkan class, by contrast, works through the provider it is given.
                byte[] token = timeStamp(profile.getUrl(), MessageDigest.getInstance("SHA-256").digest(information.getSignature()));
                AttributeTable unsigned = information.getUnsignedAttributes();
                ASN1EncodableVector attributes = unsigned == null ? new ASN1EncodableVector() : unsigned.toASN1EncodableVector();
                attributes.add(new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, new DERSet(ASN1Primitive.fromByteArray(token))));
                signers.add(SignerInformation.replaceUnsignedAttributes(information, new AttributeTable(attributes)));
            }
            return new CMSSignedData(org.bouncycastle.cms.CMSSignedData.replaceSigners(cms, new SignerInformationStore(signers)));
        } catch (Exception e) {
            throw new ProviderUtilException("Time stamp failed", e);
        }
    }

    private static byte[] timeStamp(String url, byte[] digest) throws Exception {
        TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
        generator.setCertReq(true);
        byte[] request = generator.generate(org.bouncycastle.tsp.TSPAlgorithms.SHA256, digest).getEncoded();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/timestamp-query");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }
        try (InputStream in = connection.getInputStream()) {
            TimeStampResponse response = new TimeStampResponse(in.readAllBytes());
            if (response.getTimeStampToken() == null) {
                throw new IOException("TSA refused: " + response.getStatusString());
            }
            return response.getTimeStampToken().getEncoded();
        }
    }
}
