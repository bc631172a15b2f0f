/*
 * Covers SecApp's OPIN card commands against a SoftHSM2 token. Startup creates the token, stores
 * an RSA key with a CA-issued signing certificate under "podpis", points SecApp's PKCS#11 setting
 * at the SoftHSM library, and sets up Ui to answer the token and PIN dialogs. The one test runs in
 * order: it reads the card number, builds the unblocking request, unblocks with the PUK encrypted
 * as the service does, then signs with the new PIN. The later steps depend on the earlier ones
 * having changed the token.
 */
package pl.com.dorlalor.secapp.websocket;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.xml.bind.DatatypeConverter;

import com.google.gson.JsonObject;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.dorlalor.SoftHsm;
import pl.com.dorlalor.TestCa;
import pl.com.dorlalor.Ui;
import pl.com.dorlalor.WebSocketClient;
import pl.com.dorlalor.secapp.MainApp;

/** SecApp's OPIN card commands on a SoftHSM2 token (PIN 1234, PUK = SO PIN) holding a signing key. */
class OpinCommandsTest {

    /**
     * The PUK passed to SoftHsm.token as the token's SO PIN, so unblocking with it resets the user
     * PIN.
     */
    static final String PUK = "87654321";
    /**
     * Token serial returned by SoftHsm.token, expected back as the card number.
     */
    static String serial;
    static WebSocketClient client;

    @BeforeAll
    static void start() throws Exception {
        serial = SoftHsm.token("karta", "1234", PUK);
        KeyPair keys = TestCa.keys();
        X500Name name = new X500Name("CN=Jan Opin, O=Test");
        long now = System.currentTimeMillis();
        // The certificate's serial is the current time in milliseconds, and it is valid from one
        // minute ago to one day ahead. Its key usage allows only digital signature and
        // non-repudiation.
        Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name("CN=Test CA"),
                BigInteger.valueOf(now), new Date(now - 60_000), new Date(now + 86_400_000L), name, keys.getPublic())
                        .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation))
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(TestCa.KEYS.getPrivate())));
        // A SunPKCS11 provider on slot index 0 of the SoftHSM library, used only to write the key
        // entry.
        Provider provider = Security.getProvider("SunPKCS11").configure("--name=setup\nlibrary=" + SoftHsm.LIBRARY + "\nslotListIndex=0");
        KeyStore token = KeyStore.getInstance("PKCS11", provider);
        token.load(null, "1234".toCharArray());
        token.setKeyEntry("podpis", keys.getPrivate(), null, new Certificate[] { certificate });
        File home = new File(System.getProperty("user.home"));
        home.mkdirs();
        // Makes SecApp look for its key on the PKCS#11 token at the SoftHSM library instead of a
        // key store file.
        Files.writeString(new File(home, "enigmaProvider.properties").toPath(), "selectedType=PROVIDER_TYPE_PKCS11\npkcs11Path=" + SoftHsm.LIBRARY + "\n");
        Ui.library = SoftHsm.LIBRARY;
        Ui.token = "karta";
        Ui.password = "1234";
        // From here on, the PIN and token dialogs are answered with Ui.token and Ui.password.
        Ui.answerDialogs();
        WebSocketClient.start(() -> MainApp.main(new String[] { "-t", "OPIN" }));
        client = WebSocketClient.connect("/secApp");
    }

    /** The PUK as the unblocking service sends it: 3DES-OFB under the SHA-256 of the user's password. */
    static String encryptedPuk(String password) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/OFB/NoPadding");
        // DESedeKeySpec uses the first 24 of the 32 digest bytes as the triple-DES key.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(
                new DESedeKeySpec(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))),
                new IvParameterSpec(new byte[8]));
        // With no padding, OFB turns the 8-byte PUK into 8 bytes, which print as 16 upper-case hex
        // characters.
        return DatatypeConverter.printHexBinary(cipher.doFinal(PUK.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void cardNumberUnblockingRequestUnblockAndSign() throws Exception {
        assertEquals(serial, client.send("getCardDn").get("message").getAsString());

        KeyPair service = TestCa.keys();
        String publicKey = "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder().encodeToString(service.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----";
        // The service's public key goes in as PEM, and SecApp must encrypt the password with it.
        JsonObject request = client.send("getUnblockXML", "name", "Jan", "surname", "Opin", "password", "tajne", "publickey", publicKey);
        assertEquals("result", request.get("type").getAsString(), request.toString());
        String xml = request.get("message").getAsString();
        assertTrue(xml.contains("<carddn>" + serial + "</carddn>"), xml);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, service.getPrivate());
        // Takes the hex inside the password element. Hex digits are word characters, so the whole
        // value matches.
        String password = xml.replaceAll("[\\s\\S]*<password>(\\w+)</password>[\\s\\S]*", "$1");
        // Decrypting with the service's private key must give back the password sent in the
        // request.
        assertEquals("tajne", new String(rsa.doFinal(DatatypeConverter.parseHexBinary(password)), StandardCharsets.UTF_8));

        // Drops the first hex byte and appends "00", which keeps the 16-character length but
        // changes the ciphertext. It is also encrypted under a different password, so the
        // recovered PUK is not the card's.
        assertEquals("error", client.send("unblockCard", "newPIN", "4321", "password", "inne", "encryptedPUK", encryptedPuk("inne").substring(2) + "00",
                "cardSN", serial).get("type").getAsString(), "a PUK that is not the card's");
        JsonObject unblocked = client.send("unblockCard", "newPIN", "4321", "password", "tajne", "encryptedPUK", encryptedPuk("tajne"), "cardSN", serial);
        assertEquals("true", unblocked.get("message").getAsString(), unblocked.toString());

        // After unblocking the PIN is 4321, so the signing dialogs must now be answered with it.
        Ui.password = "4321";
        // Makes the disposition window close instead of being accepted. It is reset in finally so
        // the next signing is accepted.
        Ui.closeDisposition = true;
        try {
            assertEquals("error", client.send("opinSign", "unsignedXmlSource", "<dyspozycja><description>Odblokowanie karty</description></dyspozycja>",
                    "signatureExtensions", "BES", "tsaAddress", "").get("type").getAsString(), "the disposition's window closed is no consent");
        } finally {
            Ui.closeDisposition = false;
        }
        JsonObject signed = client.send("opinSign", "unsignedXmlSource", "<dyspozycja><description>Odblokowanie karty</description></dyspozycja>",
                "signatureExtensions", "BES", "tsaAddress", "");
        assertEquals("result", signed.get("type").getAsString(), signed.toString());
        // The result is Base64 of an XML signature, which must contain a SignatureValue element.
        assertTrue(new String(Base64.getDecoder().decode(signed.get("message").getAsString()), StandardCharsets.UTF_8).contains("SignatureValue"));
    }
}
