/*
 * Picks the operating system's native certificate store as a DSS signature token and exposes it as
 * a list of stores for signing. getKeyStores builds a fresh list on every call through
 * getSystemSignatureTokenConnection, so callers always receive a newly created token. The list
 * currently holds exactly one entry.
 */
package com.solritec.dropnsign.agent.keystores;

import eu.europa.esig.dss.token.DefaultSignatureToken;
import eu.europa.esig.dss.token.MSCAPISignatureToken;
import eu.europa.esig.dss.token.MacSignatureToken;
import eu.europa.esig.dss.token.SignatureTokenConnection;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is in charge of getting available operating system keystores.
 */
public class KeyStoreFactory
{
    /**
     * Gets the system certificate store for signing purposes
     * 
     * @return SignatureTokenConnection
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws IOException
     */
    public static SignatureTokenConnection getSystemSignatureTokenConnection() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException
    {
        // Windows uses the MSCAPI store and mac uses the Mac store; every other value falls
        // through to DefaultSignatureToken.
        switch(SupportedOperatingSystem.getCurrentOperatingSystem())
        {
            case windows:
                return new MSCAPISignatureToken();
            case mac:
                return new MacSignatureToken();
            default:
                return new DefaultSignatureToken();
        }
    }
    
    /**
     * Get list of keystores available for signing.
     *
     * @return list
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws IOException
     */
    public static List<SignatureTokenConnection> getKeyStores() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException
    {
        List<SignatureTokenConnection> list = new LinkedList<SignatureTokenConnection>();
        
        // always include the default keystore (OS dependent)
        list.add(getSystemSignatureTokenConnection());
        
        // DropNSignManager iterates this list and calls getKeys() on each token, so adding another
        // store here makes its keys appear in every certificate listing.
        return list;
    }
}
