/*
 * Loads X.509 certificate files from named paths or from a directory into a DSS certificate
 * source. A directory scan takes only plain files whose extension is crt, cer, pem or der,
 * ignoring case, and logs and skips the rest. Each accepted file is parsed with one shared X.509
 * factory and added as a token. The constructor flag selects both the reported source type and the
 * wording of the log lines.
 */
package pl.com.dorlalor.pki.dss.datasources;

import eu.europa.esig.dss.enumerations.CertificateSourceType;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.x509.CommonTrustedCertificateSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads X.509 certificate files (*.crt, *.cer, *.pem, *.der)
 */
public class FileCertificateSource extends CommonTrustedCertificateSource {
    private static final Logger log = LoggerFactory.getLogger(FileCertificateSource.class);
    
    private final CertificateFactory certFactory;
    /**
     * True makes the source report TRUSTED_STORE, false makes it report OTHER.
     */
    private boolean trustedSource;
    
    public FileCertificateSource(boolean trustedSource) throws CertificateException {
        super();
        // The factory is created once and reused for every file; an unavailable provider makes the
        // constructor throw CertificateException.
        certFactory = CertificateFactory.getInstance("X.509");
        this.trustedSource = trustedSource; 
    }
    
    @Override
    public CertificateSourceType getCertificateSourceType() {
        if (trustedSource) {
            return CertificateSourceType.TRUSTED_STORE;
        }
        return CertificateSourceType.OTHER;
    }
    
    private static String getExtension(String fileName) {
        String extension = "";
        // Takes the text after the last dot, e.g. 'root.ca.PEM' gives 'PEM'; a name with no dot,
        // or only a leading dot such as '.pem', gives an empty string because i must exceed 0.
        int i = fileName.lastIndexOf('.');        
        if (i > 0) {
            extension = fileName.substring(i + 1);
        }
        return extension;
    }

    private void addCertificate(String fileName) throws FileNotFoundException, CertificateException {
        FileInputStream is = new FileInputStream(new File(fileName));
        // The factory accepts both binary DER and Base64 PEM input, so the extension does not
        // decide the parsing; only the first certificate in the file is read.
        X509Certificate cert = (X509Certificate) certFactory.generateCertificate(is);
        if (trustedSource) {
            log.info("Trusted CA source. Added: {}, valid to {}", cert.getSubjectX500Principal().getName("RFC1779"), cert.getNotAfter().toString());
        } else {
            log.info("Intermediate CA source. Added: {}, valid to {}", cert.getSubjectX500Principal().getName("RFC1779"), cert.getNotAfter().toString());
        }
        addCertificate(new CertificateToken(cert));
    }

    /**
     * Files are added in argument order; the first unreadable or unparsable file throws and leaves
     * the earlier ones already added.
     */
    public void addFiles(String... caFilenames) throws FileNotFoundException, CertificateException {
        for (String filename : caFilenames) {
            addCertificate(filename);
        }
    }

    public void addDirectory(String dir) throws FileNotFoundException, CertificateException {
        File folder = new File(dir);
        File[] listOfFiles = folder.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read; then nothing
        // is added and no error is raised.
        if (listOfFiles == null) return; 
         
        for (File file : listOfFiles) {
            // Subdirectories are not entered, so the scan covers only the top level.
            if (file.isFile()) {
                String extension = getExtension(file.getName());
                if (extension.equalsIgnoreCase("crt") ||
                    extension.equalsIgnoreCase("cer") ||
                    extension.equalsIgnoreCase("pem") ||
                    extension.equalsIgnoreCase("der")) {
                    addCertificate(file.getPath());
                } else {
                    if (trustedSource) {
                        log.warn("Trusted CA source. Ignoring file {} without .crt, .cer, .pem or .der extension", file.getName());
                    } else {
                        log.warn("Intermediate CA source. Ignoring file {} without .crt, .cer, .pem or .der extension", file.getName());
                    }
                }
            }
        }
    }

}
