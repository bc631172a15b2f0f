/*
 * Builds the tray menu: its Show item hides or shows the main screen and its Exit item ends the
 * process. Manager creates the tray after the main screen and ticks Show at startup.
 */
package eu.europa.esig.dss.token.view;

import eu.europa.esig.dss.token.connection.Manager;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;

/**
 * The agent's tray icon: Show (ticked while the main screen is shown) and Exit. Where the desktop
 * has no tray, the menu items still exist and no icon is added.
 */
public class AppSystemTray {

    private final CheckboxMenuItem itemShow = new CheckboxMenuItem(StringUtil.getText("show"));

    public AppSystemTray() throws Exception {
        // The listener fetches the main screen through Manager when the user clicks, so Manager's
        // screen must exist by then, though not at construction.
        itemShow.addItemListener(e -> {
            Manager.getMainScreen().showJpanelAbout(itemShow.getState());
            Manager.getMainScreen().setVisible(itemShow.getState());
        });
        MenuItem itemExit = new MenuItem(StringUtil.getText("exit"));
        // Ends the JVM at once with status 0.
        itemExit.addActionListener(e -> System.exit(0));
        if (SystemTray.isSupported()) {
            PopupMenu menu = new PopupMenu();
            menu.add(itemShow);
            menu.add(itemExit);
            TrayIcon icon = new TrayIcon(Toolkit.getDefaultToolkit().getImage(AppSystemTray.class.getResource("/Images/favicon_s.png")),
                    StringUtil.getText("app.name"), menu);
            icon.setImageAutoSize(true);
            // Adding throws AWTException when the tray cannot take the icon, and that makes the
            // constructor fail.
            SystemTray.getSystemTray().add(icon);
        }
    }

    public CheckboxMenuItem getItemShow() {
        return itemShow;
    }
}
