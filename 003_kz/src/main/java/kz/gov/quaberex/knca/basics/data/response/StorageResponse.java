/*
 * Immutable and made through its builder, it hands back the opened storage's entries keyed by
 * alias.
 */
package kz.gov.quaberex.knca.basics.data.response;

import java.util.Map;

import kz.gov.quaberex.reference.KeyStoreEntry;
import lombok.Builder;
import lombok.Value;

/** The key entries of the opened storage, by alias. */
@Value
@Builder
public class StorageResponse extends LayerResponse {
    Map<String, KeyStoreEntry> aliasToEntry;
}
