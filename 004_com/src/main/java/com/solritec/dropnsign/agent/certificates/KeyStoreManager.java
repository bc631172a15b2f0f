/*
 * Keeps a self-signed localhost key and certificate in a directory and, on Windows, registers that
 * certificate as trusted. The constructor reuses keystore.jks and certificate.crt when both are
 * present, or else generates a fresh key pair, a ten-year certificate and both files. In either
 * branch it sets fileKeyStore and fileCertificate before calling verifyExistance. verifyExistance
 * reads the certificate back from certificate.crt. Only on Windows does it then add or replace the
 * certificate in the Windows root store and run a bundled Firefox installer script. The static
 * methods run this same sequence from the command line.
 */
package com.solritec.dropnsign.agent.certificates;

import com.solritec.dropnsign.agent.keystores.SupportedOperatingSystem;
import com.solritec.dropnsign.agent.manager.DropNSignManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.operator.OperatorCreationException;

/**
 * This class is responsible of managing the local keystore holding the
 * self-signed certificate for localhost. The keystore containing the
 * private key and public certificates is created and installed if necessary.
 */
public class KeyStoreManager {

    protected static final String ORGANIZATION = "Example Org";
    protected static final String UNIT = "DropNSign";
    protected static final String PASSWORD = "password";
    protected static final String KEYSTORE_NAME = "keystore.jks";
    protected static final String CERTIFICATE_NAME = "certificate.crt";
    /**
     * Alias under which the certificate sits in the Windows root store; verifyCaCertInWindowsStore
     * looks it up to decide whether to add, replace or leave the entry.
     */
    protected static final String CERTIFICATE_ENTRY = "dropnsign" + '-' + "localhost";

    protected File dir;
    protected File fileKeyStore;
    protected File fileCertificate;

    public KeyStoreManager(File dir) throws  OperatorCreationException,  CertificateException,  NoSuchAlgorithmException,  KeyStoreException,  IOException, ZipException, InterruptedException {
        this.dir = dir;
        // Both files must exist to be reused; if only one is there, createKeyStore makes a new key
        // pair and overwrites both, so keystore and certificate stay a matching pair.
        if (!existsKeyStore()) {
            createKeyStore();
        }
        else {
            // init files
            this.fileKeyStore = new File(dir, KEYSTORE_NAME);
            this.fileCertificate = new File(dir, CERTIFICATE_NAME);
            // Clearing read access for everyone and then granting it to the owner alone leaves an
            // existing keystore readable only by its owner, the same as createKeyStore does for a
            // new one.
            this.fileKeyStore.setReadable(false, false);
            this.fileKeyStore.setReadable(true, true);
        }
        // verifyExistance reads certificate.crt through getFileCertificate, so both branches above
        // must have set fileCertificate first.
        verifyExistance();
    }

    public File getFileKeyStore() {
        return fileKeyStore;
    }


    public File getFileCertificate() {
        return fileCertificate;
    }

    protected KeyStoreManager verifyExistance() throws FileNotFoundException,  CertificateException,  IOException,  KeyStoreException,  NoSuchAlgorithmException, ZipException, InterruptedException {
        Certificate certificate = getDropNSignCertificate();

        // Only the windows case acts: the root store entry is updated before Firefox is handled,
        // and an exception from either step ends construction.
        switch (SupportedOperatingSystem.getCurrentOperatingSystem()) {
            case windows:
                verifyCaCertInWindowsStore(certificate);
                installCaCertInFirefoxForWindows();
            	break;
            case mac:
            	break;
            case other:
            	break;
        }


        return this;
    }

    protected boolean existsKeyStore() {

        if (new File(dir, KEYSTORE_NAME).exists() && new File(dir, CERTIFICATE_NAME).exists()) {
            return true;
        }
        else
            return false;

    }

    protected KeyStoreManager createKeyStore() throws  OperatorCreationException,  CertificateException,  IOException,  NoSuchAlgorithmException,  KeyStoreException {

        // make sure that the directory exists
        if (!dir.exists()) dir.mkdirs();

        // create the new pair
        this.fileKeyStore = new File(dir, KEYSTORE_NAME);
        PKIManager pki = new PKIManager();
        KeyPair pair = pki.createKeyPair();

        // create the certificate
        Calendar cal = Calendar.getInstance();
        Date notBefore = cal.getTime();
        // Validity runs from now to the same instant ten calendar years later; Calendar.add keeps
        // month and day, so a certificate made on the 15th of a month expires on the 15th of that
        // month ten years on.
        cal.add(Calendar.YEAR, 10);
        Date notAfter = cal.getTime();
        X509Certificate cert = pki.generateSelfSignedCertificate(pair.getPrivate(), pair.getPublic(),
                                                          notBefore,
                                                          notAfter,
                                                          "cn=localhost" + ", " + "O=" + ORGANIZATION + ", " + "OU=" + UNIT + ", " + "C=LU");
        // save the certificate and private key in JKS file
        KeyStore keyStore = KeyStore.getInstance("JKS");
        // Loading with a null stream initialises an empty JKS store, which must happen before
        // setKeyEntry may be called.
        keyStore.load(null, null);
        FileOutputStream output = new FileOutputStream(this.fileKeyStore);
        // only the owner may read the keystore holding the private key
        this.fileKeyStore.setReadable(false, false);
        this.fileKeyStore.setReadable(true, true);
        // The key entry is aliased localhost with a one-certificate chain, the self-signed
        // certificate, and the same PASSWORD protects both the entry and the store file written
        // next.
        keyStore.setKeyEntry("localhost", pair.getPrivate(), PASSWORD.toCharArray(), new Certificate[] { cert });
        keyStore.store(output, PASSWORD.toCharArray());
        output.close();

        // write the public certificate
        this.fileCertificate = new File(dir, CERTIFICATE_NAME);
        // getEncoded yields the DER form, so certificate.crt is binary DER;
        // getDropNSignCertificate parses it back with an X.509 CertificateFactory.
        FileOutputStream caOutput = new FileOutputStream(this.fileCertificate);
        caOutput.write(cert.getEncoded());
        caOutput.close();

        return this;
    }

