/*
 * Builds a client proxy for the WerService SOAP service from an address string. The address is
 * both the location given to the generated service class and the endpoint that calls go to. A
 * malformed address is logged and yields null instead of an exception.
 */
package pl.com.dorlalor.secapp.security;

import com.talronor.security.eclo.ws.wersigncrypt.ws.WerService;
import com.talronor.security.eclo.ws.wersigncrypt.ws.WerService_Service;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SOAPServiceFactory {

    private static final Logger log = LoggerFactory.getLogger(SOAPServiceFactory.class);

	public static WerService getVerifierService(String serviceAddress) {
		try {
            log.info("getVerifierService: serviceAddress=" + serviceAddress);

			URL url = new URL(serviceAddress);
			if (url == null) {
                log.info("getVerifierService: url=null");
			    return null;
            }

			QName qName = new QName("http://ws.wersigncrypt.ws.eclo.security.talronor.com/", "WerService");
			WerService_Service service = new WerService_Service(url, qName);

            WerService werService = service.getWerServicePort();

            BindingProvider bp = (BindingProvider)werService;
            // Setting the standard endpoint address property sends requests to serviceAddress
            // rather than to whatever address the service description names.
            bp.getRequestContext().put("javax.xml.ws.service.endpoint.address", serviceAddress);

            return werService;

		} catch (MalformedURLException e) {
			e.printStackTrace();
            log.error("getVerifierService exception: ", e);
            return null;
        }

	}


}
