/*
 * Loads, completes and saves the application settings, stored as one Java-serialized
 * AppSettingsBean in enigmaSecApp.properties under APPDATA, or under the user's home directory
 * when APPDATA is unset. readAppCfg deserializes that file, or on first run writes a new bean. It
 * then calls setDefaultValues, which fills missing values from the RunArguments singleton and
 * rewrites the file if anything changed. The static appCfg field is the shared state: readAppCfg
 * and writeLdapConfig set it, and the check and getter methods read it, returning false or null
 * while it is null. Read and write failures are logged and shown in an ErrorForm window.
 */
package pl.com.dorlalor.secapp.utils;

import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.secapp.beans.AppSettingsBean;
import pl.com.dorlalor.secapp.gui.ErrorForm;
import pl.com.dorlalor.secapp.websocket.commandArgs.RunArguments;

public class ConfigurationUtils {
    private static final Logger log = LoggerFactory.getLogger(ConfigurationUtils.class);
    /**
     * Localized texts for the error windows, loaded once when the class initializes.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
    /**
     * Settings currently in use. Stays null until a read or a write of the settings file succeeds.
     */
    public static AppSettingsBean appCfg = null;
    public static String TEST_CERT_DIR = "test_crt";
    public static String PROD_CERT_DIR = "prod_crt";
    public static String TEST_JKS = "ksic_test.jks";
    public static String PROD_JKS = "ksic_prod.jks";


    public static final String propertiesFileName = "enigmaSecApp.properties";
/***************************************************************************
 *
 *         zczytanie pliku konfiguracyjnego
 *
 ***************************************************************************/
    public static AppSettingsBean readAppCfg(JFrame frame) {
        // Returns the current settings, or null after a read failure that is shown in an
        // ErrorForm. On first run a fresh bean is written to disk and becomes current only if that
        // write succeeds.
        log.debug("Getting app cfg");
        try {
            String cfgFilePath = getPropertiesFilePath();
            if (appCfgFileExist(cfgFilePath)) {
                FileInputStream fileInStream = new FileInputStream(new File(getPropertiesFilePath()));
                ObjectInputStream in = new ObjectInputStream(fileInStream);
                // The file must hold a serialized AppSettingsBean; any other content, or an
                // incompatible class version, throws and ends in the catch.
                appCfg = (AppSettingsBean) in.readObject();
                in.close();
                fileInStream.close();
            } else {
                // This local bean shadows the static field. writeLdapConfig stores it in the field
                // on success; on failure the field keeps whatever value it had before.
                AppSettingsBean appCfg = new AppSettingsBean();
                if (writeLdapConfig(frame, appCfg)) {
                    ConfigurationUtils.appCfg = appCfg;
                }
            }
        } catch (Exception ex) {
            log.error("Can not get configuration from file because of:", ex);
            ErrorForm errFrm = new ErrorForm(frame, bundle.getString("AppConfiguration.errorRead"), ex.toString());
            errFrm.setVisible(true);
            return null;
        }

        // Defaults are applied only on the success path, after the field is set. If the field is
        // still null, this step does nothing.
        setDefaultValues();
        return ConfigurationUtils.appCfg;
    }

    /***********************************************************************
     *
     * values from command arguments are used only where the saved
     * configuration has no value
     *
     ************************************************************************/
    private static void setDefaultValues() {
        // A field counts as missing when it is null, empty or, for the integers, zero. A
        // command-line value that is itself null, empty or zero leaves the field unchanged.
        if (appCfg == null) {
            return;
        }
        boolean wasmodyfied = false;
        //get tsa address and save if needed
        String savedTsa = appCfg.TSAAddress;
        if (savedTsa == null || savedTsa.length() == 0) {
            savedTsa = RunArguments.getInstance().getTsaAddress();
            if (savedTsa != null && savedTsa.length() > 0) {
                appCfg.TSAAddress = savedTsa;
                wasmodyfied = true;
            }
        }
        //get wsdl address and save if needed
        String savedWsdl = appCfg.sopelWSAddress;
        if (savedWsdl == null || savedWsdl.length() == 0) {
            savedWsdl = RunArguments.getInstance().getWsdlAddress();
            if (savedWsdl != null && savedWsdl.length() > 0) {
                appCfg.sopelWSAddress = savedWsdl;
                wasmodyfied = true;
            }
        }
        //get ldap host address and save if needed
        String savedLdapHost = appCfg.ldapHost;
        if (savedLdapHost == null || savedLdapHost.length() == 0) {
            savedLdapHost = RunArguments.getInstance().getLdapHost();
            if (savedLdapHost != null && savedLdapHost.length() > 0) {
                appCfg.ldapHost = savedLdapHost;
                wasmodyfied = true;
            }
        }

        //get ldap port and save if needed
        Integer savedLdapPort = appCfg.ldapPort;
        if (savedLdapPort == null || savedLdapPort == 0) {
            savedLdapPort = RunArguments.getInstance().getLdapPort();
            if (savedLdapPort != null && savedLdapPort != 0) {
                appCfg.ldapPort = savedLdapPort;
                wasmodyfied = true;
            }
        }

        //get ldap base dn
        String savedLdapBaseDN = appCfg.ldapbaseDN;
        if (savedLdapBaseDN == null || savedLdapBaseDN.length() == 0) {
            savedLdapBaseDN = RunArguments.getInstance().getLdapBaseDn();
            if (savedLdapBaseDN != null && savedLdapBaseDN.length() > 0) {
                appCfg.ldapbaseDN = savedLdapBaseDN;
                wasmodyfied = true;
            }
        }

        //get ldap limit entries
        Integer savedLdapLimit = appCfg.ldapLimit;
        if (savedLdapLimit == null || savedLdapLimit == 0) {
            savedLdapLimit = RunArguments.getInstance().getLdapLimit();
            if (savedLdapLimit != null && savedLdapLimit != 0) {
                appCfg.ldapLimit = savedLdapLimit;
                wasmodyfied = true;
            }
        }

        //get ldap secured or not
        Boolean savedissecured = appCfg.isSecured;
        if (savedissecured == null) {
            Integer connType = RunArguments.getInstance().getLdapConnectionType();
            if (connType != null) {
                // Any connection type other than 0 means secured, so 1 or 2 gives true.
                appCfg.isSecured = connType == 0 ? false : true;
                wasmodyfied = true;
            }
        }

        // The file is rewritten once, after all fields are checked, and only if at least one
        // changed. The null container means any write error window opens without an owner frame.
        if (wasmodyfied) {
            writeLdapConfig(null, appCfg);
        }
    }

