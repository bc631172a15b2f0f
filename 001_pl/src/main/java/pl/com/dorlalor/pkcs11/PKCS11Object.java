/*
 * Holds one process-wide handle on a native PKCS#11 module through the IAIK wrapper and runs token
 * operations against it. Callers set the library path, call init() to load and initialize the
 * module, then call readTokenList or readSlotsAndSelectOne to fill the shared token list. Every
 * token method goes through the same Module reference. The slot and PIN given to the setters are
 * read only by fixAttributes; unblockCard and the other operations take their slot and secrets as
 * arguments. deinit finalizes the module and clears the init flag, while clear also drops the
 * singleton so that the next getInstance builds a fresh object.
 */
package pl.com.dorlalor.pkcs11;

import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.Attribute;
import iaik.pkcs.pkcs11.wrapper.CK_ATTRIBUTE;
import iaik.pkcs.pkcs11.wrapper.CK_SESSION_INFO;
import iaik.pkcs.pkcs11.wrapper.CK_SLOT_INFO;
import iaik.pkcs.pkcs11.wrapper.CK_TOKEN_INFO;
import iaik.pkcs.pkcs11.wrapper.PKCS11;
import iaik.pkcs.pkcs11.wrapper.PKCS11Connector;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.pkcs11.exception.PKCS11OperationException;
import pl.com.dorlalor.pkcs11.exception.PKCS11OperationException.PKCS11ErrorCode;
import pl.com.dorlalor.utils.LogUtils;

/**
 * Klasa PKCS11Object obsługuje biblioteki PKCS#11
 */
public class PKCS11Object {

    private static final Logger log = LoggerFactory.getLogger(PKCS11Object.class);

    /**
     * Set back to null only by clear, so the next getInstance call creates a new object with an
     * empty path and no module.
     */
    private static PKCS11Object instance = null;
    private Module m_PKCS11IaikModule = null;
    /**
     * Path of the native library: init passes it both to System.load and to Module.getInstance,
     * and readTokenList checks it for a substring to decide the token order.
     */
    private String m_PKCS11Path = "";

    /**
     * True once the module is live, whether this object initialized it or the library reported it
     * was already initialized; it stops init from running twice and readTokenList from running
     * before init.
     */
    private Boolean m_wasInitialize = false;

    private char[] m_pin;
    private long m_SlotId;
    /**
     * Null until the first init call creates it; readTokenList clears it and refills it in slot
     * order.
     */
    private List<PKCSTokenData> m_tokens;

    private PKCS11Object() {
    }

    /**
     * Creates the instance on the first call, and again after clear has dropped it.
     */
    public static PKCS11Object getInstance() {
        if (instance == null) {
            instance = new PKCS11Object();
        }
        return instance;
    }

    /**
     * If you want use change card then you must set PIN
     *
     * @param pin
     */
    public void setPin(char[] pin) {

        this.m_pin = pin;
    }

    /**
     * If you want use change card then you must set slotId
     *
     * @param slotId
     */
    public void setSelectedSlot(long slotId) {

        this.m_SlotId = slotId;
    }

    public Boolean getWasInitialize() {
        return m_wasInitialize;
    }

    public String getPKCS11Path() {
        return m_PKCS11Path;
    }

    public void setPKCS11Path(String path) {
        log.debug("PKCS11Object.setPKCS11Path - set m_PKCS11Path=" + LogUtils.toString(path));
        m_PKCS11Path = path;
    }

    public List<PKCSTokenData> getTokens() {
        return m_tokens;
    }

