/*
 * Marks a Storage as an allowed file-based kind by storing it through the inherited setter when
 * constructed.
 */
package kz.gov.quaberex.knca.basics.data;

import kz.gov.quaberex.kalkan.Storage;

import lombok.EqualsAndHashCode;
import lombok.Data;

@EqualsAndHashCode(callSuper = false)
@Data
public class FileStorage extends AllowedStorage {

    public FileStorage(Storage storage) {
        this.setStorage(storage);
    }
}
