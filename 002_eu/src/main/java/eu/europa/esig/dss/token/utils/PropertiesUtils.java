/*
 * Loads /application.properties from the class path once, under the class lock, and answers keys
 * from that cache; an unknown key gives null.
 */
package eu.europa.esig.dss.token.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The application's settings file /application.properties on the class path.
 */
public class PropertiesUtils {

    private static Properties properties;

    public static synchronized String getResource(String key) throws IOException {
        if (properties == null) {
            Properties loaded = new Properties();
            try (InputStream in = PropertiesUtils.class.getResourceAsStream("/application.properties")) {
                loaded.load(in);
            }
            // The cache is stored only after a full load, so a failed read throws and the next
            // call tries again.
            properties = loaded;
        }
        return properties.getProperty(key);
    }
}
