/*
 * Finds signing certificates on a smart card by probing known PKCS#11 library files and slots
 * through SunPKCS11, falling back to the Windows-MY keystore, and produces CAdES baseline-B CMS
 * signatures with DSS. getSignerCertificates must run first: it caches the certificate list in the
 * static CertWrapperList and records the working library and slot and the usingMSCAPI flag, which
 * the signing and login methods then read to pick where the private key comes from. Each signature
 * asks DSS for the bytes to be signed, signs them with a JCA Signature on the chosen provider, and
 * hands the raw value back to DSS to build the CMS. Login checks the PIN by loading the PKCS#11
 * keystore and reprompts through a Swing dialog for up to three tries.
 */
package com.valromex.proxy.signer.bean;

import com.valromex.proxy.MainForm;
import com.valromex.proxy.signer.misc.Environment;

import eu.europa.esig.dss.cades.CAdESSignatureParameters;
import eu.europa.esig.dss.cades.signature.CAdESService;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.SignerLocation;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.DSSUtils;
import eu.europa.esig.dss.spi.validation.CommonCertificateVerifier;

import java.awt.GridLayout;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Eager singleton reached through INSTANCE; the private constructor keeps it the only instance.
 * All card state lives in its fields except the certificate cache, which is static.
 */
public class SmartCardManager {

    private final Logger logger = LoggerFactory.getLogger(SmartCardManager.class);

    /**
     * Cache of discovered certificates. Once non-null, getSignerCertificates returns it without
     * touching the card, so a later terminal or PIN argument has no effect; nothing in this class
     * clears it.
     */
    public static List<CertificateWrapper> CertWrapperList;
    /**
     * Created during class initialization, after the static fields above it and before the static
     * block that sets the smartcardio library property.
     */
    public final static SmartCardManager INSTANCE = new SmartCardManager();

    /**
     * Shared exception instances: callers such as signFile compare them by identity (ex ==
     * PIN_INCORRECT_EXCEPTION), so they must be thrown as-is and never wrapped. Their stack traces
     * point to class initialization, not to where they are thrown.
     */
    public static final Exception NO_SMARTCARD_FOUND_EXCEPTION = new Exception("Bilgisayarınıza takılı hiçbir akıllı kart bulunamadı.");
    public static final Exception DRIVER_EXCEPTION = new Exception("Akıllı kart sürücüsü kurulu değil.");
    public static final Exception CARD_RECONNECT_EXCEPTION = new Exception("Akıllı kart okunamadı...");
    public static final Exception USER_CANCELLED_EXCEPTION = new Exception("İşlem iptal edildi");
    public static final Exception NO_CERTIFICATE_FOUND_EXCEPTION = new Exception("Sistemize takılı akıllı kart içinde Nitelikli Elektronik Sertifika bulunamadı...");
    public static final Exception PIN_INCORRECT_EXCEPTION = new Exception("Hatalı Pin");
    public static final Exception PIN_REQUIRED_EXCEPTION = new Exception("E-imza PIN'i gerekli");

    private String lastTriedTerminal;
    /**
     * True when certificates came from Windows-MY, or after signFile gave up on PKCS#11; it routes
     * signCAdES and login to the MSCAPI path. It is reset to false only at the start of an
     * uncached getSignerCertificates.
     */
    private boolean usingMSCAPI = false;
    /**
     * Library, provider name and slot index where getSignerCertificates first found key-entry
     * certificates; getPkcs11Provider reuses them. A null library means it falls back to slot 0 of
     * the first library file that exists.
     */
    private String activePkcs11Lib = null;
    private String activePkcs11Name = null;
    private int activeSlot = 0;
    /**
     * Non-null only while sign() runs; applySignerLocation copies it into the signer location of
     * the signature.
     */
    private String signerLocationCountry = null; // login sign'da security_token ülke kodu taşır
    /**
     * Set only after a PKCS#11 keystore load with this PIN succeeds, so smartCardLoginRecursive
     * can tell whether a retyped PIN was the one that worked before saving it.
     */
    private String verifiedLoginPin = null; // kartta en son doğrulanan login PIN'i

    static {
        // Points the JDK smartcardio provider at the platform PC/SC library. It is set in the
        // static initializer so it is in place before anything in this class runs; on Windows the
        // JDK default is left alone.
        if (Environment.isLinux()) {
            System.setProperty("sun.security.smartcardio.library", "libpcsclite.so");
        } else if (Environment.isMac()) {
            System.setProperty("sun.security.smartcardio.library", "/System/Library/Frameworks/PCSC.framework/PCSC");
        }
    }
    // ── PKCS11 Kütüphane Listeleri ──────────────────────────

    private static final String[][] PKCS11_LIBS_WINDOWS = {
        {"eTPKCS11", "C:/Windows/System32/eTPKCS11.dll"},
        {"akisp11",  "C:/Windows/System32/akisp11.dll"},
        {"aetpkss1", "C:/Windows/System32/aetpkss1.dll"},
        {"iidp11",   "C:/Windows/System32/iidp11.dll"}
    };

    /**
     * Pairs of {provider name, library path}, probed in order. A name may repeat because the same
     * driver can be installed in several places, and paths that do not exist are skipped by the
     * callers.
     */
    private static final String[][] PKCS11_LIBS_MAC = {
        {"akisp11",  "/usr/local/lib/akisp11.dylib"},
        {"akisp11",  "/Library/Frameworks/akisp11.framework/Versions/A/akisp11"},
        {"eTPKCS11", "/usr/local/lib/libeTPkcs11.dylib"},
        {"eTPKCS11", "/Library/Frameworks/eTPKCS11.framework/Versions/A/eTPKCS11"},
        {"aetpkss1", "/usr/local/lib/aetpkss1.dylib"},
        {"iidp11",   "/usr/local/lib/iidp11.dylib"},
        {"akis",     "/usr/local/lib/libakisp11.dylib"},
        {"akis",     "/usr/local/lib/libakis-1.dylib"}
    };

