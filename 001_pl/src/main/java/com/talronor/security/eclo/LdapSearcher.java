package com.talronor.security.eclo;

import com.talronor.security.eclo.ldap.LdapCertsSearchParams;
import com.talronor.security.eclo.ldap.filters.CertsFilter;
import com.talronor.security.eclo.utils.CertUtil;
import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSet;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPJSSESecureSocketFactory;
import com.novell.ldap.LDAPReferralException;
import com.novell.ldap.LDAPSearchResults;
import com.novell.ldap.LDAPSocketFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds one LDAP connection at a time. The base DN is stored only after a successful bind and is
 * the root of every search.
 */
public class LdapSearcher {

    private static Log log = LogFactory.getLog(LdapSearcher.class);
    private LDAPConnection lc = null;
    private String baseDn;

    /**
     * LDAP context creation.
     *
     * @param ldapHost     address of LDAP server
     * @param ldapPort     port of server
     * @param loginDN      DN of entity to login
     * @param password     password of user to authentication
     * @param baseDn       starting DN for searching (suffix)
     * @param useSSL       whether to use SSL
     * @throws Exception   if can't create ldap context
     */
    public void init(String ldapHost, int ldapPort, String loginDN, String password, String baseDn, boolean useSSL)
            throws Exception {
        connect(ldapHost, ldapPort, loginDN, password, baseDn, useSSL);
    }

    /**
     * Creates anonymous LDAP context (binds without login DN and password).
     *
     * @param ldapHost     address of LDAP server
     * @param ldapPort     port of server
     * @param baseDn       starting DN for searching (suffix)
     * @param useSSL       whether to use SSL
     * @throws Exception   if can't create ldap context
     */
    public void connectAnonymous(String ldapHost, int ldapPort, String baseDn, boolean useSSL)
            throws Exception {
        // anonymous connection
        connect(ldapHost, ldapPort, null, null, baseDn, useSSL);
    }

    /**
     * Opens the socket first, then binds with LDAP v3. On any failure the connection is closed
     * before the wrapped exception is thrown, so a failed bind never leaves a half-open connection
     * behind. A null DN and a null password give an anonymous bind.
     */
    public void connect(String ldapHost, int ldapPort, String loginDN, String password, String baseDn, boolean useSSL)
            throws Exception {
        try {
            connect(ldapHost, ldapPort, useSSL);
            authenticate(LDAPConnection.LDAP_V3, loginDN, password, baseDn);
        } catch (Exception e) {
            log.error("Error while trying to connect or bind to " + ldapHost + ":" + ldapPort + ": " + e, e);
            disconnect();
            throw new Exception(e);
        }
    }

    /**
     * Returns false before the first connect attempt, because the connection object does not exist
     * yet.
     */
    public boolean isConnected() {
        if (lc != null)
            return lc.isConnected();
        else
            return false;
    }

    /**
     * Creates a new connection object on every call. With SSL, the null key managers mean no
     * client certificate is offered.
     */
    private void connect(String ldapHost, int ldapPort, boolean useSSL)
            throws LDAPException, NoSuchAlgorithmException, KeyManagementException {
        if (useSSL) {
            SSLContext context = SSLContext.getInstance("TLS");
            // default trust managers validate the server certificate
            context.init(null, null, null);
            LDAPSocketFactory ssf = new LDAPJSSESecureSocketFactory(context.getSocketFactory());
            lc = new LDAPConnection(ssf);
        } else {
            lc = new LDAPConnection();
        }
        lc.connect(ldapHost, ldapPort);
        log.info("Successfully connected to LDAP server " + ldapHost + ":" + ldapPort);
    }

    /**
     * A null password is passed on as null bytes; otherwise it is encoded as UTF-8. If the bind
     * fails, the base DN from any earlier bind is kept.
     */
    private void authenticate(int ldapVersion, String loginDN, String password, String baseDn) throws LDAPException, UnsupportedEncodingException {
        byte[] passwordBytes = null;
        if (password != null)
            passwordBytes = password.getBytes("UTF8");
        lc.bind(ldapVersion, loginDN, passwordBytes);
        this.baseDn = baseDn;
        log.debug("Successfully authenticated to server");
    }

