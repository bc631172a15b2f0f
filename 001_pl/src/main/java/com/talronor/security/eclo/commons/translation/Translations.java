package com.talronor.security.eclo.commons.translation;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Per-bundle translations linked as a tree. The first bundle initialized becomes the root, and
 * every later one becomes its child and takes its language.
 */
public class Translations {

    /**
     * Predefined default language
     */
    public static final String DEFAULT_LANGUAGE = "pl";

    /**
     * Without fallback, a language that has no file fails to load instead of using the JVM default
     * locale's bundle, so setLanguage rejects unknown languages.
     */
    private static final ResourceBundle.Control BUNDLE_CONTROL =
            ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    private static Translations ROOT_INSTANCE = null;

    private static Map<String, Translations> instances = new HashMap<String, Translations>();

    /**
     * Throws until initInstance has been called at least once.
     */
    public static Translations getInstance() {
        if (ROOT_INSTANCE == null) {
            throw new IllegalArgumentException("Translations not initialized");
        }
        return ROOT_INSTANCE;
    }

    /**
     * Returns the cached instance for a bundle name, so each name gets only one tree node.
     * Synchronized because it updates both the map and the root.
     */
    public static synchronized Translations initInstance(String bundleName) {
        Translations existingInstance = instances.get(bundleName);
        if (existingInstance != null) {
            return existingInstance;
        }
        // The root is read before it is assigned, so the first instance gets no parent and
        // DEFAULT_LANGUAGE. Later ones get the root's current language.
        Translations newInstance = new Translations(bundleName, ROOT_INSTANCE);
        if (ROOT_INSTANCE == null) {
            ROOT_INSTANCE = newInstance;
        }
        instances.put(bundleName, newInstance);
        return newInstance;
    }

    private final String bundleName;

    private Locale locale = null;

    private ResourceBundle bundle;

    private Properties bundleAsProperties = null;

    private Translations parent = null;

    private List<Translations> children = new LinkedList<Translations>();

    /**
     * Creates new instance of Translations for given bundle and attaches it to the given parent,
     * taking over the parent's language.
     *
     * @param bundleName - resource bundle name to load
     * @param parent - parent instance, or null for the root instance
     */
    private Translations(String bundleName, Translations parent) {
        this.bundleName = bundleName;
        // bundleName must be set first because setParent loads the bundle.
        setParent(parent);
    }

    /**
     * Leaves the old parent's children list first, so no instance is listed under two parents. The
     * language is always reset, to the new parent's or the default.
     */
    public void setParent(Translations newParent) {
        if (parent != null) {
            parent.children.remove(this);
        }
        parent = newParent;
        if (newParent != null) {
            // Listed only once its bundle has loaded, so a failed load leaves no child without one.
            setLanguage(newParent.getLanguage());
            newParent.children.add(this);
        } else {
            setLanguage(DEFAULT_LANGUAGE);
        }
    }

    public String getLanguage() {
        return locale.getLanguage();
    }

    public void setLanguage(String language) {
        // Skipping an unchanged language avoids a reload and stops the propagation down the tree.
        if (this.locale != null && this.locale.getLanguage().equals(language)) {
            return;
        }
        // this.locale changes only after a successful load. On failure the previous bundle stays
        // and the children are left as they were.
        Locale locale = new Locale(language);
        loadTranslations(locale);
        changeChildrenLanguage(language);
    }

    public Properties asProperties() {
        // Built lazily and cached. loadTranslations clears it whenever a new bundle is loaded.
        if (bundleAsProperties == null) {
            Properties properties = new Properties();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                String value = bundle.getString(key);
                properties.setProperty(key, value);
            }
            bundleAsProperties = properties;
        }
        return bundleAsProperties;
    }

    public String getTranslation(String key, Object... arguments) {
        try {
            return getTranslation(true, key, arguments);
        } catch (MissingResourceException e) {
            // A key missing from the whole tree yields "!title!" for key "title". Format errors
            // from String.format are not caught.
            return "!" + key + "!";
        }
    }

    /**
     * Gets translation for current language. When requested, the lookup starts at the topmost parent;
     * if translation is not found there, looks for translation in the children.
     *
     * @param getFromParent - search for translation in parent's scope
     * @param key - the translation key
     * @param arguments - arguments to build translation message
     * @return Translated message
     */

    private String getTranslation(boolean getFromParent, String key, Object... arguments) {
        // Lookup always climbs to the root first, so the root's value wins over this bundle's
        // value for a shared key.
        if (getFromParent && parent != null) {
            return parent.getTranslation(true, key, arguments);
        }
        try {
            return String.format(bundle.getString(key), arguments);
        } catch (MissingResourceException e) {
            // Children are searched depth-first in insertion order, and the first one that has the
            // key wins. false stops a child from climbing back up.
            for (Translations child : children) {
                try {
                    return child.getTranslation(false, key, arguments);
                } catch (MissingResourceException e1) {
                    // jedziemy dalej ...
                }
            }
            throw new MissingResourceException("Can't find resource for bundle "
                                               + bundle.getClass().getName() + ", key " + key, bundle.getClass().getName(), key);
        }
    }

    private void loadTranslations(Locale locale) {
        try {
            bundle =
                    ResourceBundle.getBundle(bundleName, locale, BUNDLE_CONTROL);
            // Clears the cache so asProperties rebuilds from the new bundle.
            bundleAsProperties = null;
            this.locale = locale;
        } catch (MissingResourceException e) {
            throw new IllegalArgumentException(
                    "Language '" + locale.getLanguage() + "' not found.");
        } catch (Throwable e) {
            throw new RuntimeException(
                    "Error while loading translations for language '"
                            + locale.getLanguage() + "'.", e);
        }
    }

    private void changeChildrenLanguage(String language) {
        // Recursion goes through setLanguage, which stops at any child already in this language.
        for (Translations child : children) {
            child.setLanguage(language);
        }
    }
}
