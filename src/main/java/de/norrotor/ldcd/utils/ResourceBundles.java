/*
 * Loads the resource bundle named after a class's package plus ".resources", using a control that
 * decodes the properties file as UTF-8. The locale lookup and fallback of the standard bundle
 * mechanism still apply.
 */
package de.norrotor.ldcd.utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public final class ResourceBundles {
    private static final String BUNDLE_SUFFIX = ".resources";

    private ResourceBundles() {
    }

    /**
     * The bundle name comes from the class's package, e.g. "de.norrotor.ldcd.utils.resources", looked
     * up for the default locale.
     */
    public static ResourceBundle getResourceBundle(final Class<?> clazz) {
        // get default resource bundle
        return ResourceBundle.getBundle(getResourceBundleName(clazz), new UTF8Control());
    }

    private static String getResourceBundleName(final Class<?> clazz) {
        return clazz.getPackage().getName() + BUNDLE_SUFFIX;
    }

    /**
     * Reads properties bundles as UTF-8.
     */
    private static class UTF8Control extends ResourceBundle.Control {
        @Override
        public ResourceBundle newBundle(final String baseName,
                                        final Locale locale,
                                        final String format,
                                        final ClassLoader loader,
                                        final boolean reload
        ) throws IllegalAccessException, InstantiationException, IOException {
            // For base name "de.norrotor.ldcd.utils.resources" and a German locale this gives
            // "de.norrotor.ldcd.utils.resources_de", which becomes the resource path
            // "de/norrotor/ldcd/utils/resources_de.properties".
            final String bundleName = toBundleName(baseName, locale);
            final String resourceName = toResourceName(bundleName, "properties");

            // The reader fixes the decoding as UTF-8, and the format and reload arguments are not
            // consulted.
            return new PropertyResourceBundle(new InputStreamReader(loader.getResourceAsStream(resourceName), "UTF-8"));
        }
    }
}