    /**
     * Picks the Mac list when Environment.isMac is set and the Windows list on every other OS,
     * Linux included. A library named in the proxy.pkcs11.library property is put first under the
     * name "pkcs11". Example: on Linux with that property set to /usr/lib/x.so the result is
     * [{"pkcs11","/usr/lib/x.so"}, then the four Windows entries], and the Windows paths are then
     * skipped because the files do not exist.
     */
    private static String[][] getPkcs11Libs() {
        String[][] libs = Environment.isMac ? PKCS11_LIBS_MAC : PKCS11_LIBS_WINDOWS;
        // Ayar: proxy.pkcs11.library listeye başka bir PKCS11 kütüphanesi ekler (ör. Linux'ta).
        String library = System.getProperty("proxy.pkcs11.library");
        // Returns the shared static array itself; callers only read it.
        if (library == null) return libs;
        List<String[]> withSetting = new ArrayList<String[]>();
        withSetting.add(new String[]{"pkcs11", library});
        withSetting.addAll(java.util.Arrays.asList(libs));
        return withSetting.toArray(new String[0][]);
    }

    private SmartCardManager() {
    }

    public void initialize() {
    }

    // ── Sertifika Listesi Okuma ─────────────────────────────

    public synchronized List<CertificateWrapper> getSignerCertificates(String terminal) throws Exception {
        // A null PIN makes the keystore load without a login.
        return getSignerCertificates(terminal, null);
    }

    /**
     * Scans libraries in getPkcs11Libs order and, for each, slot indexes 0 to 9. It returns and
     * caches the first slot whose keystore holds key entries with X.509 certificates. Failing
     * that, it throws PIN_INCORRECT, PIN_REQUIRED or NO_CERTIFICATE_FOUND, or returns the
     * Windows-MY certificates.
     */
    public synchronized List<CertificateWrapper> getSignerCertificates(String terminal, String pin) throws Exception {
        // Checked before any state is reset, so a cached MSCAPI or PKCS#11 result keeps its
        // usingMSCAPI and active-slot values.
        if (CertWrapperList != null) {
            return CertWrapperList;
        }

        // Clear what a previous scan recorded, so the signing paths only see the library and slot
        // found by this scan.
        lastTriedTerminal = terminal;
        usingMSCAPI = false;
        activePkcs11Lib = null;
        activePkcs11Name = null;
        activeSlot = 0;
        // An empty PIN counts as no PIN. Only a non-null pinChars lets a login failure stop the
        // scan with PIN_INCORRECT_EXCEPTION.
        final char[] pinChars = (pin == null || pin.isEmpty()) ? null : pin.toCharArray();
        logger.info("Akıllı karta erişiliyor (terminal={}, pin={})", terminal, pinChars != null ? "var" : "yok");

        // Önce PKCS11, bulunamazsa MSCAPI (Windows) veya hata fırlat.
        // Tüm slot'ları tara: ilk slot boş olabilir (örn. depolama slotu), imza
        // sertifikası sonraki slot'larda olabilir.
        List<CertificateWrapper> discovered = new ArrayList<CertificateWrapper>();
        boolean pkcs11TokenPresent = false;
        for (String[] libInfo : getPkcs11Libs()) {
            String name = libInfo[0];
            String lib = libInfo[1];
            // A library file that is not installed is skipped without creating a provider.
            if (!Files.exists(Paths.get(lib))) continue;
            // Each slot index becomes the slotListIndex of a fresh SunPKCS11 configuration. If the
            // provider cannot be built for that index (an empty or missing slot), the loop moves
            // on to the next index.
            for (int slot = 0; slot < 10; slot++) {
                Provider pkcs11Provider;
                try {
                    // configure is given the path of a temporary config file holding name, library
                    // and slotListIndex. The file is deleted once the provider exists.
                    Path cfg = Files.createTempFile("pkcs11-", ".cfg");
                    Files.write(cfg, ("name=" + name + "\nlibrary=" + lib + "\nslotListIndex=" + slot + "\n")
                            .getBytes(StandardCharsets.UTF_8));
                    // If the JRE has no SunPKCS11 provider, the resulting exception is caught
                    // below and every slot is skipped.
                    Provider sunProvider = Security.getProvider("SunPKCS11");
                    pkcs11Provider = sunProvider.configure(cfg.toString());
                    Files.deleteIfExists(cfg);
                } catch (Exception ce) {
                    logger.debug("{} slot={} provider oluşturulamadı (boş slot): {}", name, slot, ce.getMessage());
                    continue;
                }
                try {
                    logger.debug("PKCS11 deneniyor: {} slot={}", lib, slot);
                    KeyStore ks = KeyStore.getInstance("PKCS11", pkcs11Provider);
                    // PIN verilmemişse null ile yüklenir
                    ks.load(null, pinChars);
                    Enumeration<String> aliases = ks.aliases();
                    List<X509Certificate> certs = new ArrayList<X509Certificate>();
                    while (aliases.hasMoreElements()) {
                        String alias = aliases.nextElement();
                        // Only aliases with a private key count; certificate-only entries such as
                        // CA certificates on the card are ignored.
                        if (ks.isKeyEntry(alias)) {
                            Certificate cert = ks.getCertificate(alias);
                            if (cert instanceof X509Certificate) {
                                certs.add((X509Certificate) cert);
                            }
                        }
                    }
                    // Set once the token answers a keystore load, even when it has no key entries,
                    // so a PIN-less scan that finds nothing can ask for a PIN later.
                    pkcs11TokenPresent = true;
                    if (certs.isEmpty()) continue; // bu slot boş, sonrakine bak
                    // wrapCertificates may drop expired certificates. discovered holds only this
                    // slot's certificates, since the method returns just below, so containsCert
                    // only removes duplicates within one slot. If every certificate of a slot with
                    // several certificates has expired, an empty list is returned and cached.
                    for (CertificateWrapper cw : wrapCertificates(certs)) {
                        if (containsCert(discovered, cw.getCertificate())) continue;
                        cw.setPkcs11Source(name, lib, slot);
                        discovered.add(cw);
                    }
                    // Bu slot imzalamada kullanılacak.
                    activePkcs11Lib = lib;
                    activePkcs11Name = name;
                    activeSlot = slot;
                    logger.info("{} slot={} ile {} sertifika bulundu", name, slot, certs.size());
                    CertWrapperList = discovered;
                    return CertWrapperList;
                } catch (Exception e) {
                    // PKCS#11 error codes can sit deep in the cause chain, so the messages of all
                    // causes are searched.
                    String msg = collectMessages(e);
                    logger.debug("{} slot={} başarısız: {}", name, slot, msg);
                    // A missing token does not mark a card as present, so an empty reader leads to
                    // the MSCAPI fallback rather than a PIN request.
                    if (isTokenNotPresent(msg)) continue; // boş slot: sonrakine bak
                    pkcs11TokenPresent = true; // kart okuyucuda takılı ama login başarısız
                    // Hatalı PIN: kart doğru ama PIN yanlış. Diğer tüm slot/lib
                    // denemeleri aynı PIN'i kullandığı için boşa gitmesin diye
                    // burada durup sonucu üst katmandan kullanıcıya gösterelim.
                    if (pinChars != null && isPinIncorrect(msg)) {
                        logger.warn("Hatalı PIN ({} slot={}); işlem durduruldu.", name, slot);
                        throw PIN_INCORRECT_EXCEPTION;
                    }
                }
            }
        }

        if (!discovered.isEmpty()) {
            CertWrapperList = discovered;
            logger.info("Toplam {} imza sertifikası keşfedildi", discovered.size());
            return CertWrapperList;
        }

        // The card answered but nothing could be read without a login. PIN_REQUIRED lets a caller
        // retry with a PIN instead of being told there is no certificate.
        if (pkcs11TokenPresent && pinChars == null) {
            logger.info("Kart bulundu ancak sertifikalar PIN olmadan okunamıyor; PIN istenecek.");
            throw PIN_REQUIRED_EXCEPTION;
        }

        // PKCS11'de imza sertifikası yoksa macOS dışında MSCAPI (Windows-MY) denenir
        if (pkcs11TokenPresent) {
            logger.info("PKCS11 kartında imza sertifikası bulunamadı; MSCAPI (Windows-MY) deneniyor...");
        } else {
            logger.error("Takılı PKCS11 akıllı kartı bulunamadı");
        }
        // On non-Windows systems other than macOS, the Windows-MY keystore type does not exist;
        // getInstance then throws, the error is logged here, and NO_CERTIFICATE_FOUND follows.
        if (!Environment.isMac) {
            logger.info("MSCAPI (Windows-MY) deneniyor...");
            try {
                List<CertificateWrapper> mscapiCerts = getCertificatesFromMSCAPI();
                // getCertificatesFromMSCAPI has already cached the list. A null or empty result
                // falls through to NO_CERTIFICATE_FOUND_EXCEPTION.
                if (mscapiCerts != null && !mscapiCerts.isEmpty()) {
                    // Routes later signing and login calls to Windows-MY.
                    usingMSCAPI = true;
                    return mscapiCerts;
                }
            } catch (Exception ex) {
                logger.error("MSCAPI de başarısız: {}", ex.getMessage());
            }
        } else {
            logger.error("macOS: PKCS11 kütüphaneleriyle iletişim kurulamadı. Akis/AKGüven sürücüsünün kurulu olduğundan emin olun.");
            logger.error("Aranan kütüphane yolları:");
            for (String[] libInfo : getPkcs11Libs()) {
                logger.error("  {} -> {} (exists: {})", libInfo[0], libInfo[1], Files.exists(Paths.get(libInfo[1])));
            }
        }

        throw NO_CERTIFICATE_FOUND_EXCEPTION;
    }

