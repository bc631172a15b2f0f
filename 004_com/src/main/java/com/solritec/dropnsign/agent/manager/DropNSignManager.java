/*
 * Runs the desktop agent. The singleton built by getManager sets up logging, starts a
 * DropNSignServer on the first free pair of local ports, and puts Start, Stop, About and Exit
 * items in the system tray. The tray actions call startServer and stopServer, which each end with
 * updateMenus so the enabled items match the server state. The same instance lists signing keys
 * from the stores given by KeyStoreFactory, optionally validated against a trusted list that is
 * fetched once and cached, and it holds the LOTL list set by other code. Construction order
 * matters: the logger must exist before the port loop logs, and server must be set before
 * updateMenus reads it.
 */
package com.solritec.dropnsign.agent.manager;

import com.solritec.dropnsign.agent.io.HttpClient;
import com.solritec.dropnsign.agent.io.SocketAvailability;
import com.solritec.dropnsign.agent.keystores.KeyStoreFactory;
import com.solritec.dropnsign.agent.lotl.LOTLCertificateList;
import com.solritec.dropnsign.agent.server.DropNSignServer;
import com.solritec.dropnsign.agent.sign.EUTrustedList;
import com.solritec.dropnsign.agent.sign.ValidatedCertificate;
import com.solritec.dropnsign.agent.ui.JDialogAbout;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.SignatureTokenConnection;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.Configurator;
import org.json.JSONException;

/**
 * This is the main application of the DropNSign agent. Launches the local server
 * and displays the system tray.
 */
public class DropNSignManager
{
    /**
     * Agent version.
     */
    protected final static String AGENT_VERSION = "0.8.1";

    /**
     * Max number of instances of the agent that can be launched at the same time, 
     * each one listening on a different pair of ports.
     */
    protected final static int MAX_INSTANCES = 100;

    /**
     * Agent logging system.
     */
    protected Logger logger;
    
    /**
     * DropNSign server.
     */
    protected DropNSignServer server;
    
    /**
     * System tray menu items.
     */
    protected MenuItem startItem = new MenuItem("Start"), stopItem = new MenuItem("Stop"), aboutItem = new MenuItem("About"), exitItem = new MenuItem("Exit");
    /**
     * Kept as a field so the Exit action can remove the same icon from the tray before the process
     * ends.
     */
    protected TrayIcon trayIcon;
    
    /**
     * About dialog.
     */
    protected JDialogAbout dialog;
    
    /**
     * Singleton instance of the DropNSign manager.
     */
    protected static DropNSignManager manager;
    
    /**
     * Copy of the list of trusted CA's.
     */
    protected EUTrustedList euTrustedList;
    
    /**
     * Copy of the list of CA's that can authenticate a certificate.
     */
    protected LOTLCertificateList lotlCertificateList;
    
    /**
     * Creates an instance of the manager and shows the system tray.
     * 
     * @throws Exception
     */
    protected DropNSignManager() throws Exception
    {
        // create application logger
        createLogger();
        
        // use the system look and feel and create the about dialog
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        // Created after the look and feel is set so it uses it, and reused by every About click.
        dialog = new JDialogAbout();
        
        // create DropNSign server listening on first available ports
        for (int i = 0; i < MAX_INSTANCES; i++)
        {
            // An exception while probing or starting one pair is printed and the loop moves on to
            // the next i, so one failing pair does not end the search.
            try
            {
                // Worked example: i = 0 tries 50000 and 50001; if either is in use, i = 1 tries
                // 50001 and 50002, and so on up to i = 99 with 50099 and 50100.
                int httpPort = 50000 + i;
                int httpsPort = 50001 + i;
                
                // Both ports must be free for the pair to be used, and server is assigned only
                // inside this branch.
                if (!SocketAvailability.isListening(httpPort) && !SocketAvailability.isListening(httpsPort))
                {
                    server = new DropNSignServer(httpPort, httpsPort);
                    server.start();

                    logger.info("DropNSign Agent listening on ports " + httpPort + " and " + httpsPort);
                    // Stops at the first pair that started; if no pair starts, server is left
                    // unassigned.
                    break;
                }
            }
            catch (Exception e)
            {                
                e.printStackTrace();
            }
        }
        
        // show application in the system tray
        addSystemTrayIcon();
        // Syncs the Start and Stop items with the state of the server started above.
        updateMenus();
    }
    
