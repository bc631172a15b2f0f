package pl.com.dorlalor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;

import stubs.ldap.LdapServer;
import stubs.tsa.TestPki;
import stubs.tsa.TsaServer;
import stubs.wer.WerServer;

/**
 * What SecApp talks to in the tests: the LDAP, TSA and WER stand-ins on loopback, and the user's JKS
 * key store (the directory's people plus signing key "podpis", decryption key "jkowalski") chosen in
 * ~/enigmaProvider.properties; the user's dialogs are answered with the key password.
 */
public final class StandIns {

    public final LdapServer ldap;
    public final TsaServer tsa;
    public final WerServer wer;

    public StandIns(File home, String keyStoreName) throws Exception {
        home.mkdirs();
        File keys = new File(home, keyStoreName);
        // Port 0 lets the server pick a port. It gets the key store file, which is loaded right
        // after this, so the file must exist by then.
        ldap = new LdapServer(0, keys);
        TestPki pki = new TestPki();
        KeyStore store = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(keys)) {
            // Loading with a null password skips the integrity check.
            store.load(in, null);
        }
        KeyStore.PrivateKeyEntry signer = pki.issue("Jan Kowalski", null);
        store.setKeyEntry("podpis", signer.getPrivateKey(), LdapServer.KEY_PASSWORD.toCharArray(), signer.getCertificateChain());
        try (OutputStream out = new FileOutputStream(keys)) {
            // Stored with an empty store password, while the new key entry is protected by
            // KEY_PASSWORD.
            store.store(out, new char[] {});
        }
        Files.writeString(new File(home, "enigmaProvider.properties").toPath(), "selectedType=PROVIDER_TYPE_JKS\njksFilePath="
                + keys.getAbsolutePath().replace("\\", "/") + "\ncertSignAlias=podpis\ncertEncAlias=jkowalski\n");
        tsa = new TsaServer(pki);
        int port;
        // A free port is found by opening and closing a socket on port 0, and WER is started on
        // that number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        wer = WerServer.start(port, Collections.singletonList(pki.getCaCertificate()), tsa.getUrl());
        // Set before answerDialogs starts, so the first password dialog already gets filled.
        Ui.password = LdapServer.KEY_PASSWORD;
        Ui.answerDialogs();
    }
}
