/*
 * Builds an alias from an X.500 distinguished name by parsing it with Bouncy Castle. The alias is
 * the first CN value if there is one, otherwise the first E value, followed by a space and the
 * current local time. For "CN=Test,O=Org" this gives "Test yyyy-MM-dd HH:mm:ss". If the name has
 * neither attribute, the whole rewritten DN string is the prefix and no space is added.
 */
package pl.com.dorlalor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AliasUtils {

    private static final Logger log = LoggerFactory.getLogger(AliasUtils.class);

    public static String generateAliasFromDn(String dn) {
        // Rewrites every EMAIL= key, in any letter case and starting at a word boundary, to E=
        // before parsing, so that attribute appears under the key that the BCStyle.E lookup below
        // uses.
        dn = dn.replaceAll("(?i)\\bEMAIL=", "E=");

        X500Name name = new X500Name(dn);
        String alias = dn;

        RDN[] rdnsCN = name.getRDNs(BCStyle.CN);
        RDN[] rdnsE = name.getRDNs(BCStyle.E);
        if (rdnsCN != null && rdnsCN.length > 0) {
            AttributeTypeAndValue commonName = rdnsCN[0].getFirst();
            alias = commonName.getValue().toString();
            alias = alias + " ";
        } else if (rdnsE != null && rdnsE.length > 0) {
            AttributeTypeAndValue commonName = rdnsE[0].getFirst();
            alias = commonName.getValue().toString();
            alias = alias + " ";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        alias = alias + simpleDateFormat.format(new Date());
        log.debug("generateAlias. generated alias: " + alias);
        return alias;
    }

}
