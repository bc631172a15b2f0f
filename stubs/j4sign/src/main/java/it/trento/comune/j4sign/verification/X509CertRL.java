/*
 * Stand-in for j4sign (it.trento.comune.j4sign, not served), the signing library of 022_it: only
 * the members 022_it calls. PKCS#11 goes through the IAIK-style wrapper over the JDK (xipki
 * sunpkcs11-wrapper), CMS and certificates through BouncyCastle.
 */
package it.trento.comune.j4sign.verification;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

/**
 * Certificate revocation lists: downloaded from a certificate's CRL distribution point into the
 * CRL folder, checked against the issuing CA.
 */
public class X509CertRL {

    private final CertificationAuthorities authorities;
    private final File crlDir;
    private String crlError = "";

    public X509CertRL(CertificationAuthorities authorities, File crlDir) {
        this.authorities = authorities;
        this.crlDir = crlDir != null ? crlDir : new File(RootsVerifier.getInstance().getCrlFilePath());
    }

    private File crlFile(X509Certificate issuer) {
        return new File(crlDir, issuer.getSerialNumber().toString(16) + ".crl");
    }

    /**
     * Downloads the CRL named by the certificate (when forced, or when there is none yet) and checks
     * it is signed by the certificate's CA and current at the date; problems are kept in getCRLerror().
     */
    public void update(X509Certificate certificate, Date date, boolean forceDownload) throws Exception {
        X509Certificate issuer = authorities == null ? certificate : authorities.getIssuer(certificate);
        if (issuer == null) {
            issuer = certificate;
        }
        File file = crlFile(issuer);
        if (forceDownload || !file.exists()) {
            String url = distributionPoint(certificate);
            if (url == null) {
                crlError += "Nessun punto di distribuzione CRL\n";
                return;
            }
            crlDir.mkdirs();
            try (InputStream in = open(url)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                crlError += "Download CRL fallito: " + e.getMessage() + "\n";
                return;
            }
        }
        X509CRL crl = read(file);
        try {
            crl.verify(issuer.getPublicKey());
        } catch (Exception e) {
            crlError += "CRL non firmata dalla CA\n";
        }
        if (crl.getNextUpdate() != null && crl.getNextUpdate().before(date)) {
            crlError += "CRL scaduta\n";
        }
    }

    /** The CRL's URL, opened through the proxy of the saved settings when it is in use. */
    private static InputStream open(String url) throws Exception {
        Properties conf = RootsVerifier.getInstance().getProperties();
        if (!Boolean.parseBoolean(conf.getProperty("useProxy"))) {
            return new URL(url).openStream();
        }
        URLConnection connection = new URL(url).openConnection(new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(conf.getProperty("host"), Integer.parseInt(conf.getProperty("port").trim()))));
        if (!conf.getProperty("user", "").isBlank()) {
            connection.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(
                    (conf.getProperty("user") + ":" + conf.getProperty("password", "")).getBytes(StandardCharsets.UTF_8)));
        }
        return connection.getInputStream();
    }

    /** Whether the certificate is on its CA's downloaded CRL. */
    public boolean isRevoked(X509Certificate certificate) throws Exception {
        X509Certificate issuer = authorities == null ? certificate : authorities.getIssuer(certificate);
        File file = crlFile(issuer == null ? certificate : issuer);
        return file.exists() && read(file).isRevoked(certificate);
    }

    private static X509CRL read(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in);
        }
    }

    private static String distributionPoint(X509Certificate certificate) throws Exception {
        byte[] extension = certificate.getExtensionValue("2.5.29.31");
        if (extension == null) {
            return null;
        }
        CRLDistPoint points = CRLDistPoint.getInstance(ASN1Primitive.fromByteArray(((DEROctetString) ASN1Primitive.fromByteArray(extension)).getOctets()));
        for (DistributionPoint point : points.getDistributionPoints()) {
            if (point.getDistributionPoint() != null && point.getDistributionPoint().getName() instanceof GeneralNames) {
                for (GeneralName name : ((GeneralNames) point.getDistributionPoint().getName()).getNames()) {
                    if (name.getTagNo() == GeneralName.uniformResourceIdentifier) {
                        return name.getName().toString();
                    }
                }
            }
        }
        return null;
    }

    public String getCRLerror() {
        return crlError;
    }

    public void resetCRLerror() {
        crlError = "";
    }
}
