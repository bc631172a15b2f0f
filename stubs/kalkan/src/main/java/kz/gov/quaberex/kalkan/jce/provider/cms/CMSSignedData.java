/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.kalkan.jce.provider.cms;

import org.bouncycastle.asn1.cms.ContentInfo;

/** A CMS SignedData. */
public class CMSSignedData extends org.bouncycastle.cms.CMSSignedData {

    public CMSSignedData(org.bouncycastle.cms.CMSSignedData signedData) throws org.bouncycastle.cms.CMSException {
        super(signedData.toASN1Structure());
    }

    public CMSSignedData(ContentInfo contentInfo) throws org.bouncycastle.cms.CMSException {
        super(contentInfo);
    }
}
