/*
 * Stand-in for DJ Native Swing (not served), which 001_pl uses to show HTML reports: a Swing
 * HTML view (JEditorPane); no native browser or SWT event pump is needed.
 */
package chrriis.dj.nativeswing.swtimpl.components;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Shows HTML content (no toolbars to hide). */
public class JWebBrowser extends JPanel {

    /**
     * JEditorPane renders only simple HTML and CSS and runs no scripts, unlike the native browser
     * behind DJ Native Swing's JWebBrowser.
     */
    private final JEditorPane view = new JEditorPane("text/html", "");

    public JWebBrowser() {
        super(new BorderLayout());
        view.setEditable(false);
        add(new JScrollPane(view), BorderLayout.CENTER);
    }

    public void setHTMLContent(String html) {
        view.setText(html);
        view.setCaretPosition(0);
    }

    public String getHTMLContent() {
        return view.getText();
    }

    public void setButtonBarVisible(boolean visible) {
    }

    public void setLocationBarVisible(boolean visible) {
    }

    public void setStatusBarVisible(boolean visible) {
    }

    public void setMenuBarVisible(boolean visible) {
    }
}
