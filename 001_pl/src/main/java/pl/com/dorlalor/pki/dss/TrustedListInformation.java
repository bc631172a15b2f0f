/*
 * Wraps one trust-service entry from a trusted list and reports it as found whenever the entry
 * passed in is not null.
 */
package pl.com.dorlalor.pki.dss;

import eu.europa.esig.dss.spi.tsl.ServiceInfo;

public class TrustedListInformation {

    private ServiceInfo trustService;
    
    public TrustedListInformation(ServiceInfo ts) {
        trustService = ts;
    }
    
    public boolean isServiceWasFound() {
        return trustService != null; 
    }
    
}
