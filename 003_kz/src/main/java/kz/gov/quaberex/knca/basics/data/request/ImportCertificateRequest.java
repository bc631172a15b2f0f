/*
 * Immutable request carrying candidate storages, a default password, an encryption key and
 * certificate strings for import.
 */
package kz.gov.quaberex.knca.basics.data.request;

import java.util.List;

import kz.gov.quaberex.knca.basics.data.AllowedStorage;

import lombok.Value;

@Value
public class ImportCertificateRequest implements LayerRequest {
    List<AllowedStorage> allowedStorages;
    String defaultPassword;
    String encryptionKey;
    List<String> certificates;
}
