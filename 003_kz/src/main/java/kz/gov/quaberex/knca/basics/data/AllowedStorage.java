/*
 * Abstract pairing of a Storage and its password, with Lombok accessors.
 */
package kz.gov.quaberex.knca.basics.data;

import kz.gov.quaberex.kalkan.Storage;

import lombok.Data;

@Data
public abstract class AllowedStorage {
    private Storage storage;
    private char[] password;
}