    protected KeyStoreManager installCaCertInFirefoxForWindows() throws ZipException, IOException, InterruptedException {
        // 1. extract zip
        Path tempDirPath = Files.createTempDirectory("firefox-add-certs");
        try {

            File tempDirFile = tempDirPath.toFile();
            File zipFile = new File(tempDirFile, "firefox-add-certs.zip");
            FileUtils.copyURLToFile(this.getClass().getResource("/resources/firefox-add-certs.zip"), zipFile);

            ZipFile zipArchive = new ZipFile(zipFile);
            zipArchive.extractAll(tempDirPath.toString());

            // The zip must contain a top-level firefox-add-certs folder holding the cacert
            // directory and add-certs.cmd; the paths below depend on that layout.
            File unzippedFolder = new File(tempDirFile.getAbsolutePath() + File.separator + "firefox-add-certs");

            // 2. copy certificate
            File caCertDestDir = new File(unzippedFolder, "cacert");
            FileUtils.copyFile(this.fileCertificate, new File(caCertDestDir, this.fileCertificate.getName()));

            // 3. run add-certs
            ProcessBuilder pb = new ProcessBuilder(unzippedFolder + File.separator + "add-certs.cmd");
            pb.redirectErrorStream(true);
            Process p = pb.start();
            // Waits up to 180 seconds; only a timeout is turned into an IOException here.
            if (!p.waitFor(180, TimeUnit.SECONDS)) {
                throw new IOException("Timeout occurred when trying to install CA certificate in Firefox");
            }


        }
        finally {
            // 4. delete temp
            FileUtils.deleteDirectory(tempDirPath.toFile());
        }

        return this;
    }

    protected KeyStore getWindowsKeyStore() throws  KeyStoreException,  NoSuchAlgorithmException,  CertificateException,  IOException {
        // Windows-ROOT is the trusted root certificate store exposed by the JDK's Windows provider
        // and exists only on Windows, which is why verifyExistance calls this only in the windows
        // case.
        KeyStore keyStore = KeyStore.getInstance("Windows-ROOT");
        // open it
        keyStore.load(null);
        return keyStore;
    }

    protected Certificate getDropNSignCertificate() throws FileNotFoundException,  IOException,  CertificateException {
        try (FileInputStream fis = new FileInputStream(this.getFileCertificate());
             BufferedInputStream bis = new BufferedInputStream(fis)) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            return cf.generateCertificate(bis);
        }
    }

    protected KeyStoreManager verifyCaCertInWindowsStore(Certificate cert) throws FileNotFoundException,  IOException,  KeyStoreException,  NoSuchAlgorithmException,  CertificateException {
        // check certificate already exists
        KeyStore keyStore = getWindowsKeyStore();
        Certificate installedCert = keyStore.getCertificate(CERTIFICATE_ENTRY);
        // A missing alias adds the certificate; an existing one is replaced only when its encoded
        // bytes differ, so an unchanged certificate leaves the store untouched. No store() call
        // follows, so the changes rely on the Windows store applying them directly.
        if (installedCert == null) {
            // if not, add
            keyStore.setCertificateEntry(CERTIFICATE_ENTRY, cert);
        }
        else {
            // if exist but not equal
            // compare them
            if (!Arrays.equals(installedCert.getEncoded(), cert.getEncoded())) {
                // delete old entry
                keyStore.deleteEntry(CERTIFICATE_ENTRY);

                // add a new one
                keyStore.setCertificateEntry(CERTIFICATE_ENTRY, cert);
            }
        }

        return this;
    }

    /**
     * Test the installation of the certificate in the truststore
     *
     * @param args
     */
    public static void main(String[] args) throws Exception {
        testKeyStoreInstallation();
    }

    public static void testKeyStoreInstallation() throws  OperatorCreationException,  CertificateException,  NoSuchAlgorithmException,  KeyStoreException,  IOException, ZipException, InterruptedException {
        // Runs the full constructor on the agent's home directory, so on Windows this also updates
        // the system store and Firefox.
        new KeyStoreManager(DropNSignManager.getHomeDirectory());
        System.out.println("Certificate installed.");
    }

    /**
     * Test the creation of the keyStore
     *
     * @param args
     */
    public static void testKeyStoreCreation(String[] args) throws  OperatorCreationException,  CertificateException,  NoSuchAlgorithmException,  KeyStoreException,  IOException, ZipException, InterruptedException {
        // With no argument it only prints usage and creates nothing; otherwise the directory is
        // created if absent and the constructor runs as above.
        if (args.length<1) {
            System.out.println("The first argument is the directory for the keystore.");
        }
        else {
            // read dir
            File dir = new File(args[0]);

            if (!dir.exists()) dir.mkdirs();

            new KeyStoreManager(dir);

            System.out.println("Keystore created.");
        }
    }
}
