/*
 * Stand-in for j4sign (it.trento.comune.j4sign, not served), the signing library of 022_it: only
 * the members 022_it calls. PKCS#11 goes through the IAIK-style wrapper over the JDK (xipki
 * sunpkcs11-wrapper), CMS and certificates through BouncyCastle.
 */
package it.trento.comune.j4sign.verification;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

/**
 * Where the client keeps the trusted CA list, the CA certificate, the TLS key stores and the CRLs
 * (under ~/.j4sign), and its proxy settings (conf.properties there).
 */
public class RootsVerifier {

    private static RootsVerifier instance;

    private final File base = new File(System.getProperty("user.home"), ".j4sign");
    private final Properties properties = new Properties();
    private File crlDir;

    public static synchronized RootsVerifier getInstance() {
        if (instance == null) {
            instance = new RootsVerifier();
        }
        return instance;
    }

    private RootsVerifier() {
        File conf = new File(base, "conf.properties");
        if (conf.exists()) {
            try (InputStream in = new FileInputStream(conf)) {
                properties.load(in);
            } catch (IOException e) {
                // no saved settings
            }
        }
    }

    /** Class-path folder of the files written out at the first start. */
    public String getCnipaNameDir() {
        return "/cnipa/";
    }

    public String getCnipaCa() {
        return "cnipa-ca.cer";
    }

    public String getCnipaRoots() {
        return "roots.pem";
    }

    public String getTlsKeystore() {
        return "tls.jks";
    }

    public String getCNIPADir() {
        return new File(base, "cnipa").getPath();
    }

    public String getCAFilePath() {
        return new File(getCNIPADir(), getCnipaRoots()).getPath();
    }

    public String getCNIPACACertFilePath() {
        return new File(getCNIPADir(), getCnipaCa()).getPath();
    }

    public String getTlsDirPath() {
        return new File(base, "tls").getPath();
    }

    public String getTlsKeystorePath() {
        return new File(getTlsDirPath(), getTlsKeystore()).getPath();
    }

    public String getTlsKeystorePath2() {
        return new File(getTlsDirPath(), "tls2.jks").getPath();
    }

    public String getCrlFilePath() {
        return new File(base, "crl").getPath();
    }

    public File getCrlDir() {
        return crlDir;
    }

    public void setCrlDir(File crlDir) {
        this.crlDir = crlDir;
    }

    /** The trusted CAs: every certificate of the CA file. */
    public CertificationAuthorities getRoots() throws Exception {
        List<X509Certificate> roots = new ArrayList<>();
        try (InputStream in = new FileInputStream(getCAFilePath())) {
            for (java.security.cert.Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                roots.add((X509Certificate) certificate);
            }
        }
        return new CertificationAuthorities(roots);
    }

    public Properties getProperties() {
        return properties;
    }

    /** Whether these proxy settings differ from the saved ones. */
    public boolean impostazioniVariate(boolean useProxy, String user, String password, String host, String port) {
        return useProxy != Boolean.parseBoolean(properties.getProperty("useProxy"))
                || useProxy && !(Objects.equals(user, properties.getProperty("user", "")) && Objects.equals(password, properties.getProperty("password", ""))
                        && Objects.equals(host, properties.getProperty("host", "")) && Objects.equals(port, properties.getProperty("port", "")));
    }

    public void setUseProxy(boolean useProxy) {
        properties.setProperty("useProxy", String.valueOf(useProxy));
    }

    public void setUserProxy(String user) {
        properties.setProperty("user", user);
    }

    public void setPasswordProxy(String password) {
        properties.setProperty("password", password);
    }

    public void setHostProxy(String host) {
        properties.setProperty("host", host);
    }

    public void setPortProxy(String port) {
        properties.setProperty("port", port);
    }

    public void save() throws IOException {
        base.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(base, "conf.properties"))) {
            properties.store(out, null);
        }
    }
}
