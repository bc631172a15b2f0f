/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.kalkan.openssl;

import java.io.IOException;
import java.io.Writer;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;

/** Writes a CMS as PEM ("CMS"). */
public class PEMWriter extends PemWriter {

    public PEMWriter(Writer out) {
        super(out);
    }

    public void writeObject(CMSSignedData cms) throws IOException {
        writeObject(new PemObject("CMS", cms.getEncoded()));
    }
}
