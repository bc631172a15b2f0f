/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.kalkan.asn1.x509;

import kz.gov.quaberex.kalkan.asn1.DERSequence;

public class GeneralNames extends org.bouncycastle.asn1.x509.GeneralNames {

    public GeneralNames(DERSequence names) {
        super(names(names));
    }

    private static org.bouncycastle.asn1.x509.GeneralName[] names(DERSequence sequence) {
        org.bouncycastle.asn1.x509.GeneralName[] names = new org.bouncycastle.asn1.x509.GeneralName[sequence.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = org.bouncycastle.asn1.x509.GeneralName.getInstance(sequence.getObjectAt(i));
        }
        return names;
    }
}
