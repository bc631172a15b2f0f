/*
 * Keeps the agent's shared state in static fields that every screen and the web-socket handler
 * read and write, and starts the agent. main builds the Swing windows on the event thread, runs
 * the update check, then hands control to JavaSocketConnection. A token opened elsewhere is stored
 * with setToken and its keys with setListSignPrivateKeys. closeToken, called directly or by the
 * session timer, closes the token and empties the key list. The session timer is one-shot and
 * restarts from the settings' timeout each time startAppSessionTimer runs.
 */
package eu.europa.esig.dss.token.connection;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.Pkcs11SignatureToken;
import eu.europa.esig.dss.token.object.ConfigObject;
import eu.europa.esig.dss.token.object.UsbTokenObject;
import eu.europa.esig.dss.token.utils.UpdateService;
import eu.europa.esig.dss.token.view.AppSystemTray;
import eu.europa.esig.dss.token.view.ChooseCertificateTableFrame;
import eu.europa.esig.dss.token.view.MainScreen;
import eu.europa.esig.dss.token.view.SignFrame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Start and controller of the e-invoice token agent: the state every screen and the web-socket
 * handler share (token, keys, PIN, task, signing state, session timer, settings) and the screens.
 */
public class Manager {

    private static final Logger logger = Logger.getLogger(Manager.class.getName());

    /**
     * Settings start from the defaults, and getConfigObject hands out this same object. Changes
     * made through it are therefore seen by ProxyConfig, the session timer and
     * getDefaultCertSerial.
     */
    private static ConfigObject configObject = ConfigObject.makeDefaultObject();
    private static Pkcs11SignatureToken token;
    /**
     * Starts as an empty list rather than null. closeToken clears it in place, so a caller still
     * holding the list from getListSignPrivateKeys sees it empty afterwards.
     */
    private static List<DSSPrivateKeyEntry> listSignPrivateKeys = new ArrayList<>();
    private static String usbTokenPassword = "";
    private static String task;
    private static boolean isSigning;
    private static Timer appSessionTimer;
    private static MainScreen mainScreen;
    private static AppSystemTray systemTray;
    private static SignFrame signFrame;
    private static ChooseCertificateTableFrame chooseCertTableFrame;

    /**
     * Brings up the main screen, the tray and the frames, checks for a newer published version
     * (downloading it when there is one), then serves the web page on ws 8007 / wss 8006.
     */
    public static void main(String[] args) throws Exception {
        // invokeAndWait builds every window on the event thread and returns only once they exist,
        // so the update check and the socket start never run before the tray and frames are
        // usable. A constructor failure is wrapped, comes out of invokeAndWait as an exception and
        // ends main.
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The main screen is created first because the tray's Show item reaches it through
                // getMainScreen.
                mainScreen = new MainScreen();
                systemTray = new AppSystemTray();
                signFrame = new SignFrame();
                chooseCertTableFrame = new ChooseCertificateTableFrame();
                mainScreen.showJpanelAbout(true);
                mainScreen.setVisible(true);
                // Ticks Show to match the visible screen. Setting a CheckboxMenuItem's state in
                // code fires no item event, so the screen is shown by the lines above and not by
                // the tray listener.
                systemTray.getItemShow().setState(true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        UpdateService updateService = new UpdateService();
        // The download runs only when checkVersion reports a newer version; either way, startup
        // goes on to the socket connection.
        if (updateService.checkVersion()) {
            logger.info("A new version is published, update downloaded: " + updateService.downloadUpdate());
        } else {
            logger.info("No new version found (or no update site reachable)");
        }
        new JavaSocketConnection().createConnection();
    }

    /**
     * The key store password of the wss connector is kept hidden in the code, and it is not decoded
     * here: this always refuses.
     */
    public static String viettelDecrypt(String hidden) throws Exception {
        // Every call ends here with an UnsupportedOperationException, so no caller ever gets a
        // password back from this method.
        throw new UnsupportedOperationException("The web-socket key store password is not available");
    }

    public static ConfigObject getConfigObject() {
        return configObject;
    }

    public static Pkcs11SignatureToken getToken() {
        return token;
    }

    public static void setToken(Pkcs11SignatureToken token) {
        Manager.token = token;
    }

    /** Closes the token (logging out of it) and forgets its keys. */
    public static void closeToken() {
        // The null check lets closeToken run twice, for example once from the timer and once from
        // a screen, without failing.
        if (token != null) {
            token.close();
            token = null;
        }
        // The list can be null only after setListSignPrivateKeys(null).
        if (listSignPrivateKeys != null) {
            listSignPrivateKeys.clear();
        }
    }

    public static List<DSSPrivateKeyEntry> getListSignPrivateKeys() {
        return listSignPrivateKeys;
    }

    public static void setListSignPrivateKeys(List<DSSPrivateKeyEntry> listSignPrivateKeys) {
        Manager.listSignPrivateKeys = listSignPrivateKeys;
    }

    public static String getUsbTokenPassword() {
        return usbTokenPassword;
    }

    public static void setUsbTokenPassword(String usbTokenPassword) {
        Manager.usbTokenPassword = usbTokenPassword;
    }

    /** Serial of the default certificate last chosen in the settings, or null. */
    public static String getDefaultCertSerial() {
        UsbTokenObject latest = null;
        if (configObject != null && configObject.getDefaultCertList() != null) {
            for (UsbTokenObject entry : configObject.getDefaultCertList()) {
                // Keeps the entry with the strictly latest modified date, so on a tie the earlier
                // entry in the list stays. Example: dates of 9:00, 11:00 and 11:00 pick the first
                // 11:00 entry. An empty or missing list gives null.
                if (latest == null || entry.getModifiedDate().after(latest.getModifiedDate())) {
                    latest = entry;
                }
            }
        }
        return latest == null ? null : latest.getCertSerial();
    }

    public static String getTask() {
        return task;
    }

    public static void setTask(String task) {
        Manager.task = task;
    }

    public static boolean isIsSigning() {
        return isSigning;
    }

    public static void startSigning() {
        isSigning = true;
    }

    public static void stopSigning() {
        isSigning = false;
    }

    public static boolean isAppSessionTimerRunning() {
        return appSessionTimer != null && appSessionTimer.isRunning();
    }

    /** Keeps the token open for the settings' timeout (minutes); then it is closed. */
    public static void startAppSessionTimer() {
        // Stopping first means at most one timer runs, so calling this again restarts the
        // countdown from zero.
        stopAppSessionTimer();
        // Minutes become milliseconds: a timeout of 5 gives 300000 ms. The product is an int, so
        // timeouts above 35791 minutes no longer fit.
        appSessionTimer = new Timer(configObject.getTimeout() * 60_000, e -> {
            logger.info("Session timed out: closing the token");
            // The callback runs on the Swing event thread. It closes the token and drops the
            // timer, so isAppSessionTimerRunning then returns false.
            closeToken();
            stopAppSessionTimer();
        });
        // One-shot: without this, the timer would close the token again every period.
        appSessionTimer.setRepeats(false);
        appSessionTimer.start();
    }

    public static void stopAppSessionTimer() {
        if (appSessionTimer != null) {
            appSessionTimer.stop();
            appSessionTimer = null;
        }
    }

    public static MainScreen getMainScreen() {
        return mainScreen;
    }

    public static AppSystemTray getSystemTray() {
        return systemTray;
    }

    public static SignFrame getSignFrame() {
        return signFrame;
    }

    public static ChooseCertificateTableFrame getChooseCertTableFrame() {
        return chooseCertTableFrame;
    }
}
