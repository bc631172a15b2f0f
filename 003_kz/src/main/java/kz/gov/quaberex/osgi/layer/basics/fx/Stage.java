/*
 * Runs the signing flow in order as a JavaFX application. It registers KalkanProvider and loads
 * XML security, builds a SigningRequest that allows every Storage value, and shows StorageStage.
 * On a StorageResponse it copies the alias map, keystore and password into the same request, sets
 * signer params with one required usage and an empty chain, shows KeystoreStage and prints its
 * response. Any other response throws IllegalStateException.
 */
package kz.gov.quaberex.osgi.layer.basics.fx;

import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.application.Application;

import kz.gov.quaberex.kalkan.Storage;
import kz.gov.quaberex.kalkan.jce.provider.KalkanProvider;
import kz.gov.quaberex.kalkan.xmldsig.KncaXS;
import kz.gov.quaberex.knca.basics.data.AllowedStorage;
import kz.gov.quaberex.knca.basics.data.FileStorage;
import kz.gov.quaberex.knca.basics.data.SignerParams;
import kz.gov.quaberex.knca.basics.data.SmartcardStorage;
import kz.gov.quaberex.knca.basics.data.request.SigningRequest;
import kz.gov.quaberex.knca.basics.data.response.LayerResponse;
import kz.gov.quaberex.knca.basics.data.response.StorageResponse;

public class Stage extends Application {

    /**
     * Wraps each Storage value: token storages become SmartcardStorage and the others become
     * FileStorage.
     */
    private final static List<AllowedStorage> allStorages = Arrays.asList(Storage.values()).stream().map((e) -> {
        if(e.isToken())
            return new SmartcardStorage(e);
        else
            return new FileStorage(e);
    }).collect(Collectors.toList());

    @Override
    public void start(javafx.stage.Stage primaryStage) throws Exception {
        KalkanProvider provider = new KalkanProvider();
        // The provider and XML security are set up before any stage is built, since the stages use
        // them.
        Security.addProvider(provider);
        KncaXS.loadXMLSecurity();
        List<String> alerts = new ArrayList<>();
        SigningRequest layerRequest = SigningRequest
                .builder()
                .origin("http://quaberex.gov.kz")
                .allowedStorages(allStorages)
                .data(new String[] {"<xml/>"})
                .build();
        System.out.println(allStorages);
        StorageStage stage = new StorageStage(layerRequest, new Locale("kk"));
        stage.showStage();
        LayerResponse response = stage.getResponse();
        // A null response or any type other than StorageResponse goes to the else branch.
        if (response instanceof StorageResponse) {
            StorageResponse storageResponse = (StorageResponse) response;
            layerRequest.setAliasToEntry(storageResponse.getAliasToEntry());
            layerRequest.setKeyStore(stage.getKeyStore());
            layerRequest.setPassword(stage.getPassword());
            Set<String> usages = new HashSet<>();
            usages.add("1.3.6.1.5.5.7.3.4");
            // With an empty chain, KeystoreStage skips PKIX validation and checks only key usages.
            SignerParams signerParams = new SignerParams(usages, new ArrayList<>());
            layerRequest.setSignerParams(signerParams);
            KeystoreStage ksStage = new KeystoreStage(layerRequest, new Locale("kk"));
            ksStage.showStage();
            response = ksStage.getResponse();
            System.out.println(response);
        } else {
            throw new IllegalStateException();
        }


    }

    /**
     * launch creates the application and calls start.
     */
    public static void main(String[] args) {
        launch(args);
    }
}
