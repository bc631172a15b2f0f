/*
 * Storage variant that also carries a mutable list of smartcards, starting empty.
 */
package kz.gov.quaberex.knca.basics.data;

import java.util.ArrayList;
import java.util.List;

import kz.gov.quaberex.kalkan.Storage;
import kz.gov.quaberex.kalkan.pcsc.Smartcard;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality ignores the inherited storage and password and compares only the smartcard list.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class SmartcardStorage extends AllowedStorage {
    private List<Smartcard> smartcards = new ArrayList<>();

    public SmartcardStorage(Storage storage) {
        this.setStorage(storage);
    }
}