    /**
     * Metoda ma za zadanie załadowanie biblioteki PKCS#11 oraz inicjalizację
     */
    public void init() throws PKCS11OperationException {

        log.debug("PKCS11Objec.init() - start");
        // A second call returns without reloading, so a changed path has no effect until deinit or
        // clear resets the flag.
        if (m_wasInitialize) {
            log.debug("PKCS11Objec.init() - was init");
            return;
        }
        // The list is created before loading, so after a failed init getTokens returns an empty
        // list, not null.
        m_tokens = new ArrayList<PKCSTokenData>();

        try {
            // Loading the file into the JVM first makes a missing or incompatible library fail
            // here as E_CONNECTING_TO_MODULE, before the wrapper module is created from the same
            // path.
            System.load(m_PKCS11Path);
        } catch (java.lang.UnsatisfiedLinkError ex) {
            log.error("PKCS11Objec.init() link exception while loading library: " + ex.getMessage());
            throw new PKCS11OperationException(PKCS11ErrorCode.E_CONNECTING_TO_MODULE, ex.getMessage());
        } catch (Exception e) {
            log.error("PKCS11Objec.init() exception while loading library: " + e.getMessage());
            throw new PKCS11OperationException(PKCS11ErrorCode.E_CONNECTING_TO_MODULE, e.getMessage());
        }

        try {

            PKCS11Connector.loadWrapperFromJar(false);
            m_PKCS11IaikModule = Module.getInstance(m_PKCS11Path);
            // Initialize the module
            m_PKCS11IaikModule.initialize(null);
            m_wasInitialize = true;
            log.debug("PKCS11Objec init() - PKCS11IaikModule initialization SUCCESED");

        } catch (PKCS11Exception ex) {
            // CKR_CRYPTOKI_ALREADY_INITIALIZED means the library is already live in this process,
            // so it counts as success and sets the flag; any other code becomes E_INITIALIZE.
            if (ex.getErrorCode() != PKCS11Constants.CKR_CRYPTOKI_ALREADY_INITIALIZED) {
                throw new PKCS11OperationException(PKCS11ErrorCode.E_INITIALIZE, ex.getMessage());
            } else {
                log.debug("PKCS11Objec init() - catch PKCS11Exception: cryptoki already initialized");
                m_wasInitialize = true;
            }
        } catch (TokenException tokenEx) {
            tokenEx.printStackTrace();
            log.error("PKCS11Objec.init() TokenException exception", tokenEx);
            throw new PKCS11OperationException(PKCS11ErrorCode.E_INITIALIZE, tokenEx.getMessage());
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
            log.error("PKCS11Objec.init() IOException exception ", ioEx);
            throw new PKCS11OperationException(PKCS11ErrorCode.E_CONNECTING_TO_MODULE, ioEx.getMessage());
        }
    }

    public void deinit() throws PKCS11OperationException {
        log.debug("PKCS11Objec.deinit() - start");
        // Finalize runs only when this object initialized or adopted the module. If finalize
        // throws, control leaves before the flag reset below, so m_wasInitialize stays true and
        // the module reference is kept.
        if ((m_PKCS11IaikModule != null) && (m_wasInitialize)) {
            try {
                m_PKCS11IaikModule.finalize(null);
                m_PKCS11IaikModule = null;
                log.debug("PKCS11Objec.deinit() - PKCS11IaikModule deinit SUCCESSED");
            } catch (TokenException tokenEx) {
                tokenEx.printStackTrace();
                log.error("PKCS11Objec.deinit() TokenException", tokenEx);
                throw new PKCS11OperationException(PKCS11ErrorCode.E_FINALIZE, tokenEx.getMessage());
            }
        }
        // Also reached when there is no module, so deinit on an uninitialized object only leaves
        // the flag false.
        m_wasInitialize = false;
    }

    /**
     * Unlike deinit, a finalize error is only logged, and the state is reset anyway, including the
     * singleton reference. A later getInstance therefore starts with a new object: no path,
     * module, token list, slot or PIN.
     */
    public void clear() {

        try {
            if (m_PKCS11IaikModule != null) {
                m_PKCS11IaikModule.finalize(null);
            }
        } catch (TokenException e) {
            log.error("PKCS11Objec.clear finalize exception: " + e.getMessage());
        }

        m_wasInitialize = false;
        m_PKCS11IaikModule = null;
        instance = null;
    }

