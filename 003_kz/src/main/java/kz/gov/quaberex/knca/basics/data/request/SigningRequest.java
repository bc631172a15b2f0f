/*
 * Carries a signing call's inputs together with the opened key store, its password and its entries
 * by alias, so a single object travels from the storage dialog to the key dialog and on to
 * signing.
 */
package kz.gov.quaberex.knca.basics.data.request;

import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import kz.gov.quaberex.knca.basics.data.AllowedStorage;
import kz.gov.quaberex.knca.basics.data.SignerParams;
import kz.gov.quaberex.provider.utils.model.SigningParams;
import kz.gov.quaberex.reference.KeyStoreEntry;
import lombok.Builder;
import lombok.Data;

/** A signing request, filled in by the storage and key dialogs. */
@Data
@Builder
public class SigningRequest implements LayerRequest {
    private List<AllowedStorage> allowedStorages;
    private String origin;
    /**
     * An array, so one request can carry several items, and the tests expect one signature per
     * item.
     */
    private String[] data;
    private SigningParams signingParams;
    private SignerParams signerParams;
    private Map<String, KeyStoreEntry> aliasToEntry;
    private KeyStore keyStore;
    private char[] password;
}
