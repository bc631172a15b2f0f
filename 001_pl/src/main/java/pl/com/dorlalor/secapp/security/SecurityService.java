/*
 * Declares the operations of a security back end: signing, verifying, encrypting and decrypting
 * files, plus setup calls for LDAP, loading, language and proxy. Every method returns a String and
 * takes only strings, ints, booleans or a DigestType, and ldapInit is the only one that declares a
 * checked exception.
 */
package pl.com.dorlalor.secapp.security;

import pl.com.dorlalor.eclo.sopel.types.DigestType;

public interface SecurityService {
    /**
     * Unlike signFile, this takes a reason, a location and a visible PDF signature flag, but no
     * engine name.
     */
    public String sign(String seriaNumber, String pin, String file, String tsa,
                       String reason, String location, boolean detached,
                       String level, DigestType digestType, boolean pdfVisibleSign, boolean verify);
    
    public String signFile(String seriaNumber, String pin, String engine, String file,
                           String level, boolean verify, String tsa,
                           DigestType digestType, boolean detached);
    
    public String verifyFile(String file, String engine, String resultFile, String originalFile,
                             String tsa);

    public String ldapInit(String host, int port, String baseDN, String user, String password,
                           int softTimeout) throws Exception;
    
    /**
     * The recipients are looked up by their user data; all values are passed as plain strings,
     * not typed values.
     */
    public String encryptFile(String userID, String userSN, String userCN,
                              String userL, String userGN, String userMail,
                              String encType, String fileName, String contentFile);
    
    public String decryptFile(String inputFile);
    
    public String load();
    
    public String setLanguage(String language);

    public String setProxy(String proxyHost, String proxyPort,
                           String proxyUser, String proxyPass);

}
