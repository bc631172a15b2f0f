/*
 * Creates certificate signing requests from a JSON argument string. It parses the allowed
 * storages, a default password, the subject DN as OID-to-value pairs, an optional e-mail and DNS
 * alternative names, and a list of key parameters. A CsrStage dialog runs on the JavaFX
 * application thread while the calling thread blocks on a FutureTask, and the storage and key
 * store chosen there are copied into the CsrRequest. Then one key pair and one PEM CSR are
 * generated per params entry, all with the same subject and extensions, and returned in the
 * CsrResponse.
 */
package kz.gov.quaberex.osgi.layer.bundle.basics;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import javafx.application.Platform;

import kz.gov.quaberex.kalkan.Storage;
import kz.gov.quaberex.kalkan.asn1.ASN1EncodableVector;
import kz.gov.quaberex.kalkan.asn1.DERObjectIdentifier;
import kz.gov.quaberex.kalkan.asn1.DERSequence;
import kz.gov.quaberex.kalkan.asn1.x509.GeneralName;
import kz.gov.quaberex.kalkan.asn1.x509.GeneralNames;
import kz.gov.quaberex.kalkan.asn1.x509.X509Extensions;
import kz.gov.quaberex.kalkan.asn1.x509.X509ExtensionsGenerator;
import kz.gov.quaberex.kalkan.asn1.x509.X509Name;
import kz.gov.quaberex.knca.applet.utils.NaturalOrderComparator;
import kz.gov.quaberex.knca.basics.data.AllowedStorage;
import kz.gov.quaberex.knca.basics.data.FileStorage;
import kz.gov.quaberex.knca.basics.data.SmartcardStorage;
import kz.gov.quaberex.knca.basics.data.request.CsrRequest;
import kz.gov.quaberex.knca.basics.data.response.CsrResponse;
import kz.gov.quaberex.knca.basics.data.response.EmptyResponse;
import kz.gov.quaberex.knca.basics.data.response.LayerResponse;
import kz.gov.quaberex.osgi.layer.annotations.NCALayerClass;
import kz.gov.quaberex.osgi.layer.annotations.NCALayerMethod;
import kz.gov.quaberex.osgi.layer.basics.fx.CsrStage;
import kz.gov.quaberex.osgi.layer.bundle.basics.exception.BasicsFailure;
import kz.gov.quaberex.osgi.layer.exception.CommonException;
import kz.gov.quaberex.provider.utils.KeyStoreUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@NCALayerClass
public class PKIEssentials {
    private final Provider provider = Security.getProvider("KALKAN");

