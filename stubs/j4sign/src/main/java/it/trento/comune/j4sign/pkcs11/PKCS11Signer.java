/*
 * Stand-in for j4sign (it.trento.comune.j4sign, not served), the signing library of 022_it: only
 * the members 022_it calls. PKCS#11 goes through the IAIK-style wrapper over the JDK (xipki
 * sunpkcs11-wrapper), CMS and certificates through BouncyCastle.
 */
package it.trento.comune.j4sign.pkcs11;

import iaik.pkcs.pkcs11.DefaultInitializeArgs;
import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A PKCS#11 library: its readers (slots with a token), login, the card's certificates and raw signing. */
public class PKCS11Signer {

    private final Module module;
    private boolean finalized;
    private Session session;
    private Slot selectedSlot;
    private long mechanism = PKCS11Constants.CKM_RSA_PKCS;

    public PKCS11Signer(String cryptokiLib) throws IOException, TokenException {
        module = Module.getInstance(cryptokiLib);
        try {
            module.initialize(new DefaultInitializeArgs());
        } catch (PKCS11Exception e) {
            if (e.getErrorCode() != PKCS11Constants.CKR_CRYPTOKI_ALREADY_INITIALIZED) {
                throw e;
            }
        }
    }

    public boolean isLibFinalized() {
        return finalized;
    }

    public void libFinalize() throws TokenException {
        module.finalize(null);
        finalized = true;
    }

    /** The slots that hold an initialised token. */
    public List<Slot> getTokenSlots() throws TokenException {
        List<Slot> slots = new ArrayList<>();
        for (Slot slot : module.getSlotList(true)) {
            if (slot.getToken().getTokenInfo().isTokenInitialized()) {
                slots.add(slot);
            }
        }
        return slots;
    }

    /** The DER certificates of a token, with their CKA_ID (read without login). */
    public List<byte[][]> getCertificates(Slot slot) throws TokenException {
        Session reader = slot.getToken().openSession(true, false, null, null);
        try {
            List<byte[][]> certificates = new ArrayList<>();
            reader.findObjectsInit(new X509PublicKeyCertificate());
            for (PKCS11Object found : reader.findObjects(100)) {
                X509PublicKeyCertificate certificate = (X509PublicKeyCertificate) found;
                certificates.add(new byte[][] { certificate.getValue().getByteArrayValue(), certificate.getId().getByteArrayValue() });
            }
            reader.findObjectsFinal();
            return certificates;
        } finally {
            reader.closeSession();
        }
    }

    /** The token that openSession uses from then on. */
    public void selectToken(Slot slot) {
        this.selectedSlot = slot;
    }

    /** Opens a session on the selected token (else the first) and logs the user in. */
    public void openSession(char[] pin) throws TokenException {
        List<Slot> slots = getTokenSlots();
        if (slots.isEmpty()) {
            throw new PKCS11Exception(PKCS11Constants.CKR_TOKEN_NOT_PRESENT);
        }
        session = (selectedSlot != null ? selectedSlot : slots.get(0)).getToken().openSession(true, false, null, null);
        try {
            session.login(true, pin);
        } catch (PKCS11Exception e) {
            if (e.getErrorCode() != PKCS11Constants.CKR_USER_ALREADY_LOGGED_IN) {
                session.closeSession();
                session = null;
                throw e;
            }
        }
    }

    public void logout() throws PKCS11Exception {
        if (session != null) {
            try {
                session.logout();
            } catch (PKCS11Exception e) {
                throw e;
            } catch (TokenException e) {
                throw new PKCS11Exception(PKCS11Constants.CKR_GENERAL_ERROR);
            } finally {
                try {
                    session.closeSession();
                } catch (TokenException e) {
                    // already closed
                }
                session = null;
            }
        }
    }

    public void setMechanism(long mechanism) {
        this.mechanism = mechanism;
    }

    public long findSignatureKeyFromID(byte[] id) throws TokenException {
        PrivateKey template = new PrivateKey();
        template.getId().setByteArrayValue(id);
        return find(template);
    }

    public long findCertificateFromID(byte[] id) throws TokenException {
        X509PublicKeyCertificate template = new X509PublicKeyCertificate();
        template.getId().setByteArrayValue(id);
        return find(template);
    }

    private long find(PKCS11Object template) throws TokenException {
        session.findObjectsInit(template);
        try {
            PKCS11Object[] found = session.findObjects(1);
            return found.length == 0 ? -1 : found[0].getObjectHandle();
        } finally {
            session.findObjectsFinal();
        }
    }

    /** Signs the data in one C_Sign with the mechanism set (CKM_RSA_PKCS: the data is a DigestInfo). */
    public byte[] signDataSinglePart(long privateKeyHandle, byte[] data) throws TokenException {
        PrivateKey key = new PrivateKey();
        key.setObjectHandle(privateKeyHandle);
        session.signInit(Mechanism.get(mechanism), key);
        return session.sign(data);
    }

    public byte[] getDEREncodedCertificate(long certificateHandle) throws TokenException, IOException {
        return ((X509PublicKeyCertificate) PKCS11Object.getInstance(session, certificateHandle)).getValue().getByteArrayValue();
    }
}
