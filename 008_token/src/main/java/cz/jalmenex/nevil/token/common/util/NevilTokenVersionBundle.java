/*
 * Immutable pair of version and build timestamp strings, created only through its nested builder.
 * The builder takes values in any order and passes them to the private constructor on build.
 */
package cz.jalmenex.nevil.token.common.util;

public class NevilTokenVersionBundle {
    private final String version;

    private final String buildTimestamp;

    public static NevilTokenVersionBundleBuilder builder() {
        return new NevilTokenVersionBundleBuilder();
    }

    public String getVersion() {
        return this.version;
    }

    public String getBuildTimestamp() {
        return this.buildTimestamp;
    }

    private NevilTokenVersionBundle(String version, String buildTimestamp) {
        this.version = version;
        this.buildTimestamp = buildTimestamp;
    }

    public static class NevilTokenVersionBundleBuilder {
        private String version;

        private String buildTimestamp;

        /**
         * Package-private, so outside code starts from NevilTokenVersionBundle.builder().
         */
        NevilTokenVersionBundleBuilder() {}

        public NevilTokenVersionBundleBuilder version(String version) {
            this.version = version;
            return this;
        }

        public NevilTokenVersionBundleBuilder buildTimestamp(String buildTimestamp) {
            this.buildTimestamp = buildTimestamp;
            return this;
        }

        public NevilTokenVersionBundle build() {
            // Fields that were never set are passed as null, and each call makes a new bundle
            // while the builder stays reusable.
            return new NevilTokenVersionBundle(this.version, this.buildTimestamp);
        }

        public String toString() {
            // Shows the builder's current values, not a built bundle.
            return "NevilTokenVersionBundle.NevilTokenVersionBundleBuilder(version=" + this.version + ", buildTimestamp=" + this.buildTimestamp + ")";
        }
    }
}
