/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.kalkan;

/** Where keys are kept: key store files, or tokens (smart cards). */
public enum Storage {
    PKCS12("PKCS12", false), JKS("JKS", false), KZIDCARD("AKKZIDCardStore", true), KAZTOKEN("AKKaztokenStore", true);

    private final String name;
    private final boolean token;

    Storage(String name, boolean token) {
        this.name = name;
        this.token = token;
    }

    /** By its name or its constant. */
    public static Storage get(String name) {
        for (Storage storage : values()) {
            if (storage.name.equals(name) || storage.name().equals(name)) {
                return storage;
            }
        }
        throw new IllegalArgumentException("Unknown storage " + name);
    }

    public String getName() {
        return name;
    }

    public boolean isToken() {
        return token;
    }
}
