/*
 * Signs caller data with a key chosen through two dialogs and returns CMS or XML signatures. The
 * public sign parses JSON arguments into a SigningRequest holding the allowed storages, origin,
 * data, format-specific signing parameters and signer constraints. It then runs a StorageStage
 * and, if that yields a storage, a KeystoreStage on the JavaFX thread while the caller blocks on a
 * FutureTask. The first dialog fills the request with the key store, password and alias map, and
 * the private sign uses the alias of the certificate picked in the second to load the signing key.
 * allStorages is also the default storage list for PKIEssentials.
 */
package kz.gov.quaberex.osgi.layer.bundle.basics;

import java.io.IOException;
import java.io.StringWriter;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import javafx.application.Platform;

import kz.gov.quaberex.kalkan.Storage;
import kz.gov.quaberex.kalkan.jce.provider.cms.CMSSignedData;
import kz.gov.quaberex.kalkan.openssl.PEMWriter;
import kz.gov.quaberex.knca.basics.data.AllowedStorage;
import kz.gov.quaberex.knca.basics.data.FileStorage;
import kz.gov.quaberex.knca.basics.data.SignerParams;
import kz.gov.quaberex.knca.basics.data.SmartcardStorage;
import kz.gov.quaberex.knca.basics.data.ViewableCert;
import kz.gov.quaberex.knca.basics.data.request.SigningRequest;
import kz.gov.quaberex.knca.basics.data.response.EmptyResponse;
import kz.gov.quaberex.knca.basics.data.response.KeystoreResponse;
import kz.gov.quaberex.knca.basics.data.response.LayerResponse;
import kz.gov.quaberex.knca.basics.data.response.SigningResponse;
import kz.gov.quaberex.knca.basics.data.response.StorageResponse;
import kz.gov.quaberex.osgi.layer.annotations.NCALayerClass;
import kz.gov.quaberex.osgi.layer.annotations.NCALayerMethod;
import kz.gov.quaberex.osgi.layer.basics.fx.KeystoreStage;
import kz.gov.quaberex.osgi.layer.basics.fx.StorageStage;
import kz.gov.quaberex.osgi.layer.bundle.basics.exception.BasicsFailure;
import kz.gov.quaberex.osgi.layer.exception.CommonException;
import kz.gov.quaberex.provider.exception.ProviderUtilException;
import kz.gov.quaberex.provider.utils.CMSUtil;
import kz.gov.quaberex.provider.utils.KeyStoreUtil;
import kz.gov.quaberex.provider.utils.X509Util;
import kz.gov.quaberex.provider.utils.XMLUtil;
import kz.gov.quaberex.provider.utils.model.CmsSigningParams;
import kz.gov.quaberex.provider.utils.model.SigningEntity;
import kz.gov.quaberex.provider.utils.model.SigningParams;
import kz.gov.quaberex.provider.utils.model.TSAProfile;
import kz.gov.quaberex.provider.utils.model.XmlSigningParams;

import org.json.JSONArray;
import org.json.JSONObject;

@NCALayerClass
public class PKIExtras {

    private final Provider provider = Security.getProvider("KALKAN");

    /**
     * Built once when the class loads, with one entry per Storage value: a SmartcardStorage for
     * tokens, a FileStorage otherwise. Requests that omit allowedStorages receive this same list
     * instance.
     */
    static final List<AllowedStorage> allStorages = Arrays.asList(Storage.values()).stream()
            .map(storage -> storage.isToken() ? new SmartcardStorage(storage) : new FileStorage(storage))
            .collect(Collectors.toList());