    public void readTokenList() throws PKCS11OperationException {
        log.debug("PKCS11Objec.readTokenList() - start");
        if (!m_wasInitialize) {
            log.error("PKCS11Objec.readTokenList()) - PKCS11IaikModule wasn't init");
            throw new PKCS11OperationException(PKCS11ErrorCode.E_NO_INITIALIZE, "PKCS#11 object wasn't initialize");
        }

        // The list is emptied before any native call, so after a failure it is left empty or
        // partly filled.
        m_tokens.clear();
        CK_SLOT_INFO slotInfo = null;
        CK_TOKEN_INFO tokenInfo = null;
        long[] slots = null;

        try {
            // The true argument asks only for slots that have a token present.
            slots = m_PKCS11IaikModule.getPKCS11Module().C_GetSlotList(true);
            log.debug("PKCS11Objec.readTokenList() - found slots:  " + LogUtils.toString(slots.length));

            // An empty slot list is reported as E_NO_CARD. Slots whose token fails below are
            // skipped instead, so the list can still end up empty without an error.
            if (slots.length == 0) {
                throw new PKCS11OperationException(PKCS11ErrorCode.E_NO_CARD, "No card");
            }

            for (int i = 0; i < slots.length; i++) {
                slotInfo = m_PKCS11IaikModule.getPKCS11Module().C_GetSlotInfo(slots[i]);
                try {
                    tokenInfo = getTokenInfo(slots[i]);
                } catch (PKCS11Exception ex) {
                    // Unrecognized or absent tokens are skipped with continue. Any other error
                    // code aborts the whole scan and is rethrown, which ends in the outer catch as
                    // E_READ_TOKENS.
                    if (ex.getErrorCode() == PKCS11Constants.CKR_TOKEN_NOT_RECOGNIZED) {
                        log.debug("PKCS11Objec.readTokenList() - Token not recognized, slot : " + i);
                        continue;
                    } else if (ex.getErrorCode() == PKCS11Constants.CKR_TOKEN_NOT_PRESENT) {
                        log.debug("PKCS11Objec.readTokenList() - Token not present:  " + i);
                        continue;
                    } else {
                        throw ex;
                    }
                }

                PKCSTokenData tokenData = new PKCSTokenData();
                tokenData.setSlot(slots[i]);
                tokenData.setFlags(tokenInfo.flags);
                // Reader name and label are built from the char arrays as they are, so fixed-width
                // padding stays in the strings.
                tokenData.setReaderName(new String(slotInfo.slotDescription));
                tokenData.setLabel(new String(tokenInfo.label));

                String snString = new String(tokenInfo.serialNumber);
                // A blank serial is replaced by a placeholder, while a non-blank one is stored
                // untrimmed; unblockCard trims it before comparing.
                tokenData.setSN((snString.trim().isEmpty()) ? "<brak>" : snString);

                log.debug("PKCS11Objec.readTokenList() - read token: " + tokenData.getDescription());
                m_tokens.add(tokenData);
            }
            // jesli token to E-dowod zmien liste tak, żeby AUT znajdywał się jako pierwszy
            if (m_PKCS11Path.contains("e-dowod-pkcs11-")) {
                PKCSTokenData token = m_tokens.stream().filter(t -> t.getLabel().contains("Authorization"))
                        .findFirst().orElse(null);
                if (m_tokens.remove(token)) {
                    m_tokens.add(0, token);
                }
            }

        } catch (PKCS11Exception ex) {
            ex.printStackTrace();
            log.error("PKCS11Objec.readTokenList() catch PKCS11Exception", ex);
            throw new PKCS11OperationException(PKCS11ErrorCode.E_READ_TOKENS, ex.getMessage());
        }
    }

