/*
 * Creates JAX-WS client proxies for the WerService web service. A static block parses the built-in
 * WSDL location into WSDL_LOCATION once, when the class loads. Constructors either use that
 * location with the SERVICE name, or pass a caller's URL, service name and features to
 * javax.xml.ws.Service. Callers then get a WerService proxy from getWerServicePort, which binds to
 * the WerServicePort port name.
 */
package com.talronor.security.eclo.ws.wersigncrypt.ws;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "WerService", targetNamespace = "http://ws.wersigncrypt.ws.eclo.security.talronor.com/", wsdlLocation = "file:/Users/serwis/TeamCity/buildAgent/work/4f97adcacd81b71a/src/main/resources/wsdl/wer.wsdl")
public class WerService_Service
    extends Service
{

    /**
     * Set once in the static block; null when the built-in location string fails to parse.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "WerService");
    /**
     * Port QName passed to getPort; it has to match a port declared in the WSDL for the proxy to
     * bind.
     */
    public final static QName WerServicePort = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "WerServicePort");

    static {
        URL url = null;
        try {
            url = new URL("file:/Users/serwis/TeamCity/buildAgent/work/4f97adcacd81b71a/src/main/resources/wsdl/wer.wsdl");
        } catch (MalformedURLException ex) {
            // A malformed URL is only logged at INFO, so class loading goes on and the
            // constructors without a URL argument receive a null location.
            Logger.getLogger(WerService_Service.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/Users/serwis/TeamCity/buildAgent/work/4f97adcacd81b71a/src/main/resources/wsdl/wer.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public WerService_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public WerService_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Uses the built-in WSDL location; to read the WSDL from somewhere else, pass a URL to one of
     * the other constructors.
     */
    public WerService_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    public WerService_Service(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public WerService_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public WerService_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     *
     * @return
     *     returns WerService
     */
    @WebEndpoint(name = "WerServicePort")
    public WerService getWerServicePort() {
        // Each call asks Service.getPort for a new proxy implementing WerService; the features in
        // the overload configure only that proxy.
        return super.getPort(WerServicePort, WerService.class);
    }

    /**
     *
     * @param features
     *     A list of {@link WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns WerService
     */
    @WebEndpoint(name = "WerServicePort")
    public WerService getWerServicePort(WebServiceFeature... features) {
        return super.getPort(WerServicePort, WerService.class, features);
    }

}
