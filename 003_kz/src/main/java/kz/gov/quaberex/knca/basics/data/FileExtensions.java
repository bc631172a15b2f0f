/*
 * Pairs each chooser entry's label with its glob patterns, and one entry can carry several
 * patterns, as PKCS12 carries two.
 */
package kz.gov.quaberex.knca.basics.data;

import java.util.Arrays;
import java.util.List;

/** The file kinds offered by the file chooser. */
public enum FileExtensions {
    ALL("*", "*.*"),
    PKCS12("PKCS#12", "*.p12", "*.pfx");

    private final String desc;
    private final List<String> exts;

    FileExtensions(String desc, String... exts) {
        this.desc = desc;
        // Arrays.asList gives a fixed-size list backed by the varargs array, so adding or removing
        // patterns through getExts throws.
        this.exts = Arrays.asList(exts);
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getExts() {
        return exts;
    }
}
