/*
 * Probes slots 0, 1, 2 and so on, with a new SunPKCS11 provider for each, and stops at the first
 * index where configuring it or creating its keystore fails. Only a run of consecutive slots
 * starting at 0 is found. Nothing is loaded and no PIN is asked here.
 */
package com.rendatix.farmanova.esign;

import com.rendatix.farmanova.util.Logs;

import java.security.KeyStore;
import java.security.Provider;
import java.security.ProviderException;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the signing cards present through the PKCS#11 library named by the setting
 * farmanova.pkcs11.library.
 */
public class SmartCardDetector {
    public static final String LIBRARY_PROPERTY = "farmanova.pkcs11.library";

    private final Logs logger = Logs.getInstance();

    /**
     * @return one entry per slot that holds a token, empty when no library is set or no card is present
     */
    public List<CardSignInfo> readSaveListSmartCard() {
        List<CardSignInfo> cards = new ArrayList<>();
        String library = System.getProperty(LIBRARY_PROPERTY);
        if (library == null || library.isBlank()) {
            logger.warning("No se ha configurado la biblioteca PKCS#11 (" + LIBRARY_PROPERTY + ")");
            return cards;
        }
        for (int index = 0; ; index++) {
            try {
                // For index 1 the configuration reads "--name=farmanova-1", the library path and
                // "slotListIndex=1". The provider is created but never added to Security.
                Provider provider = Security.getProvider("SunPKCS11").configure(
                        "--name=farmanova-" + index + "\nlibrary=" + library + "\nslotListIndex=" + index);
                KeyStore.getInstance("PKCS11", provider);
                // The label stored is the provider's name, not a label read from the token.
                cards.add(new CardSignInfo(library, index, provider.getName()));
            } catch (ProviderException | java.security.KeyStoreException | IllegalArgumentException e) {
                // A failure is how the scan ends rather than an error, so it only gets a debug
                // line.
                logger.debug("No hay más tarjetas: " + e.getMessage());
                return cards;
            }
        }
    }
}