    /**
     * Joins the messages of the throwable and its causes, outermost first, each followed by " | ".
     * Example: an exception "login failed" caused by one with message "CKR_PIN_INCORRECT" gives
     * "login failed | CKR_PIN_INCORRECT | ". The self-cause check stops a chain whose cause is
     * itself. The result is never null, only empty when no message exists.
     */
    private static String collectMessages(Throwable t) {
        StringBuilder sb = new StringBuilder();
        Throwable c = t;
        while (c != null) {
            if (c.getMessage() != null) sb.append(c.getMessage()).append(" | ");
            if (c.getCause() == c) break;
            c = c.getCause();
        }
        return sb.toString();
    }

    /**
     * Substring checks on the joined messages. "Initialization failed" is also treated as an empty
     * slot, so the scan moves on without marking a card as present.
     */
    private static boolean isTokenNotPresent(String msg) {
        if (msg == null) return false;
        return msg.contains("CKR_TOKEN_NOT_PRESENT") || msg.contains("token not present") ||
                msg.contains("CKR_SLOT_ID_INVALID") || msg.contains("Initialization failed");
    }

    /** Mesajda gerçek PIN yanlış hatası var mı? (token-not-present / başlatma hatalarını dışarıda tut) */
    private static boolean isPinIncorrect(String msg) {
        // Length-range, locked and expired PIN codes count as a PIN failure too, so the scan stops
        // for them instead of retrying other slots.
        if (msg == null) return false;
        return msg.contains("CKR_PIN_INCORRECT") || msg.contains("CKR_PIN_LEN_RANGE")
                || msg.contains("CKR_PIN_LOCKED") || msg.contains("CKR_PIN_EXPIRED")
                || msg.contains("Hatalı PIN");
    }

