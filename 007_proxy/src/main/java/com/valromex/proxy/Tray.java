/*
 * Puts an icon with an exit menu in the system tray. doSystemTray must run before getTrayIcon
 * returns anything but null.
 */
package com.valromex.proxy;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;

/**
 * The system tray icon of the loud mode, with an exit item.
 */
public class Tray {

    private TrayIcon trayIcon;

    public void doSystemTray() throws AWTException {
        PopupMenu menu = new PopupMenu();
        MenuItem exit = new MenuItem("Çıkış");
        // Exit ends the whole JVM, not just the tray.
        exit.addActionListener(e -> System.exit(0));
        menu.add(exit);
        // icon.png is loaded from the classpath root and auto-sized to fit the tray.
        trayIcon = new TrayIcon(Toolkit.getDefaultToolkit().getImage(Tray.class.getClassLoader().getResource("icon.png")), "E-İmza", menu);
        trayIcon.setImageAutoSize(true);
        SystemTray.getSystemTray().add(trayIcon);
    }

    public TrayIcon getTrayIcon() {
        return trayIcon;
    }
}