    /**
     * Gets the agent version.
     * 
     * @return String with the agent version.
     */
    public static String getVersion()
    {
        return AGENT_VERSION;
    }
    
    /**
     * Creates the logger for the application.
     * 
     * @throws IOException 
     */
    protected void createLogger() throws IOException
    {
        // create the configuration source with our own content
        ConfigurationSource consource = new ConfigurationSource(DropNSignManager.class.getResourceAsStream("/resources/log4j2.xml"));
        // set the configuration
        Configurator.initialize(null, consource);
        // create the logger
        logger = LogManager.getRootLogger();
    }
    
    /**
     * Starts the DropNSign server.
     * 
     * @throws Exception
     */
    protected void startServer() throws Exception
    {
        // The running check makes a repeated Start do nothing except refresh the menus.
        if(!server.isRunning())
        {
            server.start();
        }
        
        updateMenus();
    }
    
    /**
     * Stops the DropNSign server.
     * 
     * @throws Exception
     */
    protected void stopServer() throws Exception
    {
        // Likewise, stopping an already stopped server only refreshes the menus, which Exit relies
        // on when the server was stopped earlier.
        if(server.isRunning())
        {
            server.stop();
        }
        
        updateMenus();
    }
    
    /**
     * (Re)Loads menu options based on the state of the server.
     */
    public void updateMenus()
    {
        // Exactly one of Start and Stop is enabled at any time, so the tray never offers an action
        // that would have no effect.
        if(server.isRunning())
        {
            startItem.setEnabled(false);
            stopItem.setEnabled(true);            
        }
        else
        {
            startItem.setEnabled(true);
            stopItem.setEnabled(false);            
        }
    }
    