    /**
     * Disconnects from LDAP.
     *
     * @throws Exception if disconnect error occurs
     */
    public void disconnect() throws Exception {
        // Returns quietly if no connection was ever created, and skips the disconnect if the
        // connection is already closed. It may therefore be called again after an earlier error.
        if (lc == null)
            return;
        try {
            if (lc.isConnected()) {
                lc.disconnect();
                log.info("Disconnected from LDAP server");
            }

        } catch (LDAPException e) {
            log.error(e);
            throw new Exception(e);
        }

    }

    /**
     * Searches user certificates in the LDAP directory.
     * User is searched by the given attributes.
     * This method searches the whole subtree from the baseDn.
     *
     * @return List of user certificates
     * @throws Exception
     */
    public List<X509Certificate> listUserCerts(String userID, String userSN, String userCN, String userGN, String userL, String userMail) throws Exception {
        LdapCertsSearchParams ldapFilter = new LdapCertsSearchParams();
        ldapFilter.setUserID(userID);
        ldapFilter.setUserSN(userSN);
        ldapFilter.setUserCN(userCN);
        ldapFilter.setUserGN(userGN);
        ldapFilter.setUserL(userL);
        ldapFilter.setUserMail(userMail);
        return listUserCerts(ldapFilter);
    }
    
    
    /**
     * Searches user certificates in the LDAP directory. Search considers certificates from all users and certificates
     * which could be used for any kind of operation (like encryption or signing).
     * 
     * User can be search only by attributes added in to LdapCertsSearchParams (see LdapCertsSearchParams.setUserSN() like methods).
     * This method searches the whole subtree from the baseDn that was set in connect.
     *
     * @param searchParams params to search ldap for users
     * @return List of user certificates
     * @throws Exception
     */
    public List<X509Certificate> listUserCerts(LdapCertsSearchParams searchParams) throws Exception {
        return listUserCerts(searchParams, null);
    }

