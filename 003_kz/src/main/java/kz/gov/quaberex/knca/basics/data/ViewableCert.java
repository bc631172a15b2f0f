/*
 * Immutable, builder-made certificate entry for display, ordered by the start of its validity.
 */
package kz.gov.quaberex.knca.basics.data;

import java.security.cert.X509Certificate;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class ViewableCert implements Comparable<ViewableCert> {
    X509Certificate certificate;
    String commonName;
    String alias;
    boolean disabled;

    @Override
    public int compareTo(ViewableCert o) {
        // Earlier notBefore sorts first; a null certificate or notBefore throws
        // NullPointerException.
        return getCertificate().getNotBefore().compareTo(o.getCertificate().getNotBefore());
    }
}