    @NCALayerMethod
    public LayerResponse generateCsr(String jsonString) {
        JSONObject jsonArgs = new JSONObject(jsonString);
        // When allowedStorages is absent, the shared PKIExtras.allStorages list is used. Otherwise
        // each name is looked up with Storage.get and wrapped as a SmartcardStorage for tokens and
        // a FileStorage for the rest.
        JSONArray jsonAllowedStorages = jsonArgs.optJSONArray("allowedStorages");
        // Left out, every storage is allowed, as in sign.
        List<AllowedStorage> allowedStorages = jsonAllowedStorages == null ? PKIExtras.allStorages : jsonAllowedStorages.toList().stream()
                .map(name -> {
                    Storage storage = Storage.get((String)name);
                    return storage.isToken() ? new SmartcardStorage(storage) : new FileStorage(storage);
                }).collect(Collectors.toList());

        // optString yields an empty string when the key is missing, so toCharArray below gives an
        // empty array rather than null.
        String defaultPassword = jsonArgs.optString("defaultPassword");

        JSONObject jsonDn = jsonArgs.optJSONObject("dn");
        // Each DN key becomes a DERObjectIdentifier and each value its string form, so a numeric
        // value such as 7 becomes "7".
        Map<DERObjectIdentifier, String> oidToValue = jsonDn.toMap().entrySet().stream()
                .collect(Collectors.toMap(entry -> new DERObjectIdentifier(entry.getKey()),
                        entry -> entry.getValue().toString()));

        // A missing email becomes an empty string, which the trim check in the loop treats as no
        // rfc822Name.
        String email = jsonArgs.optString("email");

        JSONArray jsonSubjectAltNames = jsonArgs.optJSONArray("subjectAltNames");
        Set<String> subjectAltNames = Collections.emptySet();
        if (jsonSubjectAltNames != null && !jsonSubjectAltNames.isEmpty()) {
            subjectAltNames = jsonSubjectAltNames.toList().stream()
                    .map(Object::toString)
                    .collect(Collectors.toSet());
            // The common name must be among the subject alternative names
            String commonName = jsonDn.getString(X509Name.CN.getId());
            if (!subjectAltNames.contains(commonName)) {
                throw new IllegalArgumentException("Subject alternative names do not contain corresponding common name");
            }
        }

        JSONArray jsonParams = jsonArgs.getJSONArray("params");
        String localeArg = jsonArgs.optString("locale", "kk");
        // Defaults to kk; the locale is only passed to the dialog.
        Locale locale = new Locale(localeArg);

        CsrRequest layerRequest = CsrRequest.builder()
                .allowedStorages(allowedStorages)
                .defaultPassword(defaultPassword.toCharArray())
                .build();

        // The dialog is built and shown on the JavaFX thread inside a FutureTask posted with
        // Platform.runLater, and query.get() blocks this thread until it returns. The key store
        // and storage written into layerRequest there are visible here once get() returns.
        FutureTask<LayerResponse> query = new FutureTask<>(
                () -> {
                    CsrStage stage = new CsrStage(layerRequest, locale);
                    stage.showStage();
                    LayerResponse layerResponse = stage.getResponse();
                    if (layerResponse instanceof CsrResponse) {
                        layerRequest.setKeyStore(stage.getKeyStore());
                        layerRequest.setStorage(stage.getStorage());
                        return stage.getResponse();
                    }
                    return layerResponse;
                });
        Platform.runLater(query);

        LayerResponse ret;
        try {
            ret = query.get();
        } catch (InterruptedException | ExecutionException e) {
            // Interruption, or an exception thrown inside the dialog task, surfaces as
            // CSR_GENERATING_FAILURE.
            throw new CommonException(BasicsFailure.CSR_GENERATING_FAILURE, e);
        }

        try {
            // Cancelled
            if (ret instanceof EmptyResponse) {
                return ret;
            }

            CsrResponse response = (CsrResponse) ret;

            List<DERObjectIdentifier> oids = oidToValue.entrySet()
                    .stream()
                    .map(Map.Entry::getKey)
                    .collect(Collectors.toList());
            Hashtable<DERObjectIdentifier, String> hashtable = new Hashtable<>(oidToValue);
            // Collectors.toMap gives no defined key order, so the OIDs are sorted with
            // NaturalOrderComparator to set the RDN order of the subject. The Hashtable supplies
            // the value for each OID.
            Collections.sort(oids, new NaturalOrderComparator());
            Vector<DERObjectIdentifier> vOids = new Vector<>(oids);
            X509Name x509Name = new X509Name(vOids, hashtable);

            List<String> pems = new ArrayList<>();
            for (int i = 0; i < jsonParams.length(); i++) {
                // Each parameter set gets a fresh extensions generator, and the SAN vector is
                // rebuilt each pass from the same inputs, so every CSR carries the same
                // extensions.
                X509ExtensionsGenerator extensionsGenerator = new X509ExtensionsGenerator();

                ASN1EncodableVector sanVector = new ASN1EncodableVector();
                for (String altName : subjectAltNames) {
                    GeneralName generalName = new GeneralName(GeneralName.dNSName, altName);
                    sanVector.add(generalName);
                }
                if (!email.trim().isEmpty()) {
                    GeneralName generalName = new GeneralName(GeneralName.rfc822Name, email);
                    sanVector.add(generalName);
                }

                // The SubjectAlternativeName extension is non-critical and is added only when at
                // least one DNS name or an e-mail is present.
                if (sanVector.size() > 0) {
                    DERSequence san = new DERSequence(sanVector);
                    GeneralNames generalNames = new GeneralNames(san);
                    extensionsGenerator.addExtension(X509Extensions.SubjectAlternativeName, false, generalNames);
                }

                JSONObject jsonParam = jsonParams.getJSONObject(i);
                String algorithm = jsonParam.getString("algorithm");
                int length = jsonParam.getInt("length");

                // Each pass generates a new key pair in the chosen storage, under the container
                // from the dialog response, with the storage password held in the request. For
                // example, two params entries yield two PEMs, in input order.
                String pem = KeyStoreUtil.genKeyPairAndGetCSR(layerRequest.getStorage().getStorage(),
                        response.getContainer(), null, layerRequest.getStorage().getPassword(), algorithm, length,
                        x509Name, extensionsGenerator, provider);

                pems.add(pem);
            }

            response.setPems(pems);

            return response;

        } catch (Exception e) {
            // Any failure after the dialog, including a failed cast of the response, is wrapped as
            // CSR_GENERATING_FAILURE.
            throw new CommonException(BasicsFailure.CSR_GENERATING_FAILURE, e);
        }
    }
}