    /**
     * Searches user certificates in the LDAP directory. Resulting list of certificates is filtered by filter.
     * User can be search only by attributes added in to LdapCertsSearchParams (see LdapCertsSearchParams.setUserSN() like methods).
     * This method searches the whole subtree from the baseDn that was set in connect.
     *
     * @param searchParams params to search ldap for users
     * @return List of user certificates
     * @throws Exception
     */
    public List<X509Certificate> listUserCerts(LdapCertsSearchParams searchParams, CertsFilter certFilter) throws Exception {
        // Only the userCertificate attribute is requested. Any LDAP or certificate parsing error
        // closes the connection and throws, so partial results are lost. One malformed certificate
        // value aborts the whole search.
        List<X509Certificate> listCert = new ArrayList<X509Certificate>();

        String filterString = searchParams.getSearchFilter();
        String[] attrsNames = {"userCertificate"};

        log.debug("Searching with filter: " + filterString);

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            LDAPSearchResults searchResults = lc.search(baseDn,
                    LDAPConnection.SCOPE_SUB,
                    filterString,
                    attrsNames,
                    false);

            // The limit is checked at the entry, attribute and value levels. Once it is reached,
            // no further entries are read or parsed.
            while (searchResults.hasMore() && !searchParams.isResultLimitReached(listCert.size())) {

                LDAPEntry entry = searchResults.next();
                LDAPAttributeSet set = entry.getAttributeSet();
                for (Iterator it = set.iterator(); it.hasNext() && !searchParams.isResultLimitReached(listCert.size()); ) {
                    LDAPAttribute ldapAttribute = (LDAPAttribute) it.next();
                    // The base name drops attribute options, so a value returned as
                    // userCertificate;binary still matches.
                    if (ldapAttribute.getBaseName().equals("userCertificate")) {

                        for (byte[] certByte : ldapAttribute.getByteValueArray()) {
                            InputStream is = new ByteArrayInputStream(certByte);
                            X509Certificate cert = (X509Certificate) cf.generateCertificate(is);
                            // Certificates rejected by the filter do not count towards the limit,
                            // because the limit is checked against the accepted list.
                            if (certFilter == null || certFilter.accept(cert)) {  // jesli podany filtr to dodajemy tylko certy go spelniajace
                                listCert.add(cert);
                            }
                            // This break leaves only the value loop. The outer loops stop through
                            // their own limit checks.
                            if (searchParams.isResultLimitReached(listCert.size())) {
                                break;
                            }
                        }
                    }
                }
            }
            return listCert;

        } catch (LDAPReferralException e) {
            log.error("Failed referral: " + e.getFailedReferral());
            log.error("List of referrals");
            for (String referral : e.getReferrals()) {
                log.error("<" + referral + ">");
            }
            log.error("end of refferal list");
            log.error(e);
            disconnect();
            throw new Exception(e);
        } catch (LDAPException e) {
            log.error(e);
            disconnect();
            throw new Exception(e);
        } catch (CertificateException e) {
            log.error(e);
            disconnect();
            throw new Exception(e);
        }
    }


    /**
     * Filters list of certs and returns these which can be used for encryption.
     *
     * @param list list of certs for filter
     * @return list certs for encryption
     * @throws Exception
     */
    public List<X509Certificate> filterListUserCerts(List<X509Certificate> list)
            throws Exception {
        // Does not use the connection. Input order is kept, and an empty list gives an empty list.
        // A parsing error on any certificate discards the whole result.
        List<X509Certificate> result = new ArrayList<X509Certificate>();
        try {
            for (X509Certificate cert : list) {
                if (CertUtil.isEncryptionCert(cert))
                    result.add(cert);
            }
            return result;
        } catch (CertificateParsingException e) {
            log.error(e);
            throw new Exception(e);
        }
    }

    /**
     * Reads Implementation-Version from the jar manifest. When the class is not loaded from a jar
     * with that entry, it reports "unknown".
     */
    public static String getVersion() {
        Package objPackage = LdapSearcher.class.getPackage();
        String version = objPackage.getImplementationVersion();
        if (version == null) {
            version = "unknown";
        }
        return version;
    }

    /**
     * Attempts to add new entity to directory.
     *
     * @param v_szUserBaseDN   DN of the person to add
     * @param v_szName         user name (without surname)
     * @param v_szSurname      user surname
     * @param v_szOrganization user organization
     * @param v_szHermesID     user hermesID
     * @param v_szMail         user mail
     * @return true if success or entity already exists, false if failure
     * @throws LDAPException
     */
    public boolean addPersonEntry(String v_szUserBaseDN, String v_szName, String v_szSurname, String v_szOrganization,
                                  String v_szHermesID, String v_szMail) throws LDAPException {
        // cn is built as name, space, surname, e.g. "John" and "Doe" give "John Doe". LDAP errors
        // other than an existing entry propagate. Any other exception is printed and the method
        // returns false.
        boolean bResult = false;
        LDAPAttributeSet attrSet;
        try {

            attrSet = new LDAPAttributeSet();
            attrSet.add(new LDAPAttribute("objectClass", "inetOrgPerson"));
            attrSet.add(new LDAPAttribute("cn", v_szName + " " + v_szSurname));
            attrSet.add(new LDAPAttribute("sn", v_szSurname));
            attrSet.add(new LDAPAttribute("givenName", v_szName));
            attrSet.add(new LDAPAttribute("l", v_szOrganization));
            attrSet.add(new LDAPAttribute("mail", v_szMail));

            LDAPEntry oLdapEntry = new LDAPEntry(v_szUserBaseDN, attrSet);
            lc.add(oLdapEntry);
            bResult = true;
        } catch (LDAPException e) {
            // An existing entry counts as success, and its attributes are left unchanged.
            int iErrCode = e.getResultCode();
            if (iErrCode == LDAPException.ENTRY_ALREADY_EXISTS) {
                log.info("LDAP entity already exists.");
                return true;
            }
            throw e;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bResult;
    }

    public String getBaseDn() {
        return baseDn;
    }
}
