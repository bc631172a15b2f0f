/*
 * Stand-in for DJ Native Swing (not served), which 001_pl uses to show HTML reports: a Swing
 * HTML view (JEditorPane); no native browser or SWT event pump is needed.
 */
package chrriis.common;

import javax.swing.UIManager;

public class UIUtils {

    /** The system look and feel. */
    public static void setPreferredLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // keep the current look and feel
        }
    }
}
