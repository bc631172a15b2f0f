/*
 * Entry point for the bundle's requests. Construction finds the log service and the crypto
 * provider, registering the provider directly if it is not found. It then builds a CommonInvoker
 * over PKIExtras and PKIEssentials. process passes each request to that invoker and turns any
 * failure into a JSON error string.
 */
package kz.gov.quaberex.osgi.layer.bundle.basics;

import java.security.Security;
import java.util.Arrays;

import kz.gov.quaberex.kalkan.jce.provider.KalkanProvider;
import kz.gov.quaberex.osgi.layer.api.ModuleService;
import kz.gov.quaberex.osgi.layer.nlcommons.CommonInvoker;

import org.json.JSONObject;
import org.osgi.framework.InvalidSyntaxException;

public class BasicsModuleService implements ModuleService {

    private static final String NCA_ORIGIN = "https://nca.quaberex.gov.kz";
    private static final String CA_ORIGIN = "https://ca.quaberex.gov.kz";
    private CommonInvoker invoker;

    public BasicsModuleService() {
        try {
            BundleLog.LOG.discoverLogService();
        } catch (InvalidSyntaxException e) {
            System.out.println("LogService is not registered.");
        }

        // The provider must be in place before the invoker is built, because both handler classes
        // look up a provider named KALKAN in Security when they are created.
        try {
            BundleProvider.KALKANCRYPT.discoverProviderService();
        } catch (Exception e) {
            System.out.println("Registering provider manually...");
            Security.addProvider(new KalkanProvider());
        }
        invoker = new CommonInvoker(Arrays.asList(new PKIExtras(), new PKIEssentials()));
    }

    @Override
    public String process(String jsonString, String jsonAddInfo) {
        String ret;
        try {
            JSONObject jsonAddInfoObj = new JSONObject(jsonAddInfo);
            String origin = jsonAddInfoObj.optString("origin", "UNIDENTIFIED");

            ret = invoker.invoke(jsonString, jsonAddInfo);

        } catch (Exception e) {
            // A failure, including malformed jsonAddInfo, reaches the caller as an error response
            // string rather than as an exception.
            ret = invoker.buildJSONErrorResponse(e);
            e.printStackTrace();
        }
        return ret;
    }

}