    /**
     * Collects key-entry X.509 certificates from Windows-MY that pass isUsableSigningCertificate.
     * As a side effect it caches them in CertWrapperList. It returns null, not an empty list, when
     * none qualify.
     */
    private List<CertificateWrapper> getCertificatesFromMSCAPI() throws Exception {
        KeyStore ks = KeyStore.getInstance("Windows-MY");
        ks.load(null, null);
        List<X509Certificate> certs = new ArrayList<X509Certificate>();
        Enumeration<String> aliases = ks.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (ks.isKeyEntry(alias)) {
                Certificate cert = ks.getCertificate(alias);
                if (cert instanceof X509Certificate) {
                    X509Certificate cs = (X509Certificate) cert;
                    if (!isUsableSigningCertificate(cs)) {
                        logger.info("MSCAPI sertifikası imza için uygun değil, atlanıyor: {}",
                                cs.getSubjectDN().getName());
                        continue;
                    }
                    certs.add(cs);
                    logger.info("MSCAPI sertifika: {} ({})", cs.getSubjectDN().getName(), alias);
                }
            }
        }
        if (!certs.isEmpty()) {
            CertWrapperList = wrapCertificates(certs);
            logger.info("MSCAPI ile {} uygun imza sertifikası bulundu", certs.size());
            return CertWrapperList;
        }
        return null;
    }

    /**
     * Rejects a certificate whose upper-cased issuer plus subject contains any of the listed
     * marker words. It then requires key-usage bit 0 (digitalSignature) or bit 1 (nonRepudiation).
     * Example: a key usage with only keyEncipherment (bit 2) gives false, and a certificate with
     * no key-usage extension (getKeyUsage returns null) is accepted.
     */
    private boolean isUsableSigningCertificate(X509Certificate x) {
        String issuer = String.valueOf(x.getIssuerX500Principal().getName());
        String subject = String.valueOf(x.getSubjectX500Principal().getName());
        String all = (issuer + " " + subject).toUpperCase();

        if (all.contains("DO_NOT_TRUST") || all.contains("FIDDLER") ||
                all.contains("CHARLES") || all.contains("BURP") || all.contains("LOCALHOST")) {
            return false;
        }

        boolean[] ku = x.getKeyUsage();
        if (ku != null) {
            boolean canSign = ku[0] || ku[1];
            if (!canSign) return false;
        }
        return true;
    }

    /**
     * X509Certificate.equals compares encoded forms, so two separately loaded copies of the same
     * certificate match.
     */
    private static boolean containsCert(List<CertificateWrapper> list, X509Certificate cert) {
        for (CertificateWrapper cw : list) {
            if (cw.getCertificate().equals(cert)) return true;
        }
        return false;
    }

    /**
     * Verilen sertifika için doğru slot/kütüphaneyi bulup provider döner.
     * Eşleşme yoksa genel provider'a düşer.
     */
    private Provider getProviderForCert(X509Certificate cert) throws Exception {
        // Doğru slot'u bul
        CertificateWrapper match = null;
        // Finds the wrapper of this certificate in the cache to learn which library and slot it
        // was read from.
        if (CertWrapperList != null) {
            for (CertificateWrapper cw : CertWrapperList) {
                if (cw.getCertificate().equals(cert)) {
                    match = cw;
                    break;
                }
            }
        }

        if (match != null && match.hasPkcs11Source()) {
            String name = match.getPkcs11Name();
            String lib = match.getPkcs11Lib();
            int slot = match.getSlotListIndex();
            // Builds a new provider for the recorded library and slot on every call. If the
            // library file has since disappeared, it falls through to the general provider.
            if (Files.exists(Paths.get(lib))) {
                logger.debug("Sertifikanın kendi slotu kullanılıyor: {} slot={}", name, slot);
                Path cfg = Files.createTempFile("pkcs11-", ".cfg");
                Files.write(cfg, ("name=" + name + "\nlibrary=" + lib + "\nslotListIndex=" + slot + "\n")
                        .getBytes(StandardCharsets.UTF_8));
                Provider sunProvider = Security.getProvider("SunPKCS11");
                Provider pkcs11Provider = sunProvider.configure(cfg.toString());
                Files.deleteIfExists(cfg);
                return pkcs11Provider;
            }
        }

        // Fallback: genel provider
        logger.debug("Sertifika için slot bağlama bulunamadı, genel provider'a düşülüyor");
        // Used for MSCAPI wrappers, for certificates not in the cache, or when the cache is empty;
        // the active slot is tried first, then slot 0 of each library.
        return getPkcs11Provider();
    }

    // ── Sertifika Wrapping ──────────────────────────────────

    private List<CertificateWrapper> wrapCertificates(List<X509Certificate> certList) {
        // Expiry is judged against the current time; notBefore is not checked.
        long now = System.currentTimeMillis();
        List<CertificateWrapper> wlist = new ArrayList<CertificateWrapper>();
        for (X509Certificate cert : certList) {
            // An expired certificate is dropped only when the list has more than one entry.
            // Examples: [expired, valid] gives [valid], [expired] gives [expired], and [expired,
            // expired] gives [].
            if (cert.getNotAfter().getTime() < now && certList.size() > 1) {
                continue;
            }
            wlist.add(new CertificateWrapper(cert));
        }
        return wlist;
    }

    /**
     * For EC keys the digest follows the bit length of the curve order. Examples: 256 bits gives
     * SHA256, 384 bits gives SHA384, and a 521-bit order gives SHA512. Every non-EC key, RSA
     * included, gets SHA256.
     */
    private DigestAlgorithm selectDigest(X509Certificate cert) {
        String alg = cert.getPublicKey().getAlgorithm();
        // ECDSA
        if ("EC".equalsIgnoreCase(alg) || "ECDSA".equalsIgnoreCase(alg)) {
            ECPublicKey ecKey = (ECPublicKey) cert.getPublicKey();
            int keySize = ecKey.getParams().getOrder().bitLength();
            if (keySize >= 512) return DigestAlgorithm.SHA512;
            if (keySize >= 384) return DigestAlgorithm.SHA384;
            return DigestAlgorithm.SHA256;
        }
        // RSA
        return DigestAlgorithm.SHA256;
    }

    /** Yedek digest: EC için SHA512, RSA için SHA1. */
    private DigestAlgorithm getFallbackDigest(X509Certificate cert) {
        // Any key type that is not EC gets SHA1, not only RSA. Example: a P-256 key signs first
        // with SHA256 and then retries with SHA512.
        String alg = cert.getPublicKey().getAlgorithm();
        if ("EC".equalsIgnoreCase(alg) || "ECDSA".equalsIgnoreCase(alg))
            return DigestAlgorithm.SHA512;
        return DigestAlgorithm.SHA1;
    }

    /** CAdES için signature algoritmasını ve digest eşleştir */
    private SignatureAlgorithm selectSignatureAlg(X509Certificate cert, DigestAlgorithm digest) {
        // Must stay in step with getAlgJcaName: the label given to SignatureValue here has to
        // describe the raw signature produced there. For EC keys a SHA1 digest would map to
        // ECDSA_SHA256; the callers here pass only SHA256, SHA384 or SHA512 for EC keys.
        String alg = cert.getPublicKey().getAlgorithm();
        if ("EC".equalsIgnoreCase(alg) || "ECDSA".equalsIgnoreCase(alg)) {
            // CAdES için ECDSA signature ve digest eşleşmeli
            switch (digest) {
                case SHA512: return SignatureAlgorithm.ECDSA_SHA512;
                case SHA384: return SignatureAlgorithm.ECDSA_SHA384;
                default:     return SignatureAlgorithm.ECDSA_SHA256;
            }
        }
        // RSA
        switch (digest) {
            case SHA512: return SignatureAlgorithm.RSA_SHA512;
            case SHA384: return SignatureAlgorithm.RSA_SHA384;
            case SHA1:   return SignatureAlgorithm.RSA_SHA1;
            default:     return SignatureAlgorithm.RSA_SHA256;
        }
    }

    /** JCA Signature algoritma adını belirle (imza ham değerini üretmek için) */
    private String getAlgJcaName(DigestAlgorithm digest, X509Certificate cert) {
        // The same digest-to-algorithm mapping as selectSignatureAlg, expressed as JCA names, so
        // the card hashes with the same digest DSS put into the signed attributes.
        String alg = cert.getPublicKey().getAlgorithm();
        if ("EC".equalsIgnoreCase(alg) || "ECDSA".equalsIgnoreCase(alg)) {
            switch (digest) {
                case SHA512: return "SHA512withECDSA";
                case SHA384: return "SHA384withECDSA";
                default:     return "SHA256withECDSA";
            }
        }
        switch (digest) {
            case SHA512: return "SHA512withRSA";
            case SHA384: return "SHA384withRSA";
            case SHA1:   return "SHA1withRSA";
            default:     return "SHA256withRSA";
        }
    }

    // ── PKCS11 Provider Oluşturma ───────────────────────────

    /**
     * Daha önce çalışan PKCS11 kütüphanesini tekrar kullanır.
     * İlk bulunan yerine activePkcs11Lib/activeSlot önceliklidir.
     */
    private Provider getPkcs11Provider() throws Exception {
        // Önce bilinen çalışan slot'u dene
        if (activePkcs11Lib != null && activePkcs11Name != null) {
            // The active fields are set only by a PKCS#11 hit in getSignerCertificates, so this
            // branch is skipped after an MSCAPI scan or before any scan.
            if (Files.exists(Paths.get(activePkcs11Lib))) {
                try {
                    logger.debug("Aktif PKCS11 provider deneniyor: {} slot={}", activePkcs11Lib, activeSlot);
                    Path cfg = Files.createTempFile("pkcs11-", ".cfg");
                    Files.write(cfg, ("name=" + activePkcs11Name + "\nlibrary=" + activePkcs11Lib + "\nslotListIndex=" + activeSlot + "\n")
                            .getBytes(StandardCharsets.UTF_8));
                    Provider sunProvider = Security.getProvider("SunPKCS11");
                    Provider pkcs11Provider = sunProvider.configure(cfg.toString());
                    Files.deleteIfExists(cfg);
                    return pkcs11Provider;
                } catch (Exception e) {
                    logger.debug("Aktif PKCS11 provider başarısız (slot={}): {}", activeSlot, e.getMessage());
                }
            }
        }
        // Fallback: tüm kütüphaneleri slot 0'da tara
        for (String[] libInfo : getPkcs11Libs()) {
            String name = libInfo[0];
            String lib = libInfo[1];
            if (!Files.exists(Paths.get(lib))) continue;
            try {
                Path cfg = Files.createTempFile("pkcs11-", ".cfg");
                Files.write(cfg, ("name=" + name + "\nlibrary=" + lib + "\nslotListIndex=0\n")
                        .getBytes(StandardCharsets.UTF_8));
                Provider sunProvider = Security.getProvider("SunPKCS11");
                Provider pkcs11Provider = sunProvider.configure(cfg.toString());
                Files.deleteIfExists(cfg);
                return pkcs11Provider;
            } catch (Exception e) {
                logger.debug("PKCS11 provider {} başarısız: {}", name, e.getMessage());
            }
        }
        // Reached only when no listed library file exists or none can be configured.
        throw new Exception("PKCS11 provider başlatılamadı");
    }

    // ── Ortak CAdES-BES İmzalama Motoru ─────────────────────

    /**
     * DSS kütüphanesi ile CAdES-BES imzalama motorunu çalıştıran merkezi metot.
     *
     * @param dataToSign  İmzalanacak ham veri
     * @param cert        Kullanılacak sertifika
     * @param pin         Kart PIN'i
     * @param detached    true = DETACHED, false = ENVELOPING
     * @return CAdES-BES uyumlu CMS binary imi
     */
    public byte[] signCAdES(byte[] dataToSign, X509Certificate cert, String pin, boolean detached) throws Exception {
        // The digest comes from the certificate's key; see selectDigest.
        return signCAdES(dataToSign, cert, pin, detached, selectDigest(cert));
    }

    /**
     * Produces a baseline-B CMS, DETACHED or ENVELOPING, over dataToSign, using the key that goes
     * with cert. On the PKCS#11 path, pin must be non-null.
     */
    public byte[] signCAdES(byte[] dataToSign, X509Certificate cert, String pin, boolean detached, DigestAlgorithm digestAlg) throws Exception {
        logger.info("CAdES-BES imzalama (alg={}, detached={}, mscapi={})...", digestAlg, detached, usingMSCAPI);

        // The MSCAPI flag decides the route, not where cert came from.
        if (usingMSCAPI) {
            return signCAdES_MSCAPI(dataToSign, cert, pin, detached, digestAlg);
        }

        // Sertifika hangi slot'tan geldiğini bul, aynı slot'tan imzala
        Provider pkcs11Provider = getProviderForCert(cert);
        KeyStore ks = KeyStore.getInstance("PKCS11", pkcs11Provider);
        try {
            // Loading with the PIN logs in to the token; without it, private keys cannot be
            // fetched below.
            ks.load(null, pin.toCharArray());
        } catch (Exception e) {
            String msg = collectMessages(e);
            // This check is broader than isPinIncorrect: any message containing "incorrect"
            // counts. Locked or expired PIN codes are rethrown as the original exception.
            if (msg != null && (msg.contains("CKR_PIN_INCORRECT") || msg.contains("Hatalı PIN") || msg.contains("incorrect"))) {
                logger.warn("PKCS11 login hatalı PIN: {}", msg);
                throw PIN_INCORRECT_EXCEPTION;
            }
            throw e;
        }

        String alias = null;
        PrivateKey privateKey = null;
        X509Certificate signingCert = null;

        // İstenen sertifika alias eşleşmesi aranır; bulunamazsa ilk key-entry fallback.
        String firstAlias = null;
        PrivateKey firstKey = null;
        X509Certificate firstCert = null;
        Enumeration<String> aliases = ks.aliases();
        while (aliases.hasMoreElements()) {
            String entryAlias = aliases.nextElement();
            if (!ks.isKeyEntry(entryAlias)) continue;
            X509Certificate entryCert = (X509Certificate) ks.getCertificate(entryAlias);
            if (firstAlias == null) {
                firstAlias = entryAlias;
                firstCert = entryCert;
                firstKey = (PrivateKey) ks.getKey(entryAlias, pin.toCharArray());
            }
            // Issuer and serial number together identify a certificate, so this finds the card
            // entry for cert even when the objects differ.
            if (entryCert != null
                    && entryCert.getSerialNumber().equals(cert.getSerialNumber())
                    && entryCert.getIssuerX500Principal().equals(cert.getIssuerX500Principal())) {
                alias = entryAlias;
                signingCert = entryCert;
                privateKey = (PrivateKey) ks.getKey(entryAlias, pin.toCharArray());
                break;
            }
        }
        // Without a match, the signature is made with the first key entry. The CMS then names that
        // entry's certificate, not cert.
        if (privateKey == null && firstKey != null) {
            logger.debug("İstenen sertifika alias eşleşmesi bulunamadı, ilk key-entry kullanılıyor");
            alias = firstAlias;
            signingCert = firstCert;
            privateKey = firstKey;
        }

        if (privateKey == null || signingCert == null) {
            throw new Exception("Kartta sertifika/anahtar bulunamadı");
        }

        // DSS sertifika token'ını düzgün hazırla
        CertificateToken dssCert = new CertificateToken(signingCert);
        CertificateToken[] dssChain = new CertificateToken[]{dssCert};

        // CAdESService oluştur
        CAdESService service = new CAdESService(new CommonCertificateVerifier());

        // CAdES-BES parametreleri
        CAdESSignatureParameters params = new CAdESSignatureParameters();
        params.setDigestAlgorithm(digestAlg);
        params.setSignatureLevel(SignatureLevel.CAdES_BASELINE_B);
        params.setSignaturePackaging(detached ? SignaturePackaging.DETACHED : SignaturePackaging.ENVELOPING);
        params.setSigningCertificate(dssCert);
        params.setCertificateChain(dssChain);
        // Adds the country only during a sign() call.
        applySignerLocation(params);

        // DSS'in hesaplayacağı ToBeSigned verisini almak için önce imzalanacak dosyayı bildiriyoruz
        DSSDocument toSign = new InMemoryDocument(dataToSign);
        // DSS builds the signed attributes and returns the bytes the card must sign. The same
        // params object goes to signDocument below, so the attributes rebuilt there match these
        // bytes.
        ToBeSigned toBeSigned = service.getDataToSign(toSign, params);
        SignatureAlgorithm sigAlg = selectSignatureAlg(signingCert, digestAlg);

        // Tüm uygun algoritmalar için imzalama: RSA_SHA1, RSA_SHA256, RSA_SHA384, ECDSA_SHA256, ECDSA_SHA384
        String jcaAlg = getAlgJcaName(digestAlg, signingCert);
        // Bound to the card's provider so hashing and signing happen with the token key. The JCA
        // digest must equal digestAlg, or the signature would not verify against the signed
        // attributes.
        Signature jcaSig = Signature.getInstance(jcaAlg, pkcs11Provider);
        jcaSig.initSign(privateKey);
        jcaSig.update(toBeSigned.getBytes());
        byte[] sigBytes = jcaSig.sign();

        // DSS puts this raw signature value into the SignerInfo of the CMS it builds next.
        SignatureValue signatureValue = new SignatureValue(sigAlg, sigBytes);
        DSSDocument signedDoc = service.signDocument(toSign, params, signatureValue);
        byte[] result = DSSUtils.toByteArray(signedDoc);
        // Sizes are computed only for the log. The URL encoder pads, so a 3000-byte CMS gives 4000
        // characters.
        int certLen = signingCert.getEncoded().length;
        int b64len = Base64.getUrlEncoder().encodeToString(result).length();
        logger.info("İmzalama başarılı (PKCS11), CMS={} byte, base64={} char (WAF 4096), signingCert={} byte",
                result.length, b64len, certLen);
        return result;
    }

    /**
     * MSCAPI (Windows-MY) üzerinden CAdES-BES imzalama.
     */
    private byte[] signCAdES_MSCAPI(byte[] dataToSign, X509Certificate cert, String pin, boolean detached, DigestAlgorithm digestAlg) throws Exception {
        // Same flow as the PKCS#11 path, but the key comes from Windows-MY and the Signature uses
        // the default JCA providers.
        logger.info("MSCAPI ile CAdES-BES imzalama...");
        KeyStore ks = KeyStore.getInstance("Windows-MY");
        ks.load(null, null);

        String targetAlias = null;
        PrivateKey privateKey = null;
        X509Certificate signingCert = null;

        Enumeration<String> aliases = ks.aliases();
        while (aliases.hasMoreElements()) {
            String entryAlias = aliases.nextElement();
            // Every alias is checked, not only key entries. The match uses serial number plus the
            // issuer DN string.
            X509Certificate entryCert = (X509Certificate) ks.getCertificate(entryAlias);
            if (entryCert != null &&
                    entryCert.getSerialNumber().equals(cert.getSerialNumber()) &&
                    entryCert.getIssuerDN().getName().equals(cert.getIssuerDN().getName())) {
                targetAlias = entryAlias;
                signingCert = entryCert;
                try {
                    // With no PIN, an empty password is passed to getKey.
                    char[] pinChars = (pin != null && !pin.isEmpty()) ? pin.toCharArray() : new char[0];
                    Key key = ks.getKey(entryAlias, pinChars);
                    if (key instanceof PrivateKey) {
                        privateKey = (PrivateKey) key;
                    }
                } catch (Exception e) {
                    logger.debug("getKey hata ({}), PIN dialog tetiklenecek", e.getMessage());
                }
                // Stops at the first matching certificate even if its key could not be read.
                break;
            }
        }

        if (privateKey == null || signingCert == null) {
            throw new Exception("MSCAPI: Sertifika/anahtar bulunamadı");
        }

        ks.getCertificateChain(targetAlias);
        CertificateToken dssCert = new CertificateToken(signingCert);
        CertificateToken[] dssChain = new CertificateToken[]{dssCert};

        // CAdESService oluştur
        CAdESService service = new CAdESService(new CommonCertificateVerifier());

        // CAdES-BES parametreleri
        CAdESSignatureParameters params = new CAdESSignatureParameters();
        params.setDigestAlgorithm(digestAlg);
        params.setSignatureLevel(SignatureLevel.CAdES_BASELINE_B);
        params.setSignaturePackaging(detached ? SignaturePackaging.DETACHED : SignaturePackaging.ENVELOPING);
        params.setSigningCertificate(dssCert);
        params.setCertificateChain(dssChain);
        applySignerLocation(params);

        DSSDocument toSign = new InMemoryDocument(dataToSign);
        ToBeSigned toBeSigned = service.getDataToSign(toSign, params);
        SignatureAlgorithm sigAlg = selectSignatureAlg(signingCert, digestAlg);

        // MSCAPI ile imzalama — provider belirtilmeden JCA varsayılanı kullanılır.
        String jcaAlg = getAlgJcaName(digestAlg, signingCert);
        // No provider is named, so JCA's delayed provider selection picks one that accepts this
        // Windows-MY private key.
        Signature jcaSig = Signature.getInstance(jcaAlg);
        jcaSig.initSign(privateKey);
        jcaSig.update(toBeSigned.getBytes());
        byte[] sigBytes = jcaSig.sign();

        SignatureValue signatureValue = new SignatureValue(sigAlg, sigBytes);
        DSSDocument signedDoc = service.signDocument(toSign, params, signatureValue);
        byte[] result = DSSUtils.toByteArray(signedDoc);
        logger.info("İmzalama başarılı (MSCAPI), {} byte", result.length);
        return result;
    }

    /** CAdES-BES imzalama (ENVELOPING) */
    public byte[] signBES(byte[] dataToSign, X509Certificate cert, String pin) throws Exception {
        // Enveloping signature with the digest chosen from the key.
        return signCAdES(dataToSign, cert, pin, false);
    }

    /**
     * Adds a signer location holding only the country, and only while sign() has set one.
     */
    private void applySignerLocation(CAdESSignatureParameters params) {
        if (signerLocationCountry != null) {
            SignerLocation loc = new SignerLocation();
            loc.setCountry(signerLocationCountry);
            params.bLevel().setSignerLocation(loc);
        }
    }

    /**
     * Login sign: detached CAdES-BES + signerLocation ülke kodu.
     */
    public byte[] sign(byte[] dataToSign, String securityToken, X509Certificate cert, String pin) throws Exception {
        // Only lengths are logged, not the data or the token.
        logger.info("LOGIN SIGN: dataToSign={} byte, securityToken={} char",
                dataToSign.length,
                securityToken == null ? -1 : securityToken.length());
        // The token value itself becomes the signer location country; an empty token means none.
        signerLocationCountry = (securityToken != null && !securityToken.isEmpty()) ? securityToken : null;
        try {
            // RSA kartlarda login imzası SHA1 ile yapılır.
            DigestAlgorithm loginDigest = "RSA".equals(cert.getPublicKey().getAlgorithm())
                    ? DigestAlgorithm.SHA1
                    : selectDigest(cert);
            // Login signatures are always detached. "RSA" is compared case-sensitively here,
            // unlike the equalsIgnoreCase checks elsewhere.
            return signCAdES(dataToSign, cert, pin, true, loginDigest);
        } finally {
            // Cleared in finally so a later signCAdES or signFile call, even after a failure here,
            // carries no location.
            signerLocationCountry = null;
        }
    }

    /**
     * Detached signing with retries. Example, RSA card on PKCS#11: SHA256 fails, then SHA1 fails,
     * then the MSCAPI path is tried with SHA256 and usingMSCAPI stays true. A wrong PIN ends this
     * chain at once.
     */
    public byte[] signFile(byte[] dataToSign, X509Certificate cert, String pin) throws Exception {
        if (usingMSCAPI) {
            DigestAlgorithm primary = selectDigest(cert);
            try {
                return signCAdES_MSCAPI(dataToSign, cert, pin, true, primary);
            } catch (Exception ex) {
                logger.warn("MSCAPI {} başarısız ({}). Fallback deneniyor...", primary, ex.getMessage());
                DigestAlgorithm fallback = getFallbackDigest(cert);
                return signCAdES_MSCAPI(dataToSign, cert, pin, true, fallback);
            }
        }
        // PKCS11 kartı için önce birincil digest, başarısız olursa fallback denenir.
        DigestAlgorithm primary = selectDigest(cert);
        try {
            return signCAdES(dataToSign, cert, pin, true, primary);
        } catch (Exception ex) {
            // Yanlış PIN tekrar MSCAPI'ye sessiz düşme yaratmasın; direkt dönelim.
            if (ex == PIN_INCORRECT_EXCEPTION) throw ex;
            logger.warn("{} başarısız ({}). Fallback deneniyor...", primary, ex.getMessage());
            DigestAlgorithm fallback = getFallbackDigest(cert);
            try {
                return signCAdES(dataToSign, cert, pin, true, fallback);
            } catch (Exception ex2) {
                if (ex2 == PIN_INCORRECT_EXCEPTION) throw ex2;
                // PKCS11 hiçbir digest ile çalışmazsa MSCAPI'ye geçilir.
                logger.warn("PKCS11 ile imzalama tamamen başarısız, MSCAPI'ya geçiliyor: {}", ex2.getMessage());
                // This sticks: later signCAdES and login calls also go to Windows-MY until an
                // uncached getSignerCertificates resets it.
                usingMSCAPI = true;
                // The MSCAPI retry uses the primary digest, not the fallback.
                return signCAdES_MSCAPI(dataToSign, cert, pin, true, primary);
            }
        }
    }

    // ── Oturum Yönetimi ─────────────────────────────────────

    public void smartCardLogin(String pin) throws Exception {
        // Without a certificate, no storage key is computed, so a retyped PIN is saved with a null
        // key.
        smartCardLogin(pin, null);
    }

    public void smartCardLogin(String pin, X509Certificate cert) throws Exception {
        // Attempt numbers 0, 1 and 2 give the user three tries in total.
        smartCardLoginRecursive(pin, 0, cert);
    }

    /**
     * Example: a wrong PIN at attempt 0 opens the dialog; a wrong retyped PIN recurses with
     * attempt 1 and opens it again; a third wrong PIN at attempt 2 shows the error and throws
     * PIN_INCORRECT_EXCEPTION.
     */
    private void smartCardLoginRecursive(String pin, int attempt, X509Certificate cert) throws Exception {
        try {
            // On the MSCAPI path only the store is opened; the PIN is not checked and
            // verifiedLoginPin is not set.
            if (usingMSCAPI) {
                KeyStore ks = KeyStore.getInstance("Windows-MY");
                ks.load(null, null);
                logger.info("MSCAPI login success..");
                return;
            }

            // Login uses the active slot or slot 0 of the first library, never getProviderForCert;
            // cert is used only for the PIN storage key.
            Provider pkcs11Provider = getPkcs11Provider();
            KeyStore ks = KeyStore.getInstance("PKCS11", pkcs11Provider);
            ks.load(null, pin.toCharArray());
            verifiedLoginPin = pin;
            logger.info("login success..");
        } catch (Exception e) {
            String msg = collectMessages(e);
            // Only these two markers trigger a reprompt; locked or expired PIN codes fall to the
            // rethrow below.
            if (msg != null && (msg.contains("Hatalı PIN") || msg.contains("CKR_PIN_INCORRECT"))) {
                if (attempt >= 2) {
                    JOptionPane.showMessageDialog(null, "3 kez hatalı PIN girildi. İşlem iptal edildi.", "PIN Hatası", JOptionPane.ERROR_MESSAGE);
                    throw PIN_INCORRECT_EXCEPTION;
                }

                JPanel panel = new JPanel(new GridLayout(3, 1, 5, 5));
                JPasswordField passwordField = new JPasswordField();
                JCheckBox rememberCheck = new JCheckBox("Bu bilgisayarda kaydet");
                
                panel.add(new JLabel("Lütfen e-imza PIN'inizi tekrar girin:"));
                panel.add(passwordField);
                panel.add(rememberCheck);

                // Blocks until the modal dialog closes.
                int result = showTopMostDialog(panel);

                if (result == JOptionPane.OK_OPTION) {
                    String newPin = new String(passwordField.getPassword());
                    
                    String storageKey = null;
                    if (cert != null) {
                        // If the storage key cannot be derived, it stays null.
                        try { storageKey = new CertificateWrapper(cert).getPinStorageKey(); } catch (Exception ignore) {}
                    }
                    
                    // The retyped PIN is trimmed, so leading or trailing spaces are dropped before
                    // login. If the nested call throws, the save below is skipped.
                    smartCardLoginRecursive(newPin.trim(), attempt + 1, cert);
                    // Saves only if this PIN is the one that logged in. Example: a wrong retyped
                    // PIN followed by a right one leaves verifiedLoginPin holding the second, so
                    // this outer level does not save the first while the inner level saves the
                    // second.
                    if (newPin.trim().equals(verifiedLoginPin)) {
                        MainForm.saveOrRemovePasswordProp(rememberCheck.isSelected(), newPin.trim(), storageKey);
                    }
                } else {
                    // Cancelling or closing the dialog is reported as a wrong PIN.
                    throw PIN_INCORRECT_EXCEPTION;
                }
            } else {
                logger.error("Login error: {}", msg);
                throw e;
            }
        }
    }

    /**
     * Dialogu diğer tüm pencerelerin üstünde gösterir.
     */
    private int showTopMostDialog(JPanel panel) {
        // A hand-built dialog instead of showConfirmDialog, so it can be made always-on-top and
        // stay in front of other applications.
        JOptionPane optionPane = new JOptionPane(panel, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = optionPane.createDialog(null, "Hatalı PIN - Tekrar Deneyin");
        dialog.setAlwaysOnTop(true);
        dialog.setModal(true);
        dialog.setVisible(true);
        // getValue returns the pressed button as an Integer; closing the window leaves no Integer,
        // which is mapped to CANCEL_OPTION.
        Object selected = optionPane.getValue();
        if (selected instanceof Integer) {
            return (Integer) selected;
        }
        return JOptionPane.CANCEL_OPTION;
    }

    /**
     * Does nothing; providers and keystores here are local to each call, so no session object is
     * kept to close.
     */
    public void closeSession(boolean logout) {
    }

    public boolean isSessionActive() {
        // Always reports an active session; no session state is tracked in this class.
        return true;
    }
}
