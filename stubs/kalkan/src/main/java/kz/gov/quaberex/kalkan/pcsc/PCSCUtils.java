/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.kalkan.pcsc;

import java.util.ArrayList;
import java.util.List;

/** The tokens in the readers. No Kazakh token device or driver exists here, so none is found. */
public class PCSCUtils {

    public static List<Smartcard> loadSlotList() {
        return new ArrayList<>();
    }
}
