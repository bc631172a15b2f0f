/*
 * Builds the main window: a label with the logo, the application name and VERSION, inside a panel
 * that showJpanelAbout hides or shows. The tray and Manager call showJpanelAbout together with
 * setVisible.
 */
package eu.europa.esig.dss.token.view;

import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The agent's main screen: its logo, and the About panel (name and version) that it shows while
 * no web page is being served.
 */
public class MainScreen extends JFrame {

    public static final String VERSION = "1.0.2";

    private final JPanel jPanelAbout = new JPanel(new BorderLayout());

    public MainScreen() {
        setTitle(StringUtil.getText("app.name"));
        // Closing hides the window instead of ending the program, so the agent keeps running
        // behind the tray icon.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        CustomedComponentUtil.setIconForFrame(this);
        JLabel about = new JLabel(StringUtil.getText("app.name") + " " + VERSION,
                new ImageIcon(MainScreen.class.getResource("/Images/Logo.png")), SwingConstants.CENTER);
        about.setBorder(BorderFactory.createEmptyBorder(24, 24, 24, 24));
        jPanelAbout.add(about, BorderLayout.CENTER);
        getContentPane().add(jPanelAbout, BorderLayout.CENTER);
        // The size is set before centring, because setLocationRelativeTo(null) centres by the
        // current size.
        setSize(420, 200);
        setLocationRelativeTo(null);
    }

    public void showJpanelAbout(boolean show) {
        jPanelAbout.setVisible(show);
    }
}
