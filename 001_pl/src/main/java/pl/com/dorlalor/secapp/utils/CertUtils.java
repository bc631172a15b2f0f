package pl.com.dorlalor.secapp.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

import org.apache.commons.io.IOUtils;
import org.apache.xml.security.exceptions.Base64DecodingException;
import org.apache.xml.security.utils.Base64;

import pl.com.dorlalor.secapp.websocket.commandArgs.RunArguments;

public class CertUtils {
    
    /**
     * Gets cert subject dn.
     *
     * @param cert the cert
     * @return the cert subject dn
     */
    
    public static String getCertSubjectDN(X509Certificate cert){   
        // The RFC1779 form uses keywords such as CN and OU, which getRdnList parses back with
        // LdapName.
        String subjectDN = cert.getSubjectX500Principal().getName(X500Principal.RFC1779);
        
        return subjectDN;
    }
    
      /**
     * Gets cert subject cn.
     *
     * @param cert the cert
     * @return the cert subject cn
     */
    public static String getCertSubjectCN(X509Certificate cert){
        String subjectDN = getCertSubjectDN(cert);
        // A DN that LdapName cannot parse yields a null list, and the lookup then returns "".
        List<Rdn> subjectAttrs = getRdnList(subjectDN);
        String subjectCN = getCNFromRdnList(subjectAttrs);
        
        return subjectCN;
    }
    
     /**
     * Gets cert subject ou.
     *
     * @param cert the cert
     * @return the cert subject ou
     */
    public static String getCertSubjectOU(X509Certificate cert){
        String subjectDN = getCertSubjectDN(cert);
        List<Rdn> subjectAttrs = getRdnList(subjectDN);
        String subjectOU = getAttributerFromRdnList(subjectAttrs,"ou");
        return subjectOU;
    }
    
    /**
     * Gets cert issuer dn.
     *
     * @param cert the cert
     * @return the cert issuer dn
     */
    public static String getCertIssuerDN(X509Certificate cert) {
        String issuerDN = cert.getIssuerX500Principal().getName(X500Principal.RFC1779);
        
        return issuerDN;
    }
    
    /**
     * Gets cert issuer cn.
     *
     * @param cert the cert
     * @return the cert issuer cn
     */
    public static String getCertIssuerCN(X509Certificate cert){
        String issuerDN = getCertIssuerDN(cert);
        List<Rdn> issuerAttrs = getRdnList(issuerDN);
        String issuerCN = getCNFromRdnList(issuerAttrs);
        
        return issuerCN;
    }

    /**
     * Gets subject c n from dn.
     *
     * @param DN the dn
     * @return the c n from dn
     */
    public static String getCNFromDN(String DN) {
        List<Rdn> attrs = getRdnList(DN);
        String CN = getCNFromRdnList(attrs);
        
        return CN;
    }

    private static String getCNFromRdnList(List<Rdn> rdnList){
        return getAttributerFromRdnList(rdnList, "cn");
    }
	
     /**
      * Returns the value of the first RDN whose type matches, ignoring case. Returns "" when the
      * list or name is null, or when nothing matches. LdapName lists RDNs from right to left. For
      * "CN=Test, OU=A, OU=B, C=PL" the list is [C=PL, OU=B, OU=A, CN=Test], so "ou" yields "B".
      */
     private static String getAttributerFromRdnList(List<Rdn> rdnList, String attributeName){
        if (rdnList==null || attributeName==null){
            return "";
        }
		for (Rdn rdn : rdnList){
			if (rdn.getType().equalsIgnoreCase(attributeName)){
				return rdn.getValue().toString();
			}
		}
		return "";
    }
    
    private static List<Rdn> getRdnList(String dn){
        LdapName ldapDN = null;
        
        try {
            ldapDN = new LdapName(dn);
        } catch (InvalidNameException e) {
            // An unparsable DN is not reported. Callers get null.
            return null;
        }
        
        List<Rdn> rdnList = ldapDN.getRdns();
        
        return rdnList;
    }
    
	/**
	 * Gets certificate form string.
	 *
	 * @param certString the cert string
	 * @return the certificate form string
	 * @throws java.security.cert.CertificateException the certificate exception
	 * @throws Base64DecodingException the base 64 decoding exception
	 */
    public static X509Certificate getCertificateFromString(String certString) throws CertificateException, Base64DecodingException{
        // Removes the first PEM begin marker and the first end marker, if present. Input without
        // markers passes through unchanged.
        certString = certString.replaceFirst("-----BEGIN CERTIFICATE-----", "").replaceFirst("-----END CERTIFICATE-----", "");
        CertificateFactory factory= CertificateFactory.getInstance("X.509");
        
        // Throws Base64DecodingException for bad Base64 and CertificateException when the bytes
        // are not an X.509 certificate.
        ByteArrayInputStream certBytes = new ByteArrayInputStream(Base64.decode(certString));
        return (X509Certificate)factory.generateCertificate(certBytes);
    }

    /**
     * Add included certs
     *
     * @return the list of certs
     */
    public static List<X509Certificate> getIncludedCerts() {
        // Loads classpath resources named 1.crt, 2.crt, and so on. The directory is the test one
        // or the production one, depending on the run arguments.
        List<X509Certificate> retCerts = new ArrayList<>();
        String crtDir = "";
        if (RunArguments.getInstance().isTestVersion()) {
            crtDir = ConfigurationUtils.TEST_CERT_DIR+"/";
        } else {
            crtDir = ConfigurationUtils.PROD_CERT_DIR+"/";
        }
        try {
            // Numbering starts at 1 and stops at the first missing number. With 1.crt, 2.crt, and
            // 4.crt present, only the first two are loaded.
            int certNum = 1;
            InputStream certStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(crtDir+Integer.toString(certNum)+".crt");
            if (certStream == null) {
                return retCerts;
            }
            // IOUtils.toByteArray returns an array, not null. The loop therefore ends only on a
            // missing resource or an exception.
            byte[] buf = IOUtils.toByteArray(certStream);
            while (buf != null) {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                InputStream in = new ByteArrayInputStream(buf);
                java.security.cert.X509Certificate crt_ = (java.security.cert.X509Certificate)certFactory.generateCertificate(in);
                retCerts.add((X509Certificate) crt_);
                certNum++;
                certStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(crtDir+Integer.toString(certNum)+".crt");
                if (certStream == null) {
                    return retCerts;
                }
                buf = IOUtils.toByteArray(certStream);
            }
            return retCerts;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retCerts;
    }
}
