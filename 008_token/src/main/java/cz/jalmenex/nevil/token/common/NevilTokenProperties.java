/*
 * Loads nevil-token.properties from the classpath once, through a lazily created shared instance,
 * and exposes its version and build timestamp as a NevilTokenVersionBundle. Any failure while
 * loading or reading surfaces as NevilTokenException.
 */
package cz.jalmenex.nevil.token.common;

import cz.jalmenex.nevil.token.common.exception.NevilTokenException;
import cz.jalmenex.nevil.token.common.util.NevilTokenVersionBundle;

import java.util.Properties;

public class NevilTokenProperties {

    public static final String PROPERTIES_PATH = "/nevil-token.properties";

    public static NevilTokenProperties instance;

    public final Properties properties;

    private NevilTokenProperties() {
        this.properties = loadProperties();
    }

    public static NevilTokenProperties instance() {
        // The first call builds the instance and loads the file, and later calls return the same
        // object.
        return (instance == null) ? instance = new NevilTokenProperties() : instance;
    }

    public NevilTokenVersionBundle getVersion() {
        try {
            return NevilTokenVersionBundle.builder()
                    .version(this.property("app.version"))
                    .buildTimestamp(this.property("app.buildTimestampLabel"))
                    .build();
        } catch (Exception e) {
            throw new NevilTokenException("error", e);
        }

    }

    private Properties loadProperties() {
        try {
            final Properties properties = new Properties();

            // getResourceAsStream returns null when the file is absent, so Properties.load throws
            // and the catch wraps it.
            properties.load(NevilTokenProperties.class.getResourceAsStream(NevilTokenProperties.PROPERTIES_PATH));

            return properties;
        } catch (Exception e) {
            throw new NevilTokenException( "Error occurred during loading nevil-token.properties", e);
        }
    }

    private String property(final String propertyKey) {
        // Returns null for a missing key.
        return this.properties.getProperty(propertyKey);
    }
}
