/*
 * Stand-in for j4sign (it.trento.comune.j4sign, not served), the signing library of 022_it: only
 * the members 022_it calls. PKCS#11 goes through the IAIK-style wrapper over the JDK (xipki
 * sunpkcs11-wrapper), CMS and certificates through BouncyCastle.
 */
package it.trento.comune.j4sign.pcsc;

import java.security.cert.X509Certificate;
import java.util.List;

/** A reader (a PKCS#11 slot), the card in it (null when empty) and the card's certificates. */
public class CardInReaderInfo {

    private final String reader;
    private final List<CardInfo> card;
    private final List<X509Certificate> certs;

    public CardInReaderInfo(String reader, List<CardInfo> card, List<X509Certificate> certs) {
        this.reader = reader;
        this.card = card;
        this.certs = certs;
    }

    public String getReader() {
        return reader;
    }

    public List<CardInfo> getCard() {
        return card;
    }

    public List<X509Certificate> getCerts() {
        return certs;
    }

    @Override
    public String toString() {
        return reader;
    }
}
