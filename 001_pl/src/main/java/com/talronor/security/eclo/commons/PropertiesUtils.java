package com.talronor.security.eclo.commons;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(PropertiesUtils.class);

    private PropertiesUtils() {
    }

    /**
     * Pobiera z listy właściwości wartość zapisaną pod kluczem. Jeżeli nie udało się sparsować wartości jako liczbę
     * zwracana jest wartość domyślna.
     *
     * @param properties Lista właściwości.
     * @param propKey Klucz określający wartość właściwości.
     * @param defaultValue Domyślna wartość właściwości.
     * @return Wartość właściwości zapisana w liście lub domyślna wartość w przypadku nieudanego parsowania.
     */
    public static int getInt(Properties properties, String propKey, int defaultValue) {
        // A missing key yields the default, which then parses back unchanged. A present but
        // non-numeric value falls back to the default with a warning; this includes "12a" and "
        // 5", since surrounding spaces are not trimmed.
        String propVal = getString(properties, propKey, Integer.toString(defaultValue));
        try {
            return Integer.parseInt(propVal);
        } catch (NumberFormatException e) {
            LOGGER.warn("Error while parsing int from string '" + propVal + "' (property: " + propKey + ")", e);
            return defaultValue;
        }
    }

    /**
     * Pobiera z listy właściwości wartość zapisaną pod kluczem.
     *
     * @param properties Lista właściwości.
     * @param propKey Klucz określający wartość właściwości.
     * @param defaultValue Domyślna wartość właściwości zwracana w przypadku braku właściwości.
     * @return Wartość właściwości zapisana w liście lub domyślna wartość w przypadku braku właściwości.
     */
    public static String getString(Properties properties, String propKey, String defaultValue) {
        // The lookup also consults the defaults of the Properties object. An empty string counts
        // as present and is returned as is.
        String propVal = properties.getProperty(propKey);
        if (propVal == null) {
            return defaultValue;
        }
        return propVal;
    }

}
