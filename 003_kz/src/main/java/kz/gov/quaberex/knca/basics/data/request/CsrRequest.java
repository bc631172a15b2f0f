/*
 * Mutable, builder-made request holding candidate storages and a default password, plus an
 * optional key store and selected storage.
 */
package kz.gov.quaberex.knca.basics.data.request;

import java.security.KeyStore;
import java.util.List;

import kz.gov.quaberex.knca.basics.data.AllowedStorage;

import lombok.Builder;
import lombok.Data;
import lombok.NonNull;

@Data
@Builder
public class CsrRequest implements LayerRequest {
    @NonNull private char[] defaultPassword;
    @NonNull private List<AllowedStorage> allowedStorages;
    private KeyStore keyStore;
    private AllowedStorage storage;
}
