/*
 * Keeps one Provider for the module. discoverProviderService copies the OSGi-registered service
 * into the field, and getProvider falls back to the JCA registry by name whenever discovery never
 * ran or failed before reaching the assignment.
 */
package kz.gov.quaberex.osgi.layer.bundle.basics;

import java.security.Provider;
import java.security.Security;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/** The crypto provider the host registers as an OSGi service, else the one installed as "KALKAN". */
public enum BundleProvider {
    KALKANCRYPT;

    /**
     * Null until discovery succeeds; a discovery that throws leaves any earlier value in place.
     */
    private Provider provider;

    /** Looks the provider service up in the bundle's context; fails outside OSGi or without the service. */
    public void discoverProviderService() throws Exception {
        Bundle bundle = FrameworkUtil.getBundle(BundleProvider.class);
        BundleContext context = bundle == null ? null : bundle.getBundleContext();
        if (context == null) {
            throw new IllegalStateException("No bundle context: not running in the OSGi host");
        }
        ServiceReference<Provider> reference = context.getServiceReference(Provider.class);
        if (reference == null) {
            throw new IllegalStateException("No provider service");
        }
        provider = context.getService(reference);
    }

    public Provider getProvider() {
        // The fallback returns null when no provider named "KALKAN" is installed, so callers get
        // null rather than an exception.
        return provider != null ? provider : Security.getProvider("KALKAN");
    }
}
