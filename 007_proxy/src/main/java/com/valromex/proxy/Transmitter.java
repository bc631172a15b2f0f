/*
 * Looks up a portal among the configured applications and reads its security token from that
 * application's endpoint.
 */
package com.valromex.proxy;

import com.valromex.proxy.common.Common;
import com.valromex.proxy.signer.bean.ApplicationBean;
import com.valromex.proxy.signer.misc.Config;

/**
 * Fetches the security token that the portal adds to a login signature.
 */
public class Transmitter {

    /**
     * @param portal the application's title in the desktop configuration
     * @return the token read from the application's security token endpoint, or null where it has none
     */
    public String getSecurityTokenFromUyap(String portal) throws Exception {
        for (ApplicationBean application : Config.getAppLicationList()) {
            // The first application whose trimmed title equals the portal name and that has an
            // endpoint wins. The token text is trimmed.
            if (application.getTitle().trim().equals(portal) && application.getSecurityTokenEndpoint() != null) {
                return Common.readConfiguration(application.getSecurityTokenEndpoint()).trim();
            }
        }
        return null;
    }
}