    /***********************************************************************
     *
     *        sprawdzenie czy istnieje plik konfiguracyjny
     *
     ************************************************************************/
    public static Boolean appCfgFileExist(String cfgFile) {
        // A directory with the settings file's name counts as no file.
        File f = new File(cfgFile);
        if (f.exists() && !f.isDirectory()) {
            return true;
        }
        return false;
    }

    /*******************************************************************
     *
     *        zapisywanie pliku konfiguracyjnego
     *
     ********************************************************************/
    public static Boolean writeLdapConfig(Container cnt, AppSettingsBean configuration) {
        // Serializes the whole settings bean over the settings file, not only the LDAP values. The
        // bean becomes the current appCfg only after both streams close without error. On failure
        // it logs the error, shows an ErrorForm owned by the window containing cnt, and returns
        // false.
        try {
            FileOutputStream fileOut = new FileOutputStream(new File(getPropertiesFilePath()));
            ObjectOutputStream out = new ObjectOutputStream(fileOut);
            out.writeObject(configuration);
            out.close();
            fileOut.close();
            appCfg = configuration;
        } catch (Exception ex) {
            log.error("Can not write configuration to file because of:", ex);
            ErrorForm errFrm = new ErrorForm(cnt == null ? null : (javax.swing.JFrame) SwingUtilities.getWindowAncestor(cnt), bundle.getString("AppConfiguration.errorWrite"), ex.getMessage());
            errFrm.setVisible(true);
            return false;
        }
        return true;
    }

    /******************************************************************************
     *
     *                     sprawdza sensownosc przechowywanych informacji ldap
     *
     ******************************************************************************/
    public static Boolean isCorrectLDAPConfiguration() {
        // Requires a non-empty host, a non-empty base DN and a positive port; the limit and the
        // secured flag are not checked. The null checks run first so that isEmpty and the port
        // comparison never see null.
        if (appCfg == null) {
            return false;
        }
        if (appCfg.ldapHost == null || appCfg.ldapbaseDN == null
                || appCfg.ldapPort == null) {
            return false;
        }
        if (appCfg.ldapHost.isEmpty()
                || appCfg.ldapbaseDN.isEmpty()
                || appCfg.ldapPort <= 0) {

            return false;
        }

        return true;
    }

    private static String getPropertiesDir() {
        // APPDATA is a Windows environment variable; when it is unset, the user's home directory
        // holds the settings file instead.
        String dir = System.getenv("APPDATA");
        if (dir == null) { //sytuacja w Linux
            dir = System.getProperty("user.home");
        }
        return dir;
    }

    private static String getPropertiesFilePath() {
        String dir = getPropertiesDir();
        // For example, with APPDATA set to C:\Users\x\AppData\Roaming the result is
        // C:\Users\x\AppData\Roaming\enigmaSecApp.properties.
        return dir + File.separator + propertiesFileName;
    }

    /*********************************************************************************************
     *
     *    Metody statyczne publiczne maja dostep
     *
     ***********************************************************************************************/
    public static String getWSWERAddress() {
        // Returns the service address with surrounding spaces trimmed, or null when there are no
        // settings or the address is null or empty. An address of only spaces passes the length
        // test and comes back as an empty string.
        return appCfg == null ? null : appCfg.sopelWSAddress != null && appCfg.sopelWSAddress.length() > 0
                ? appCfg.sopelWSAddress.trim() : null;
    }

    /**
     * Applies the same null and empty rules as getWSWERAddress but does not trim, so any spaces
     * are returned as stored.
     */
    public static String getTSAAddress() {
        return appCfg == null ? null : appCfg.TSAAddress != null && appCfg.TSAAddress.length() > 0
                ? appCfg.TSAAddress : null;
    }

}
