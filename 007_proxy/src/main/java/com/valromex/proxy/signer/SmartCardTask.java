/*
 * Picks where the signer certificates come from and keeps that choice between calls.
 * askForTerminal first asks PC/SC for readers holding a card and takes the first one's name. When
 * there is none, it probes the PKCS#11 token instead. doGetSignerCertificates passes the stored
 * choice to SmartCardManager, so askForTerminal must run before it.
 */
package com.valromex.proxy.signer;

import com.valromex.proxy.signer.bean.CertificateWrapper;
import com.valromex.proxy.signer.bean.SmartCardManager;

import java.util.List;

import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the smart card: a PC/SC reader with a card in it, or, with no such reader, a token that
 * one of the PKCS#11 libraries reaches.
 */
public class SmartCardTask {

    public static final String PKCS11_TERMINAL = "PKCS#11";

    private static final Logger log = LoggerFactory.getLogger(SmartCardTask.class);

    /**
     * Null until askForTerminal runs, and set to null again when that call finds no card.
     */
    private String terminal;

    /**
     * @return the reader's name, or null when no card is found
     */
    public String askForTerminal() {
        try {
            List<CardTerminal> terminals = TerminalFactory.getDefault().terminals().list(CardTerminals.State.CARD_PRESENT);
            if (!terminals.isEmpty()) {
                return terminal = terminals.get(0).getName();
            }
        } catch (Exception e) {
            // A missing PC/SC service or an empty reader list is only logged at debug level, so
            // the PKCS#11 probe below still runs.
            log.debug("PC/SC: {}", e.getMessage());
        }
        try {
            SmartCardManager.INSTANCE.getSignerCertificates(PKCS11_TERMINAL);
            return terminal = PKCS11_TERMINAL;
        } catch (Exception e) {
            // The identity check accepts only the shared PIN_REQUIRED_EXCEPTION instance, meaning
            // the token answered but wants a PIN. That still counts as a found card, while any
            // other failure means no card.
            return terminal = e == SmartCardManager.PIN_REQUIRED_EXCEPTION ? PKCS11_TERMINAL : null;
        }
    }

    public List<CertificateWrapper> doGetSignerCertificates() throws Exception {
        return SmartCardManager.INSTANCE.getSignerCertificates(terminal);
    }
}