    @NCALayerMethod
    public LayerResponse sign(String jsonString, String addInfoString) {
        JSONObject jsonArgs = new JSONObject(jsonString);
        JSONObject jsonAddInfo = new JSONObject(addInfoString);
        JSONArray jsonAllowedStorages = jsonArgs.optJSONArray("allowedStorages");
        List<AllowedStorage> allowedStorages;
        if (jsonAllowedStorages == null) {
            allowedStorages = allStorages;
        } else {
            allowedStorages = jsonAllowedStorages.toList().stream()
                    .map(name -> {
                        Storage storage = Storage.get((String)name);
                        return storage.isToken() ? new SmartcardStorage(storage) : new FileStorage(storage);
                    }).collect(Collectors.toList());
        }
        // origin comes from the second argument and falls back to UNIDENTIFIED.
        String origin = jsonAddInfo.optString("origin", "UNIDENTIFIED");

        String localeArg = jsonArgs.optString("locale", "kk");

        // format is required and selects the signing path, xml or cms. Any other value fails with
        // INVALID_SIGNING_PARAMS before a dialog opens.
        String format = jsonArgs.getString("format");
        String type = jsonArgs.optString("type", "file");
        // signingParams must be present for both formats, but only the cms branch reads its
        // fields.
        JSONObject jsonSigningParams = jsonArgs.getJSONObject("signingParams");
        SigningParams signingParams;
        if (format.equals("xml")) {
            signingParams = XmlSigningParams.builder()
                    .build();
        } else if (format.equals("cms")) {
            // When unset, data is not Base64-decoded, content is encapsulated and digested is
            // false.
            boolean decode = jsonSigningParams.optBoolean("decode", false);
            boolean encapsulate = jsonSigningParams.optBoolean("encapsulate", true);
            boolean digested = jsonSigningParams.optBoolean("digested", false);
            // Only the presence of tsaProfile is checked: any object yields a default TSAProfile
            // whose fields are not taken from the JSON.
            JSONObject tsaProfile = jsonSigningParams.optJSONObject("tsaProfile");

            signingParams = CmsSigningParams.builder()
                    .decode(decode)
                    .encapsulate(encapsulate)
                    .digested(digested)
                    .tsaProfile(tsaProfile != null ? new TSAProfile() : null)
                    .build();

        } else {
            throw new CommonException(BasicsFailure.INVALID_SIGNING_PARAMS);
        }

        // Data to be signed: either a single string or an array of strings
        JSONArray jsonArray = jsonArgs.optJSONArray("data");
        // optJSONArray returns null when data is a plain string, so a single value is wrapped in a
        // one-element array: "data": "abc" becomes ["abc"]. Array entries must be strings, or
        // getString throws.
        String[] data = null;
        if (jsonArray != null) {
            data = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                data[i] = jsonArray.getString(i);
            }
        } else {
            data = new String[] {jsonArgs.getString("data")};
        }

        Locale locale = new Locale(localeArg);

        SigningRequest layerRequest = SigningRequest
                .builder()
                .allowedStorages(allowedStorages)
                .origin(origin)
                .data(data)
                .signingParams(signingParams)
                .build();

        JSONObject jsonSignerParams = jsonArgs.getJSONObject("signerParams");
        // A given chain replaces the default CA certificates. Each entry is parsed by X509Util,
        // and a parse error is rethrown from inside the stream as CERTIFICATE_PARSING_FAILURE.
        JSONArray jsonChain = jsonSignerParams.optJSONArray("chain");
        List<X509Certificate> chain;
        if (jsonChain != null) {
            chain = jsonChain.toList().stream().map( name -> {
                try {
                    return X509Util.getX509Certificate((String)name, provider);
                } catch (CertificateException | IOException e) {
                    throw new CommonException(BasicsFailure.CERTIFICATE_PARSING_FAILURE, e);
                }
            }).collect(Collectors.toList());
        } else {
            chain = KeyStoreUtil.getDefaultCACerts();
        }
        // extKeyUsageOids is required, and duplicate OIDs collapse into one set entry.
        Set<String> extKeyUsages = jsonSignerParams.getJSONArray("extKeyUsageOids").toList().stream()
                .map(Object::toString)
                .collect(Collectors.toSet());

        SignerParams signerParams = new SignerParams(extKeyUsages, chain);

        layerRequest.setSignerParams(signerParams);

