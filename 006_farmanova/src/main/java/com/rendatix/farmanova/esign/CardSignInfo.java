/*
 * Holds what is needed to reach one card and sign with it. The detector fills in the library, slot
 * index and label, the PIN is set later and read lazily by the signer's token callback, and
 * destroyPin wipes it afterwards.
 */
package com.rendatix.farmanova.esign;

import java.security.KeyStore;

import javax.security.auth.DestroyFailedException;

/**
 * A signing card found in a reader: the PKCS#11 library that reaches it, its position among the
 * slots holding a token, and the PIN once the user gave it.
 */
public class CardSignInfo {
    private final String library;
    private final int slotListIndex;
    private final String tokenLabel;
    /**
     * Null until setPin is called. It is mutable because it is given after detection, and
     * getPassword on it throws once destroyPin has run.
     */
    private KeyStore.PasswordProtection pin;

    public CardSignInfo(String library, int slotListIndex, String tokenLabel) {
        this.library = library;
        this.slotListIndex = slotListIndex;
        this.tokenLabel = tokenLabel;
    }

    public String getLibrary() {
        return library;
    }

    public int getSlotListIndex() {
        return slotListIndex;
    }

    public String getTokenLabel() {
        return tokenLabel;
    }

    public KeyStore.PasswordProtection getPin() {
        return pin;
    }

    public void setPin(KeyStore.PasswordProtection pin) {
        this.pin = pin;
    }

    /**
     * Wipes the PIN from memory once it is no longer needed.
     */
    public void destroyPin() {
        // Without a PIN there is nothing to wipe, so the call does nothing.
        if (pin != null) {
            try {
                pin.destroy();
            } catch (DestroyFailedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
