/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.provider.utils.model;

/** CMS signature: the data Base64 encoded or not, the data inside the CMS or not, the data a digest or not, a time stamp or not. */
public class CmsSigningParams extends SigningParams {

    private boolean decode;
    private boolean encapsulate;
    private boolean digested;
    private TSAProfile tsaProfile;

    public static Builder builder() {
        return new Builder();
    }

    public boolean isDecode() {
        return decode;
    }

    public boolean isEncapsulate() {
        return encapsulate;
    }

    public boolean isDigested() {
        return digested;
    }

    public TSAProfile getTsaProfile() {
        return tsaProfile;
    }

    public static class Builder {

        private final CmsSigningParams params = new CmsSigningParams();

        public Builder decode(boolean decode) {
            params.decode = decode;
            return this;
        }

        public Builder encapsulate(boolean encapsulate) {
            params.encapsulate = encapsulate;
            return this;
        }

        public Builder digested(boolean digested) {
            params.digested = digested;
            return this;
        }

        public Builder tsaProfile(TSAProfile tsaProfile) {
            params.tsaProfile = tsaProfile;
            return this;
        }

        public CmsSigningParams build() {
            return params;
        }
    }
}
