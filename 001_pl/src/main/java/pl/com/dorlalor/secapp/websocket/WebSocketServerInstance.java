package pl.com.dorlalor.secapp.websocket;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import chrriis.common.UIUtils;
import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import com.talronor.security.eclo.commons.translation.Translations;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.DefaultHandler;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.MultiException;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.csp.CspNative;
import pl.com.dorlalor.provider.EnigmaProvider;
import pl.com.dorlalor.provider.gui.impl.ChangeFontSizeButton;
import pl.com.dorlalor.provider.impl.KeyManager;
import pl.com.dorlalor.provider.impl.UserConfiguration;
import pl.com.dorlalor.secapp.gui.AppConsole;
import pl.com.dorlalor.secapp.gui.FlatLafClassLoader;
import pl.com.dorlalor.secapp.utils.CommonUtils;
import pl.com.dorlalor.secapp.utils.ConfigurationUtils;
import pl.com.dorlalor.secapp.websocket.commandArgs.RunArguments;
import pl.com.dorlalor.utils.ComponentUtils;
import pl.com.dorlalor.utils.OsUtils;

/**
 * WebSocket server instance class.
 *
 */
@SuppressWarnings("serial")
public class WebSocketServerInstance {

    /**
     * Plain SLF4J logger for this class; the root logger below does most of the logging.
     */
    private static final org.slf4j.Logger log = LoggerFactory.getLogger(WebSocketServerInstance.class);
    /**
     * Reloaded by setLanguage once the default locale has changed, so that later lookups come in
     * the chosen language.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
    /**
     * The root logger, cast to the logback type so that initMainWindow can raise its level to
     * TRACE.
     */
    private static final Logger logger = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);

    /**
     * Stays null in DESKTOP mode; restartWindow and close use that to tell the two modes apart.
     */
    private Server server = null;
    /**
     * Upper limit for the Jetty thread pool, which serves both connectors.
     */
    protected int MAX_THREADS = 128;

    /**
     * Default ports and servlet path; runServer replaces each one that is given as non-null.
     */
    protected int port = 22311;
    protected int SSLport = 22443;
    protected String servletPath = "secApp";
    protected String appName = "SecApp";

    public int getWebsocketPort() {
        return port;
    }

    public int getWebsocketSSLport() {
        return SSLport;
    }

    public String getServletPath() {
        return servletPath;
    }

    /**
     * Set to true once server.start() returns; other threads can wait() on this object and are
     * woken by markServerAsInitializedAndNotifyObject.
     */
    private AtomicBoolean isServerInitialized = new AtomicBoolean();

    public AtomicBoolean getIsServerInitialized() {
        return isServerInitialized;
    }

    /**
     * Only one window and form exist per process; initMainWindow replaces both each time it runs.
     */
    private static AppConsole appForm = null;
    private static JFrame mainDialog = null;

    /**
     * Endpoint class that the servlet registers. It is static and protected, so a subclass can
     * swap it before the servlet is configured.
     */
    protected static Class<?> webSocketRegisteredClass = WebSocketObject.class;


    /**
     * Returns the class of the first installed look and feel whose display name contains the
     * snippet. For example, "Metal" finds the Metal look and feel if it is installed; with no
     * match, it falls back to the system look and feel.
     */
    public static String getLookAndFeelClassName(String nameSnippet) {
        UIManager.LookAndFeelInfo[] plafs = UIManager.getInstalledLookAndFeels();
        for (UIManager.LookAndFeelInfo info : plafs) {
            if (info.getName().contains(nameSnippet)) {
                return info.getClassName();
            }
        }
        return UIManager.getSystemLookAndFeelClassName();
    }


    /**
     * Any startup failure is printed and shown to the user in a dialog, not thrown out of main.
     */
    public static void main(String[] args) throws Exception {
        try {
            WebSocketServerInstance wsServer = new WebSocketServerInstance();
            wsServer.runServer(args);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,
                    ComponentUtils.wrapTextToMainWindowWidth("Błąd uruchamiania aplikacji: " + e.getMessage()),
                    "Błąd",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    public void runServer(String[] args) throws Exception {
        // Parses the command-line arguments into the shared RunArguments singleton, which
        // restartWindow and initMainWindow read again later.
        RunArguments runParams = RunArguments.getInstance();
        runParams.parseArguments(args);
        String appTitle = (runParams.isSetAppName()) ? runParams.getAppName() : this.appName;

        runServer(runParams.getHttpPort(),
                runParams.getHttpsPort(),
                runParams.getServletPath(),
                appTitle,
                runParams.getLanguage(),
                runParams.getAppType(),
                runParams.getHelpLink(),
                runParams.getHideSignAndVerifTabs(),
                runParams.getHideEncAndDecTabs(),
                runParams.getHideSelSignCrtTabs(),
                runParams.getHideSelEncCrtTabs(),
                runParams.getHideVerifTab()
        );
    }

    /**
     * Null port or path arguments keep the field defaults. Mode rules: a non-CERTSIGN start is
     * refused if the saved type is CERTSIGN, and is raised to SERVER if the saved type is SERVER;
     * a CERTSIGN start needs a saved type of null or CERTSIGN.
     */
    public void runServer(Integer httpPort, Integer httpsPort, String servPath, String appTitle, UserConfiguration.Language language, String appType, String helpLink, Boolean hideSignVerifTabs, Boolean hideEncDecTabs, Boolean hideSelSignCrtTab, Boolean hideSelEncCrtTab, Boolean hideVerifTab) throws Exception {

        if (httpPort != null) {
            port = httpPort;
        }   // http port
        if (httpsPort != null) {
            SSLport = httpsPort;
        }    // https port
        if (servPath != null) {
            servletPath = servPath;
        }

        boolean upgradeToServer = false;

        logger.info("App starting ...");

        // The properties file depends on the app type, so CERTSIGN keeps its own configuration
        // apart from the others.
        UserConfiguration userConfig = UserConfiguration.getInstance(getPropertiesFileName(appType), false, false);
        if (!appType.equalsIgnoreCase("CERTSIGN")) {
            if (userConfig.getAppletType() == UserConfiguration.AppletType.CERTSIGN) {
                throw new Exception("Nie można otworzyć aplikacji SecApp w trybie CERTSIGN.");
            }

            if (userConfig.getAppletType() == UserConfiguration.AppletType.SERVER) {
                upgradeToServer = true;
                logger.info("SERVER mode found in properties - DESKTOP mode will be upgraded to SERVER.");
            }
        } else {
            if (userConfig.getAppletType() != null && !(userConfig.getAppletType() == UserConfiguration.AppletType.CERTSIGN)) {
                throw new Exception("Nie można otworzyć aplikacji CertSign w innym trybie niż CERTSIGN");
            }
        }


        // The resolved mode is saved at once. valueOf needs appType to spell a constant name
        // exactly and throws IllegalArgumentException otherwise.
        userConfig.setAppletType(UserConfiguration.AppletType.valueOf(upgradeToServer ? "SERVER" : appType));
        userConfig.save();

        // The language argument is used only while no language has been saved yet; after that, the
        // saved choice wins.
        if (language != null && userConfig.getLastLanguage() == UserConfiguration.Language.NOTSET) {
            userConfig.setLanguage(language);
            logger.info("JNLP Language : " + language.toString());
        }

        // The locale and bundle must be set before any window text is read from the bundle.
        if (userConfig.getLastLanguage() != null) {
            setLanguage(userConfig.getLastLanguage().toString());
        }


        if (OsUtils.getOperatingSystmeType() == OsUtils.OSType.Windows) {
            logger.info("Loading CSPNative ...");
            CspNative.loadNativeDll();
        }

        logger.info("Registering EnigmaProvider ...");
        EnigmaProvider.register();

        logger.debug("App type: " + appType);

        // on other systems the look and feel is initialized together with the main window
        if (OsUtils.getOperatingSystmeType() == OsUtils.OSType.Windows) {
            initializeNativeInterfaceAndLookAndFeel();
        }

        // Desktop no Certsign
        if (appType.equalsIgnoreCase("DESKTOP") && !upgradeToServer) {
            try {
                logger.info("SecApp in Desktop mode starting ...");
                // The status is set in finally, so DESKTOP is recorded even if building the window
                // throws.
                SwingUtilities.invokeLater(() -> { // Create and initialize the Swing form.
                    try {
                        initMainWindow(appTitle, "DESKTOP", helpLink, hideSignVerifTabs, hideEncDecTabs, hideSelSignCrtTab, hideSelEncCrtTab, hideVerifTab);
                    } finally {
                        setConnectionStatus(AppConsole.ConnectionStatus.DESKTOP);
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e.getMessage());
                close();
            }
            return;
        }

        logger.info("Starting WebSocket server ...");

        // Sets the pool cap before the Server is built, because the Server takes the pool in its
        // constructor.
        QueuedThreadPool threadPool = new QueuedThreadPool();
        logger.info("MAX_THREADS = " + MAX_THREADS);
        threadPool.setMaxThreads(MAX_THREADS);
        server = new Server(threadPool);

        // Scheduler
        server.addBean(new ScheduledExecutorScheduler());

        logger.info("HTTP Configuration");

        // HTTP Configuration
        HttpConfiguration http_config = new HttpConfiguration();
        // The secure scheme and port let the plain connector point to the HTTPS connector;
        // initSSLContext copies this configuration for HTTPS.
        http_config.setSecureScheme("https");
        http_config.setSecurePort(SSLport);
        http_config.setSendServerVersion(true);
        http_config.setSendDateHeader(false);

        // Context handlers come first and DefaultHandler catches whatever they do not handle.
        // initSSLContext later replaces this handler with the servlet context.
        HandlerCollection handlers = new HandlerCollection();
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        handlers.setHandlers(new Handler[]{contexts, new DefaultHandler()});
        server.setHandler(handlers);

        server.setDumpAfterStart(false);
        server.setDumpBeforeStop(false);
        server.setStopAtShutdown(true);

        ServerConnector http = new ServerConnector(server,
                new HttpConnectionFactory(http_config));
        http.setPort(port);
        http.setHost("127.0.0.1"); // http server accessible only from localhost
        // Idle timeout is 30 * 60 * 1000 = 1,800,000 ms, so an idle HTTP connection closes after
        // 30 minutes.
        http.setIdleTimeout(30 * 60 * 1000);
        server.addConnector(http);

        
        // Must run after server exists, because it adds the HTTPS connector and the servlet
        // context to that server.
        initSSLContext(http_config);

        try {
            logger.info("WebSocket starting ...");
            // The window build is only queued here, so server.start() runs at once on this thread
            // and the window appears on the event thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() { // Create and initialize the Swing form.
                    initMainWindow(appTitle, "SERVER", helpLink, hideSignVerifTabs, hideEncDecTabs, hideSelSignCrtTab, hideSelEncCrtTab, hideVerifTab);
                    logger.info("Path: " + servletPath);
                    logger.info("HTTP port: " + port);
                    logger.info("HTTPS port: " + SSLport);
                    logger.info("WebSocket server started");
                }
            });

            server.start();

            // Waiters are released only after both connectors have started without error.
            markServerAsInitializedAndNotifyObject();

            // Blocks this thread until the server stops, so runServer does not return while the
            // server runs.
            server.join();

        } catch (MultiException e) {
            e.printStackTrace();
            exitWhenPortTaken(e);
            List<Throwable> exList = e.getThrowables();
            for (Throwable t : exList) {
                logger.error(t.getMessage());
            }
            close();
            throw e;
        } catch (Exception ex) {
            ex.printStackTrace();
            exitWhenPortTaken(ex);
            logger.error("error runing application: " + ex.toString());
            close();
            throw ex;
        }
    }

    private void exitWhenPortTaken(Exception e) throws Exception {
        // A BindException among the causes means a configured port is already taken; the user is
        // told and the process exits with status 1. Jetty wraps it in an IOException ("Failed to
        // bind"), or gathers several in a MultiException. The message is shown on the event
        // thread, after the window work queued before server.start().
        for (Throwable t : e instanceof MultiException ? ((MultiException) e).getThrowables() : List.of(e)) {
            for (; t != null; t = t.getCause()) {
                if (t instanceof BindException) {
                    logger.error("bind exception: " + t.getMessage());
                    SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(mainDialog,
                            ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("MainApp.bindexception")), "Application", JOptionPane.ERROR_MESSAGE));
                    System.exit(1);
                }
            }
        }
    }

    /**
     * Setting and notifying inside the monitor keeps a waiter from missing the change between its
     * check and its wait().
     */
    private void markServerAsInitializedAndNotifyObject() {
        // Notify that object is fully initialized
        synchronized (isServerInitialized) {
            isServerInitialized.set(true);
            isServerInitialized.notify();
        }
    }

    /**
     * Exits with status 1 when no factory is returned. Otherwise it adds a localhost-only HTTPS
     * connector that does TLS first and HTTP/1.1 after, on SSLport.
     */
    public void initSSLContext(HttpConfiguration http_config) {
        SslContextFactory sslContextFactory = createSslContext();

        if(sslContextFactory == null) {
            logger.error("sslContextFactory is null");
            System.exit(1);
        }

        logger.info("SSL HTTP Configuration");

        // HTTPS Configuration
        HttpConfiguration https_config = new HttpConfiguration(http_config);
        https_config.addCustomizer(new SecureRequestCustomizer());

        ServerConnector sslConnector = new ServerConnector(server,
                new ConnectionFactory[]{
                        new SslConnectionFactory(sslContextFactory, HttpVersion.HTTP_1_1.asString()),
                        new HttpConnectionFactory(https_config)
                });
        sslConnector.setPort(SSLport);
        sslConnector.setHost("127.0.0.1");  // https server accessible only from localhost
        server.addConnector(sslConnector);

        // Register and map the WebSocket servlet
        ServletContextHandler ctx = new ServletContextHandler();
        // With the default servletPath "secApp", the WebSocket servlet answers at "/secApp" on
        // both connectors.
        ctx.setContextPath("/");
        logger.info("Servlet path: /" + servletPath);
        ctx.addServlet(StockServiceSocketServlet.class, "/" + servletPath);


        // Replaces the handler collection set in runServer, so this servlet context becomes the
        // server's only handler.
        server.setHandler(ctx);
    }


    /**
     * @return The window used on this application.
     */
    public static Window getAppWindow() {
        return mainDialog;
    }

    /**
     * @return The form used on this application.
     */
    public static AppConsole getAppForm() {
        return appForm;
    }


    /**
     * Rebuilds the window after a language change. It saves the connection status and the font
     * size, disposes the frame, rebuilds it from the stored run arguments and the old title, then
     * restores both. The font is put back to standard first so the new form starts from a known
     * size.
     */
    public void restartWindow() {

        RunArguments runParams = RunArguments.getInstance();

        AppConsole.ConnectionStatus actualStatus = appForm.getConnectionStatus();
        ChangeFontSizeButton.FontSize previousFontSize = appForm.bringFontSizeBackToStandardGetPreviousFontSize();
        mainDialog.dispose();
        WebSocketServerInstance.this.initMainWindow(mainDialog.getTitle(), server != null ? "SERVER" : "DESKTOP", runParams.getHelpLink(), runParams.getHideSignAndVerifTabs(), runParams.getHideEncAndDecTabs(), runParams.getHideSelSignCrtTabs(), runParams.getHideSelEncCrtTabs(), runParams.getHideVerifTab());

        appForm.reloadPreviousFontSizeIfNeeded(previousFontSize);
        appForm.setConnectionStatus(actualStatus);
    }

    private void initializeNativeInterface() {
        NativeInterface.initialize();
        NativeInterface.open();
    }

    /**
     * Non-Windows systems get the FlatLaf light skin and open the native interface on all of them
     * except macOS. Windows opens the native interface first and then sets the preferred native
     * look and feel.
     */
    private void initializeNativeInterfaceAndLookAndFeel() {
        OsUtils.OSType osType = OsUtils.getOperatingSystmeType();

        if(osType != OsUtils.OSType.Windows) { // used flatlaf skin
            FlatLafClassLoader.loadFlatLightLaf();
            if(osType == OsUtils.OSType.MacOs) {
                // native interface is not initialized on macOS
            } else {
                initializeNativeInterface();
            }
        } else { // used native Windows LaF
            initializeNativeInterface();
            UIUtils.setPreferredLookAndFeel();
        }
    }

    /**
     * Initalization of main window
     */
    public void initMainWindow(String title, String appType, String helpLink, Boolean hideSignVerifTabs, Boolean hideEncDecTabs, Boolean hideSelSignCrtTab, Boolean hideSelEncCrtTab, Boolean hideVerifTab) {

        // Raises the shared root logger to TRACE, so everything sent to it is logged, including
        // what reaches the console registered below.
        logger.setLevel(Level.TRACE);

        // On Windows runServer has already done this before any window exists, so it is not
        // repeated here.
        if (OsUtils.getOperatingSystmeType() != OsUtils.OSType.Windows) {
            // on systems other than Windows the look and feel is initialized here
            initializeNativeInterfaceAndLookAndFeel();
        }

        com.talronor.security.eclo.commons.translation.Translations.initInstance("serverstatusform");

        // An empty or null title falls back to the localized window title from the bundle.
        mainDialog = new JFrame(title != null && title.length() > 0 ? title : bundle.getString("MainApp.windowTitle"));

        ConfigurationUtils.readAppCfg(mainDialog);

        URL url = null;
        url = WebSocketServerInstance.class.getResource("/icon.png");
        Toolkit kit = Toolkit.getDefaultToolkit();

        if (url != null) {
            Image icon = kit.getImage(url);
            mainDialog.setIconImage(icon);
        } else {
            log.error("Could not load icon.png");
        }

        // KeyManager dialogs use this frame as their parent, so it must be set before the form is
        // built.
        KeyManager.setParentWindow(mainDialog);
        appForm = new AppConsole(appType);
        AppConsole.registerLogger(logger);
        appForm.setServletPath(servletPath);
        appForm.setPlainPort(port);
        appForm.setSecurePort(SSLport);

        appForm.setLanguage(UserConfiguration.getInstance().getLastLanguage().toString());

        String version = CommonUtils.getVersion(this);
        logger.info("Version: " + version);
        String provVersion = CommonUtils.getVersion(KeyManager.getInstance());
        if (provVersion == null) {
            provVersion = "unknown";
        }
        logger.info("EnigmaProvider version: " + provVersion);
        logger.info("Default Charset=" + Charset.defaultCharset());
        appForm.setApplicationNameVersion("    Version " + version + ", EnigmaProvider " + provVersion);
        appForm.setOnCloseListener(new AppConsole.OnCloseListener() {
            @Override
            public void actionClose() {
                close();
            }
        });

        // Changing the language rebuilds the whole window through restartWindow, not just its
        // texts.
        appForm.setOnChangeLanguage(new AppConsole.OnChangeLanguageListener() {

            @Override
            public void actionClose() {
                restartWindow();
            }

        });

        // Each flag hides its own group of tabs; refreshSelectedCertsControls then brings the
        // certificate controls in line with what is left.
        if (hideSignVerifTabs) {
            appForm.hideSignVerifTabs();
        }
        if (hideVerifTab) {
            appForm.hideVerifTabs();
        }
        if (hideEncDecTabs) {
            appForm.hideEncDecTabs();
        }

        if (hideSelSignCrtTab) {
            appForm.hideSignCertSelectTab();
        }
        if (hideSelEncCrtTab) {
            appForm.hideEncCertSelectTab();
        }

        appForm.refreshSelectedCertsControls();

        // A non-empty helpLink argument wins over both built-in links; the test flag picks the
        // test link.
        if (helpLink != null && helpLink.length() > 0) {
            appForm.setHelpLink(helpLink);
        } else if (RunArguments.getInstance().isTestVersion()) {
            appForm.setHelpLink("https://test.puesc.gov.pl/documents/guest/Dokumenty/DokumentyCertyfikatowCelnych/Dokumentacja/Instrukcja_CertSign.pdf");
        } else {
            appForm.setHelpLink("https://puesc.gov.pl/documents/guest/Dokumenty/DokumentyCertyfikatowCelnych/Dokumentacja/Instrukcja_CertSign.pdf");
        }

        mainDialog.setContentPane(appForm);

        // Hook for subclasses. It runs after the content pane is set and before the frame is sized
        // and shown.
        extendInitMainWindow();

        mainDialog.setMinimumSize(new Dimension(940, 400));
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final int desktopHeight = (int) screenSize.getHeight();
        // Keeps the height at 720 unless the screen is shorter. For example, a 600-pixel-high
        // screen gives 500, while a 1080-pixel screen gives 720.
        mainDialog.setPreferredSize(new Dimension(940, desktopHeight < 720 ? desktopHeight - 100 : 720));
        mainDialog.setSize(new Dimension(940, desktopHeight < 720 ? desktopHeight - 100 : 720));
        mainDialog.setLocationRelativeTo(null);
        mainDialog.setVisible(true);
        mainDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });

        // These UIManager defaults are put after the frame is shown; updateComponentTreeUI below
        // then applies them to the existing components.
        setUIDefaultFocusColorProperties();

        UIManager.put("ComboBox.disabledForeground", new Color(50, 50, 50));
        UIManager.put("ComboBox.disabledBackground", new Color(215, 215, 215, 187));
        UIManager.put("Button.disabledText", new Color(50, 50, 50));

        SwingUtilities.updateComponentTreeUI(mainDialog);// JFrame

        logger.info(RunArguments.getInstance().toString());

        // A stored screen scale of -1 is logged as 100.
        logger.info(MessageFormat.format(bundle.getString("EnigmaProvider.propertiesPath"), UserConfiguration.getInstance().getEnigmaPropertiesPath(), UserConfiguration.getInstance().getScreenScale() == -1 ? 100 : UserConfiguration.getInstance().getScreenScale()));

        // Saves the configuration only when it has just filled in a screen scale or multiplier
        // that was missing.
        if (UserConfiguration.getInstance().wasScreenScaleNull() || UserConfiguration.getInstance().wasScaleMultiplierNull()) {
            UserConfiguration.getInstance().save();
        }

        appForm.addBorderToCurrentFontSizeButton();

        // pack resizes the frame to its preferred size, which is the 940-wide size chosen above.
        mainDialog.pack();

    }


    /**
     * Method responsible for installing certificates.
     *
     * @param alias       - certificate alias key
     * @param certificate - certificate ( X509Certificate object )
     * @param store       - cert.store ( Windows, OS X )
     */
    void installCertificateWin(String alias, Certificate certificate, String store) {
        X509Certificate x509crt = (X509Certificate) certificate;
        KeyStore ks = null;
        try {
            ks = KeyStore.getInstance(store);
            ks.load(null, null);
            boolean certFound = false;
            for (Enumeration aliases = ks.aliases(); aliases.hasMoreElements(); ) {
                String aliasKey = (String) aliases.nextElement();
                Certificate currCert = ks.getCertificate(aliasKey);
                X509Certificate x509curr = (X509Certificate) currCert;
                if (x509curr.equals(x509crt)) {
                    certFound = true;
                    break;
                }
            }
            if (!certFound) {
                JOptionPane.showMessageDialog(null, ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("WebSocketServerInstance.missingCerts")));
                KeyStore.TrustedCertificateEntry entry = new KeyStore.TrustedCertificateEntry(certificate);
                ks.setEntry(alias, entry, null);
                logger.debug(bundle.getString("ServerStatusForm.certificateInstall.success") + alias);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    public void extendInitMainWindow() {
    }

    /**
     * Loads a JKS keystore from the classpath, the test resource or the production one depending
     * on the test flag, and uses the same password to load it and to configure the factory. On a
     * load failure it logs the error and returns the factory without a keystore.
     */
    public SslContextFactory createSslContext() {
        SslContextFactory sslContextFactory = null;
        try {
            sslContextFactory = new SslContextFactory();

            KeyStore ks = null;
            ks = KeyStore.getInstance("JKS");
            String keystoreStreamName;
            if (RunArguments.getInstance().isTestVersion()) {
                keystoreStreamName = ConfigurationUtils.TEST_JKS;
            } else {
                keystoreStreamName = ConfigurationUtils.PROD_JKS;
            }

            // the stream holding the keystore
            InputStream keystoreStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(keystoreStreamName);

            ks.load(keystoreStream, new char[]{'K', 'E', 'Y', 'S', 'T', 'O', 'R', 'E', '_', 'P', 'A', 'S', 'S', 'W', 'O', 'R', 'D'});

            sslContextFactory.setKeyStore(ks);
            sslContextFactory.setKeyStorePassword(String.valueOf(new char[]{'K', 'E', 'Y', 'S', 'T', 'O', 'R', 'E', '_', 'P', 'A', 'S', 'S', 'W', 'O', 'R', 'D'}));
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            logger.error(e.getMessage());
        }

        return sslContextFactory;
    }

    /**
     * Web socket servlet class
     */
    public static class StockServiceSocketServlet extends WebSocketServlet {

        /**
         * Largest accepted text message, 15,000,000 characters; longer messages are refused by
         * Jetty's WebSocket policy.
         */
        private static final int MAX_MESSAGE_SIZE = 15000000;

        @Override
        public void configure(WebSocketServletFactory factory) {
            factory.getPolicy().setMaxTextMessageSize(MAX_MESSAGE_SIZE);
            // Registers the class held in the static field when the servlet is configured, so any
            // change to that field must happen before the server starts.
            factory.register(webSocketRegisteredClass);
        }
    }

    /**
     * These static helpers need appForm, so initMainWindow must have run first.
     */
    public static void setConnectionStatus(AppConsole.ConnectionStatus status) {
        appForm.setConnectionStatus(status);
    }

    public static AppConsole.ConnectionStatus getConnectionStatus() {
        return appForm.getConnectionStatus();
    }

    public static void reloadCertInfo() {
        appForm.refreshSelectedCertsControls();
    }

    /**
     * Only "EN" and "PL" change the default locale, in any letter case; any other value keeps the
     * current locale but still reloads the bundle.
     */
    private void setLanguage(String lang) {
        if (lang.compareToIgnoreCase("EN") == 0) {
            Locale.setDefault(Locale.ENGLISH);
        } else if (lang.compareToIgnoreCase("PL") == 0) {
            Locale.setDefault(Locale.forLanguageTag("pl-PL"));
        }
        bundle = ResourceBundle.getBundle("serverstatusform");
    }

    /**
     * Guards the WINDOW_CLOSING event sent below. Its windowClosing handler calls close again, and
     * this flag stops that second call from sending another event.
     */
    private boolean closeEventDispatched = false;

    /**
     * Always ends the process with status 1. In server mode it first closes the native interface,
     * stops Jetty and sends one closing event to the frame.
     */
    public void close() {
        if (server != null) {
            try {
                NativeInterface.close();
                server.stop();
                if(mainDialog != null && !closeEventDispatched) {
                    closeEventDispatched = true;
                    mainDialog.dispatchEvent(new WindowEvent(mainDialog, WindowEvent.WINDOW_CLOSING));
                }
            } catch (Exception e) {
                log.error("exception while stopping server:" + e.getMessage());
            }
        }

        System.exit(1);
    }

    /**
     * Only the exact, case-sensitive "CERTSIGN" selects the separate properties file; every other
     * type uses the default one.
     */
    protected String getPropertiesFileName(String appType) {
        String propsFileName;
        switch (appType) {
            case "CERTSIGN":
                propsFileName = "enigmaProviderCertSign.properties";
                break;
            default:
                propsFileName = "enigmaProvider.properties";
                break;
        }
        return propsFileName;
    }

    /**
     * Windows only. Every UIManager default whose key contains ".focus" and whose value is a Color
     * is set to red; for example, "Button.focus" would change if it holds a Color. The keys are
     * copied first with Collections.list, so putting new values does not disturb the loop.
     */
    private static void setUIDefaultFocusColorProperties() {
        if (OsUtils.getOperatingSystmeType() == OsUtils.OSType.Windows) {
            Collections.list(UIManager.getDefaults().keys()).stream().map(Object::toString)
                    .filter(k -> k.contains(".focus") && UIManager.get(k) instanceof Color)
                    .forEachOrdered(f -> UIManager.put(f, Color.RED));
        }
    }

}
