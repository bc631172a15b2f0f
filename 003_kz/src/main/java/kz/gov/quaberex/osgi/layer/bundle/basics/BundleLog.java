/*
 * Holds one LogService found through the OSGi framework. discoverLogService must run before
 * getLogService returns anything, and outside a bundle it throws instead of setting the field.
 * Being an enum constant, LOG is the one shared holder for the class.
 */
package kz.gov.quaberex.osgi.layer.bundle.basics;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;

/** The host's log service, when the module runs in the OSGi host. */
public enum BundleLog {
    LOG;

    /**
     * Stays null until discovery succeeds, and also when the host registers no LogService, so
     * callers must check for null.
     */
    private LogService logService;

    /** Looks the log service up in the bundle's context; outside OSGi there is none. */
    public void discoverLogService() throws InvalidSyntaxException {
        Bundle bundle = FrameworkUtil.getBundle(BundleLog.class);
        BundleContext context = bundle == null ? null : bundle.getBundleContext();
        if (context == null) {
            // InvalidSyntaxException is reused here to report the missing context; the filter
            // argument is null because no filter was parsed.
            throw new InvalidSyntaxException("No bundle context: not running in the OSGi host", null);
        }
        ServiceReference<LogService> reference = context.getServiceReference(LogService.class);
        logService = reference == null ? null : context.getService(reference);
    }

    public LogService getLogService() {
        return logService;
    }
}