        // Both dialogs run in one task on the JavaFX thread. A StorageResponse copies the alias
        // map, key store and password into the request before the KeystoreStage is built from that
        // request. Any other response, such as a cancel, is returned without the second dialog.
        FutureTask<LayerResponse> query = new FutureTask<>(
                () -> {
                    StorageStage stage = new StorageStage(layerRequest, locale);
                    stage.showStage();
                    LayerResponse response = stage.getResponse();
                    if (response instanceof StorageResponse) {
                        StorageResponse storageResponse = (StorageResponse)response;
                        layerRequest.setAliasToEntry(storageResponse.getAliasToEntry());
                        layerRequest.setKeyStore(stage.getKeyStore());
                        layerRequest.setPassword(stage.getPassword());

                        KeystoreStage ksStage = new KeystoreStage(layerRequest, locale);
                        ksStage.showStage();
                        return ksStage.getResponse();
                    }
                    return response;
                }
        );
        Platform.runLater(query);

        LayerResponse ret;
        try {
            ret = query.get();
        } catch (InterruptedException | ExecutionException e) {
            // Interruption, or an exception inside the dialog task, becomes SIGNING_FAILURE.
            throw new CommonException(BasicsFailure.SIGNING_FAILURE, e);
        }

        try {
            // Cancelled
            if (ret instanceof EmptyResponse) {
                return ret;
            }

            // A non-empty result is treated as a KeystoreResponse, and its chosen certificate
            // supplies the alias of the signing key.
            return sign(layerRequest, ((KeystoreResponse)ret).getViewableCert());

        } catch (UnrecoverableKeyException | KeyStoreException | NoSuchAlgorithmException | ProviderUtilException | IOException e) {
            throw new CommonException(BasicsFailure.SIGNING_FAILURE, e);
        }
    }

    /**
     * Loads the signing entity by alias with the password from the storage dialog. Then it signs
     * each data item in order, in the format set by the request's signing parameters.
     */
    private LayerResponse sign(SigningRequest request, ViewableCert viewableCert) throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, ProviderUtilException, IOException {
        LayerResponse response = null;
        SigningEntity signingEntity = KeyStoreUtil.getSigningEntity(request.getKeyStore(), viewableCert.getAlias(), request.getPassword());

        SigningParams signingParams = request.getSigningParams();
        if (signingParams instanceof CmsSigningParams) {
            CmsSigningParams params = (CmsSigningParams)signingParams;
            String[] input = request.getData();
            String[] results = new String[input.length];
            for (int i = 0; i < input.length; i++) {
                byte[] data;
                // With decode set, each item must be Base64. Otherwise the string's bytes in the
                // platform default charset are signed.
                if (params.isDecode()) data = Base64.getDecoder().decode(input[i]);
                else data = input[i].getBytes();

                // encapsulate and digested pass straight to the CAdES builder. When a profile is
                // set, the time-stamp is applied afterwards to the finished CMS.
                CMSSignedData cms = CMSUtil.createCAdES(signingEntity,
                        data, params.isEncapsulate(), params.isDigested(), provider);

                // Time-stamping
                if (params.getTsaProfile() != null) {
                    cms = CMSUtil.applyCAdEST(cms, signingEntity, params.getTsaProfile(), provider);
                }

                StringWriter stringWriter = new StringWriter();
                // The PEM text is taken after flush and inside the block, before the writer is
                // closed.
                try (PEMWriter pemWriter = new PEMWriter(stringWriter)) {
                    pemWriter.writeObject(cms);
                    pemWriter.flush();

                    results[i] = stringWriter.toString();

                }
            }

            // A single item returns a plain string and several return an array: data "abc" yields
            // one PEM string, while ["a","b"] yields two. An empty data array has length 0 and
            // returns an empty array.
            if (results.length == 1) {
                response = new SigningResponse<>(results[0]);
            } else {
                response = new SigningResponse<>(results);
            }

        } else if (signingParams instanceof XmlSigningParams){

            String[] data = request.getData();
            String[] results = new String[data.length];
            for (int i = 0; i < data.length; i++) {
                results[i] = XMLUtil.createXmlSignature(signingEntity, data[i], provider);
            }

            // Unlike CMS, XML results are always returned as an array, even for a single item.
            response = new SigningResponse<>(results);

        } else {
            throw new CommonException(BasicsFailure.INVALID_SIGNING_PARAMS);
        }
        return response;
    }
}
