package pl.com.dorlalor.secapp.types;

import java.security.cert.X509Certificate;

/**
 * The type Selected cert bean.
 */
public class SelectedCertBean {
    /**
     * There are no setters, so the subject and the certificate are set only by the constructor.
     */
    private String    subject;
    private X509Certificate cert;

    /**
     * Instantiates a new Selected cert bean.
     *
     * @param subject the subject
     * @param cert    the cert
     */
    public SelectedCertBean(String subject, X509Certificate cert) {
        this.subject = subject;
        this.cert = cert;
    }

    /**
     * Gets subject.
     *
     * @return the subject
     */
    public String getSubject() { return subject; }

    /**
     * Gets cert.
     *
     * @return the cert
     */
    public X509Certificate getCert() { return cert; }

}
