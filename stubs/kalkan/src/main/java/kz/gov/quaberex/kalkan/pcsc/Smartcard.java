/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.kalkan.pcsc;

/** A token in a reader: its storage type name and the reader's name. */
public class Smartcard {

    private final String type;
    private final String terminalName;

    public Smartcard(String type, String terminalName) {
        this.type = type;
        this.terminalName = terminalName;
    }

    public String getType() {
        return type;
    }

    public String getTerminalName() {
        return terminalName;
    }
}