    /**
     * A fresh template with the four settable flags true, applied to the private key in
     * fixAttributes. ALWAYS_SENSITIVE and NEVER_EXTRACTABLE are read-only and are not applied.
     */
    private CK_ATTRIBUTE[] requiredCkAttributes() {

        // Each call builds new attribute objects, so one call never shares a template with
        // another.
        CK_ATTRIBUTE c_sens = new CK_ATTRIBUTE();
        c_sens.type = Attribute.SENSITIVE;
        c_sens.pValue = true;

        CK_ATTRIBUTE c_dec = new CK_ATTRIBUTE();
        c_dec.type = Attribute.DECRYPT;
        c_dec.pValue = true;

        CK_ATTRIBUTE c_sig = new CK_ATTRIBUTE();
        c_sig.type = Attribute.SIGN;
        c_sig.pValue = true;

        CK_ATTRIBUTE c_unwrap = new CK_ATTRIBUTE();
        c_unwrap.type = Attribute.UNWRAP;
        c_unwrap.pValue = true;

        CK_ATTRIBUTE[] ck_attributes = {c_sens, c_sig, c_dec, c_unwrap};
        return ck_attributes;
    }

    /**
     * Needs init(), setSelectedSlot and setPin first. It logs in as user, finds the certificate
     * whose CKA_LABEL equals the UTF-8 bytes of alias, and takes its CKA_ID. It then applies
     * requiredCkAttributes to the private key with the same CKA_ID. A failure is thrown on as a
     * RuntimeException after the session is closed.
     */
    public void fixAttributes(String alias) {

        // Throws NullPointerException here if init has not run, because the module reference is
        // still null.
        PKCS11 pkcs11Module = m_PKCS11IaikModule.getPKCS11Module();
        long session = 0;

        try {

            // The PIN is passed as the application argument of C_OpenSession as well as to
            // C_Login.
            session = pkcs11Module.C_OpenSession(m_SlotId, PKCS11Constants.CKF_SERIAL_SESSION
                    | PKCS11Constants.CKF_RW_SESSION, m_pin, null);

            pkcs11Module.C_Login(session, PKCS11Constants.CKU_USER, m_pin, false);

            //searching for an id of a certificate with the given alias
            CK_ATTRIBUTE c_certType = new CK_ATTRIBUTE();
            c_certType.type = Attribute.CLASS;
            c_certType.pValue = PKCS11Constants.CKO_CERTIFICATE;

            CK_ATTRIBUTE c_label = new CK_ATTRIBUTE();
            c_label.type = Attribute.LABEL;
            c_label.pValue = alias.getBytes(StandardCharsets.UTF_8);


            CK_ATTRIBUTE[] certFilter = { c_certType, c_label };
            pkcs11Module.C_FindObjectsInit(session, certFilter, true);
            // At most 100 handles are read. Exactly one certificate must match, so a missing label
            // or a repeated one fails with CKR_ARGUMENTS_BAD.
            long[] ret = pkcs11Module.C_FindObjects(session, 100);
            pkcs11Module.C_FindObjectsFinal(session);
            if (ret.length != 1) {
                throw new PKCS11Exception(PKCS11Constants.CKR_ARGUMENTS_BAD);
            }
            CK_ATTRIBUTE c_keyId = new CK_ATTRIBUTE();
            c_keyId.type = Attribute.ID;
            CK_ATTRIBUTE[] keyIdBuff = {c_keyId};
            // C_GetAttributeValue fills the bare CKA_ID template, and that filled attribute then
            // serves directly as the key search filter.
            pkcs11Module.C_GetAttributeValue(session, ret[0], keyIdBuff, true);
            c_keyId = keyIdBuff[0];


            //searching for a key with the same id
            CK_ATTRIBUTE c_keyType = new CK_ATTRIBUTE();
            c_keyType.type = Attribute.CLASS;
            c_keyType.pValue = PKCS11Constants.CKO_PRIVATE_KEY;

            CK_ATTRIBUTE[] keyFilter = {c_keyType, c_keyId};

            pkcs11Module.C_FindObjectsInit(session, keyFilter, true);
            long[] retkey = pkcs11Module.C_FindObjects(session, 100);
            pkcs11Module.C_FindObjectsFinal(session);
            // Exactly one private key must carry that ID; otherwise the same CKR_ARGUMENTS_BAD
            // path is taken.
            if (retkey.length != 1) {
                throw new PKCS11Exception(PKCS11Constants.CKR_ARGUMENTS_BAD);
            }

            CK_ATTRIBUTE[] ck_attributes = requiredCkAttributes();

            pkcs11Module.C_SetAttributeValue(session, retkey[0], ck_attributes, true);

            // log out
            pkcs11Module.C_Logout(session);

            // close session
            pkcs11Module.C_CloseSession(session);
            log.debug("Session with the token closed");

        } catch (PKCS11Exception e) {
            e.printStackTrace();
            // session is still 0 if C_OpenSession failed, so cleanup is skipped. Otherwise logout
            // and close are each tried and only logged, so a cleanup error never replaces the
            // original one.
            if (session != 0) {
                try {
                    pkcs11Module.C_Logout(session);
                } catch (PKCS11Exception ex) {
                    log.warn("fixAttributes C_Logout: " + ex.getMessage());
                }
                try {
                    pkcs11Module.C_CloseSession(session);
                } catch (PKCS11Exception ex) {
                    log.warn("fixAttributes C_CloseSession: " + ex.getMessage());
                }
            }
            // Wrapped as an unchecked exception, which is why the method declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the token list, lets PKCS11Helper.selectCard pick a token, and resets its user PIN
     * with the PUK only when that token's trimmed serial equals sn. Every failure, including a
     * wrong device, is rethrown as E_CONNECTING_TO_MODULE, keeping only the message.
     */
    public void unblockCard(String newPin, String puk, String sn) throws PKCS11OperationException {

        try {
            // Error texts come from the Locale.lang resource bundle.
            ResourceBundle bundle = ResourceBundle.getBundle("Locale.lang");
            PKCSTokenData tokenData;

            tokenData = readSlotsAndSelectOne();

            // sn must be non-null. The stored serial may carry padding, so it is trimmed, while sn
            // is compared exactly as given.
            if (!sn.equals(tokenData.getSN().trim())) {
                throw new PKCS11OperationException(
                        PKCS11ErrorCode.E_CONNECTING_TO_MODULE,
                        bundle.getString("PKCS11.wrongdevice")+"(" + tokenData.getSN().trim() + "), " +
                                bundle.getString("PKCS11.expected")+" : " + sn);
            }

            loginAndInitPin(tokenData.getSlot(), newPin.toCharArray(), puk.toCharArray());

        } catch (PKCS11Exception | PKCS11OperationException e) {
            log.error("Exception occured " + e.getMessage());
            throw new PKCS11OperationException(PKCS11ErrorCode.E_CONNECTING_TO_MODULE, e.getMessage());
        }

        log.debug("PKCS11Lib unblockCard() result OK");
    }

    /**
     * Refreshes the shared token list and returns the token chosen by PKCS11Helper.selectCard. If
     * the scan finds no usable token, it throws E_NO_CARD.
     */
    public PKCSTokenData readSlotsAndSelectOne() throws PKCS11OperationException {

        PKCSTokenData tokenData;

        readTokenList();
        if (m_tokens.size() > 0) {
            //wybierz karte ze wsposród kart znajdujacych się w urządzeniu

           tokenData  = PKCS11Helper.selectCard(m_tokens);
        } else {
            throw new PKCS11OperationException(PKCS11ErrorCode.E_NO_CARD);
        }

        return tokenData;

    }

    /**
     * Logs in as security officer with puk and sets the user PIN to pin through C_InitPIN. Other
     * sessions on the slot are closed first, and a failure there is only logged.
     */
    public void loginAndInitPin(long SlotIndex, char[]pin,char[]puk) throws PKCS11Exception {

        PKCS11 pkcs11Module = m_PKCS11IaikModule.getPKCS11Module();
        long session = 0;

        try {
            log.debug("Try to close all sessions - slot " + SlotIndex);
            try{
                pkcs11Module.C_CloseAllSessions(SlotIndex);
                log.debug("Try to PKCS11Lib C_OpenSession()");
            }catch (PKCS11Exception e){
                log.warn("C_OpenSession() - thrown exception :" + e.getMessage());
            }

            // puk is also passed as the application argument of the session.
            session = pkcs11Module.C_OpenSession(SlotIndex, PKCS11Constants.CKF_SERIAL_SESSION |
                    PKCS11Constants.CKF_RW_SESSION, puk, null);

            log.debug("PKCS11Lib C_OpenSession() session id: "+session);
            pkcs11Module.C_Login(session, PKCS11Constants.CKU_SO, puk, false);

            log.debug("Logged into the token");


            log.debug("Get session info");
            // Session info is read only so that it can be logged.
            CK_SESSION_INFO temp = pkcs11Module.C_GetSessionInfo(session);
            log.debug("Get session info return :" + temp.toString());


            pkcs11Module.C_InitPIN(session, pin, false);
            log.debug("New PIN set");

            // log out
            pkcs11Module.C_Logout(session);

            // close session
            pkcs11Module.C_CloseSession(session);
            log.debug("Session with the token closed");

        } catch (PKCS11Exception e) {
            log.debug("Get session info");
            // On failure the session state is logged before the original exception is rethrown.
            CK_SESSION_INFO temp = pkcs11Module.C_GetSessionInfo(session);
            log.debug("Get session info return :" + temp.toString());

            throw e;
        }
    }

    /**
     * Closes all sessions on the slot, logging any failure, then initializes the token with puk as
     * the security officer PIN and tokenLabel as its new label.
     */
    public void initToken(long SlotIndex,char[]puk, char[]tokenLabel) throws PKCS11Exception {

        try {
            m_PKCS11IaikModule.getPKCS11Module().C_CloseAllSessions(SlotIndex);
        }catch (PKCS11Exception e){
            log.warn("initToken C_CloseAllSessions:" + e.getMessage());
        }
        m_PKCS11IaikModule.getPKCS11Module().C_InitToken(SlotIndex, puk, tokenLabel, false);
    }

    /**
     * Opens a session without login and searches for a certificate object whose CKA_VALUE equals
     * crt byte for byte. Returns true when at least one handle comes back.
     */
    public boolean certificateIsOnToken(byte[] crt, long slotId) throws PKCS11Exception {

        boolean result = false;

        CK_ATTRIBUTE oTemplate[];
        // Use this to search for a X.509 certificate
        oTemplate = new CK_ATTRIBUTE[] {
                new CK_ATTRIBUTE(),
                null};
        // Set search class to CKO_CERTIFICATE
        oTemplate[0].type = PKCS11Constants.CKA_CLASS;
        oTemplate[0].pValue = Long.valueOf(PKCS11Constants.CKO_CERTIFICATE);
        // Match the encoded certificate bytes
        oTemplate[1] = new CK_ATTRIBUTE();
        oTemplate[1].type = PKCS11Constants.CKA_VALUE;
        oTemplate[1].pValue = (Object)crt;

        long lSession = 0;
        lSession = m_PKCS11IaikModule.getPKCS11Module().C_OpenSession(slotId, PKCS11Constants.CKF_SERIAL_SESSION
                | PKCS11Constants.CKF_RW_SESSION, null, null);
        m_PKCS11IaikModule.getPKCS11Module().C_FindObjectsInit(lSession, oTemplate, false);

        // Object handles
        long[] objectHandles = m_PKCS11IaikModule.getPKCS11Module().C_FindObjects(lSession, 100);

        // Fetching up to 100 handles is enough, since any non-empty result means the certificate
        // is present.
        if (objectHandles.length != 0) {
            result = true;
        }
        m_PKCS11IaikModule.getPKCS11Module().C_FindObjectsFinal(lSession);

        m_PKCS11IaikModule.getPKCS11Module().C_CloseSession(lSession);

        return result;
    }


    /**
     * readTokenList relies on the PKCS11Exception error codes from this call to skip slots it
     * cannot use.
     */
    public CK_TOKEN_INFO getTokenInfo(long slotId) throws PKCS11Exception {
        return m_PKCS11IaikModule.getPKCS11Module().C_GetTokenInfo(slotId);
    }
}