    /**
     * Creates the system tray for the application.
     */
    protected void addSystemTrayIcon()
    {
        // check if the system tray is supported
        if (!SystemTray.isSupported())
        {
            // Returning here attaches no listeners, so the server keeps running without any tray
            // controls.
            System.out.println("SystemTray is not supported");
            return;
        }
        
        // createImage resolves logo.png relative to this class's package, because the path has no
        // leading slash.
        trayIcon = new TrayIcon(createImage("logo.png", "tray icon"));
        final PopupMenu popup = new PopupMenu();
        final SystemTray tray = SystemTray.getSystemTray();
        
        // add menu items
        startItem.addActionListener(new ActionListener() 
        { 
            // Errors from the menu actions are printed rather than thrown, since the AWT event
            // thread has no caller to receive them.
            public void actionPerformed(ActionEvent e) 
            { 
                try
                {
                    startServer();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            } 
        });         
        stopItem.addActionListener(new ActionListener() 
        { 
            public void actionPerformed(ActionEvent e) 
            { 
                try
                {
                    stopServer();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            } 
        });        
        exitItem.addActionListener(new ActionListener() 
        { 
            // Exit stops the server first, then removes the icon and ends the JVM even if stopping
            // threw.
            public void actionPerformed(ActionEvent e) 
            { 
                try
                {
                    stopServer();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
                SystemTray tray = SystemTray.getSystemTray(); tray.remove(trayIcon);
                System.exit(0);
            } 
        });
        aboutItem.addActionListener(new ActionListener() 
        { 
            public void actionPerformed(ActionEvent e) 
            { 
                // Shows the single dialog made in the constructor rather than creating a new one.
                dialog.setVisible(true);
            } 
        });
        
        // add items to popup, and the popup to the tray
        popup.add(startItem);
        popup.add(stopItem);
        popup.add(aboutItem);
        // The separator keeps Exit apart from the server and About items.
        popup.addSeparator();
        popup.add(exitItem);        
        trayIcon.setPopupMenu(popup);
        
        try
        {
            // If adding fails, the message is printed and the agent carries on without an icon.
            tray.add(trayIcon);
        }
        catch (AWTException e)
        {
            System.out.println("TrayIcon could not be added.");
        }
    }
    
    /** 
     * Helper method to create an image.
     * 
     * @param path Relative path to the image resource.
     * @param description Description for the image.
     * @return The loaded image, or null in case it cannot be loaded.
     */
    protected static Image createImage(String path, String description)
    {
        // Class.getResource returns null when no resource matches; that case is reported on stderr
        // and null is passed back to the caller.
        URL imageURL = DropNSignManager.class.getResource(path);

        if (imageURL == null)
        {
            System.err.println("Resource not found: " + path);
            return null;
        }
        else
        {
            return (new ImageIcon(imageURL, description)).getImage();
        }
    }
    
    /**
     * 
     * @return Server instance.
     */
    public DropNSignServer getServer()
    {
        return server;
    }
    
    /**
     * Manager instance getter and creator.
     * 
     * @return Manager instance
     * @throws Exception
     */
    public static synchronized DropNSignManager getManager() throws Exception
    {
        // Lazy creation under the class lock, so concurrent first callers get the same instance.
        // The constructor runs once unless it throws, in which case the next call tries again.
        if (manager == null)
        {
            manager = new DropNSignManager();
        }

        return manager;
    }
    
    /**
     * 
     * @return Logger instance.
     */
    public Logger getLogger()
    {
        return logger;
    }
    
    /**
     * Static method to retrieve the logger.
     * 
     * @return Logger of the manager, or the root logger if the manager cannot be created.
     */
    public static Logger getDSLogger()
    {
        try
        {
            // Calling this can build the whole manager, including the server start and tray, if
            // nothing else has built it yet. A failed build falls back to the root logger.
            return getManager().getLogger();            
        }
        catch(Exception e)
        {
            return LogManager.getRootLogger();
        }
    }
    
    /**
     * 
     * @return DropNSign home directory.
     */
    public static File getHomeDirectory()
    {
        // Only the path is formed here; the directory is not created.
        return new File(System.getProperty("user.home"), ".dropnsign");
    }
    
    /**
     * Retrieves a list of possible certificate and private key pairs that can be
     * used for signing purposes.
     * 
     * @return List of certificates
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws IOException
     */
    public List<DSSPrivateKeyEntry> getCertificates() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException
    {
        // Each call reopens the stores from KeyStoreFactory, so keys added or removed since the
        // last call are reflected.
        List<SignatureTokenConnection> tokens = KeyStoreFactory.getKeyStores();
        List<DSSPrivateKeyEntry> certificates = new LinkedList<DSSPrivateKeyEntry>();
        
        for(SignatureTokenConnection token : tokens)
        {
            for(DSSPrivateKeyEntry key : token.getKeys())
            {
                // Each entry is logged before filtering, so a skipped null entry still leaves an
                // "Entry is null" line.
                logger.info((key != null && key.getCertificate() != null) ? "Entry ID=" + key.getCertificate().getDSSIdAsString() : "Entry is null");                
                if(key != null && key.getCertificate() != null)
                {
                    certificates.add(key);
                }
            }
        }
        
        return certificates;
    }
        
    /**
     * Retrieves a list of certificates validated with the list of trusted CA's.
     * 
     * @param euTrustedListServletURL URL to load the trusted list from.
     * @return List of certificates
     * @throws MalformedURLException
     * @throws JSONException
     * @throws IOException
     * @throws KeyStoreException
     * @throws CertificateException 
     */
    public List<ValidatedCertificate> getValidatedCertificates(String euTrustedListServletURL) throws MalformedURLException, JSONException, IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException
    {
        List<SignatureTokenConnection> tokens = KeyStoreFactory.getKeyStores();
        
        // The trusted list is fetched or taken from the cache before the key loop, and each
        // ValidatedCertificate receives it together with the key and its token.
        EUTrustedList trustedList = getEUTrustedList(euTrustedListServletURL);
        List<ValidatedCertificate> certificates = new LinkedList<ValidatedCertificate>();
        
        for(SignatureTokenConnection token : tokens)
        {
            for(DSSPrivateKeyEntry key : token.getKeys())
            {
                // Entries without a certificate are skipped, as in getCertificates.
                if(key != null && key.getCertificate() != null)
                {
                    certificates.add(new ValidatedCertificate(key, token, trustedList));
                }
            }
        }
        
        return certificates;
    }
    
    /**
     * Retrieves a list of certificates from the system keystores, validated
     * without an explicit trusted list.
     * 
     * @return List of certificates
     * @throws MalformedURLException
     * @throws JSONException
     * @throws IOException
     * @throws KeyStoreException
     * @throws CertificateException 
     */
    public List<ValidatedCertificate> getValidatedCertificates() throws MalformedURLException, JSONException, IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException
    {
        List<SignatureTokenConnection> tokens = KeyStoreFactory.getKeyStores();
        
        List<ValidatedCertificate> certificates = new LinkedList<ValidatedCertificate>();
        
        for(SignatureTokenConnection token : tokens)
        {
            for(DSSPrivateKeyEntry key : token.getKeys())
            {
                if(key != null && key.getCertificate() != null)
                {
                    // This variant builds each ValidatedCertificate from the key and token only,
                    // without a trusted list.
                    certificates.add(new ValidatedCertificate(key, token));
                }
            }
        }
        
        return certificates;
    }    
    
    /**
     * Gets a certificate and private key pair from its signature id.
     * 
     * @param idCertificate Signature id.
     * @return A certificate and private key pair.
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws IOException
     */
    public DSSPrivateKeyEntry getCertificate(String idCertificate) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException
    {
        // Linear search by DSS id over a fresh listing; returns the first match, or null when no
        // key has that id.
        for(DSSPrivateKeyEntry certificate : getCertificates())
        {
            if(certificate.getCertificate().getDSSIdAsString().equals(idCertificate))
            {
                return certificate;
            }
        }
        
        return null;
    }   
    
    /**
     * Gets a validated certificate from its signature id.
     * 
     * @param idCertificate Signature id.
     * @param euTrustedListServletURL URL to load the trusted list from.
     * @return A validated certificate and private key pair.
     * @throws MalformedURLException
     * @throws KeyStoreException
     * @throws CertificateException
     * @throws JSONException
     * @throws IOException 
     */
    public ValidatedCertificate getValidatedCertificate(String idCertificate, String euTrustedListServletURL) throws MalformedURLException, KeyStoreException, CertificateException, JSONException, IOException, NoSuchAlgorithmException
    {
        // Every key is validated before matching, so the cost grows with the number of keys even
        // though only one is returned. Returns null when nothing matches.
        for(ValidatedCertificate validatedCertificate : getValidatedCertificates(euTrustedListServletURL))
        {
            if(validatedCertificate.getPrivateKey().getCertificate().getDSSIdAsString().equals(idCertificate))
            {
                return validatedCertificate;
            }
        }
        
        return null;
    }
    
    /**
     * Gets a validated certificate from its signature id.
     * 
     * @param idCertificate Signature id.
     * @return A validated certificate and private key pair.
     * @throws MalformedURLException
     * @throws KeyStoreException
     * @throws CertificateException
     * @throws JSONException
     * @throws IOException 
     */
    public ValidatedCertificate getValidatedCertificate(String idCertificate) throws MalformedURLException, KeyStoreException, CertificateException, JSONException, IOException, NoSuchAlgorithmException
    {
        // Same search, over certificates validated without a trusted list.
        for(ValidatedCertificate validatedCertificate : getValidatedCertificates())
        {
            if(validatedCertificate.getPrivateKey().getCertificate().getDSSIdAsString().equals(idCertificate))
            {
                return validatedCertificate;
            }
        }
        
        return null;
    }    
    
    /**
     * Gets the list of CA's that are trusted, and keeps a local copy that
     * is reused on later calls.
     * 
     * @param euTrustedListServletURL URL to load the trusted list from.
     * @return List of trusted CA's
     * @throws MalformedURLException
     * @throws JSONException
     * @throws IOException 
     */    
    public EUTrustedList getEUTrustedList(String euTrustedListServletURL) throws MalformedURLException, JSONException, IOException {
        // Only the first successful call's URL is used, and later calls return the cached list
        // whatever URL they pass. A fetch or parse failure leaves the cache null, so the next call
        // tries again.
        if (this.euTrustedList == null) {
            this.euTrustedList = new EUTrustedList(new HttpClient(euTrustedListServletURL).call());
        }
        return this.euTrustedList;
    }
    
    /**
     * Sets the list of CA's that are able to authenticate a certificate chain.
     * 
     * @param list List of CA certificates.
     * @return This manager.
     */
    public DropNSignManager setLOTLCertificateList(LOTLCertificateList list) {
        this.lotlCertificateList = list;
        // Returns this so the call can be chained.
        return this;
    }
    
    /**
     * 
     * @return List of CA's that are able to authenticate a certificate chain. 
     */
    public LOTLCertificateList getLOTLCertificateList() {
        // Null until setLOTLCertificateList has been called.
        return this.lotlCertificateList;
    }
}
