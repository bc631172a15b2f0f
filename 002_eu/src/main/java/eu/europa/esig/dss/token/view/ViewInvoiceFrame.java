package eu.europa.esig.dss.token.view;

import com.jalrolix.einvoice.verify.SearchInvoiceService;

import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.StringUtil;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.net.URL;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import viettel.custom.swing.RoundedCornerJButton;
import viettel.custom.swing.RoundedCornerJTextField;

/**
 * Frame that shows an invoice in an embedded JavaFX web view.
 */
public class ViewInvoiceFrame extends JFrame {

    private String htmlInvoiceFilePath;

    private final SearchInvoiceService searchInvoiceService = new SearchInvoiceService();
    private String X509Certificate;
    private String certificateFilePath;
    private String certificateBuyerFilePath;
    private String invoiceDirPath;
    private String X509CertificateBuyer;
    private WebView webView;
    private static final Logger logger = Logger.getLogger(ViewInvoiceFrame.class.getName());
    private int x;
    private int y;

    // Variables declaration - do not modify
    private RoundedCornerJButton btnClo;
    private RoundedCornerJButton btnMiz;
    private RoundedCornerJButton jButtonChooseFile;
    private RoundedCornerJButton jButtonPrintInvoice;
    private RoundedCornerJButton jButtonViewCertificate;
    private RoundedCornerJButton jButtonViewCertificateBuyer;
    private JFXPanel jFXPanelShowInvoice;
    private JFileChooser jInvoiceFileChooser;
    private RoundedCornerJTextField jInvoicePathTextFeld;
    private JLabel jLabel1;
    private JLabel jLabel16;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JScrollPane jPaneShowInvoice;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel pnTitleBar;
    // End of variables declaration

    /**
     * Creates new form ViewInvoiceFrame
     */
    public ViewInvoiceFrame() {
        initComponents();
        CustomedComponentUtil.setIconForFrame(this);
        setComponentDragable(jFXPanelShowInvoice);
        setFocusTraversalPolicyProvider(true);
        setFocusTraversalPolicy(new FocusTraversalPolicy() {
            @Override
            public Component getComponentAfter(Container aContainer, Component aComponent) {
                // Tab cycles through the text field, choose-file, print, view-certificate and
                // buyer-certificate buttons, then back to the text field. Any other focus owner
                // restarts at the text field.
                if (jInvoicePathTextFeld.isFocusOwner()) {
                    return jButtonChooseFile;
                } else if (jButtonChooseFile.isFocusOwner()) {
                    return jButtonPrintInvoice;
                } else if (jButtonPrintInvoice.isFocusOwner()) {
                    return jButtonViewCertificate;
                } else if (jButtonViewCertificate.isFocusOwner()) {
                    // The buyer button joins the cycle only while it is showing. Otherwise focus
                    // wraps from view-certificate straight to the text field.
                    if (jButtonViewCertificateBuyer.isShowing()) {
                        return jButtonViewCertificateBuyer;
                    } else {
                        return jInvoicePathTextFeld;
                    }
                } else if (jButtonViewCertificateBuyer.isFocusOwner()) {
                    return jInvoicePathTextFeld;
                } else {
                    return jInvoicePathTextFeld;
                }
            }

            @Override
            public Component getComponentBefore(Container aContainer, Component aComponent) {
                // This mirrors the forward order, so Shift+Tab from the text field goes to
                // whichever certificate button is last in the cycle.
                if (jInvoicePathTextFeld.isFocusOwner()) {
                    if (jButtonViewCertificateBuyer.isShowing()) {
                        return jButtonViewCertificateBuyer;
                    } else {
                        return jButtonViewCertificate;
                    }
                } else if (jButtonChooseFile.isFocusOwner()) {
                    return jInvoicePathTextFeld;
                } else if (jButtonPrintInvoice.isFocusOwner()) {
                    return jButtonChooseFile;
                } else if (jButtonViewCertificate.isFocusOwner()) {
                    return jButtonPrintInvoice;
                } else if (jButtonViewCertificateBuyer.isFocusOwner()) {
                    return jButtonViewCertificate;
                } else {
                    return jInvoicePathTextFeld;
                }
            }

            @Override
            public Component getFirstComponent(Container aContainer) {
                return jInvoicePathTextFeld;
            }

            @Override
            public Component getLastComponent(Container aContainer) {
                if (jButtonViewCertificateBuyer.isShowing()) {
                    return jButtonViewCertificateBuyer;
                } else {
                    return jButtonViewCertificate;
                }
            }

            @Override
            public Component getDefaultComponent(Container aContainer) {
                return jInvoicePathTextFeld;
            }

        });
        initMoving(this);
    }

    private void initMoving(JFrame frame) {
        pnTitleBar.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Stores the press offset inside the title bar so that each drag can move the
                // frame relative to it.
                x = e.getX();
                y = e.getY();
            }
        });
        pnTitleBar.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // Keeps the pressed point of the title bar under the cursor, treating the title
                // bar as if it sat at the frame's top-left. A press at (40, 10) and a cursor at
                // (540, 310) put the frame at (500, 300).
                frame.setLocation(e.getXOnScreen() - x, e.getYOnScreen() - y);
            }
        });
    }

    private void initAndShowGUI(String htmlFilePath) {
        // JavaFX nodes must be built on the JavaFX application thread, so the work is queued there
        // instead of running on the Swing thread.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                initFX(jFXPanelShowInvoice, htmlFilePath);
            }
        });
    }

    private void initFX(JFXPanel fxPanel, String htmlFilePath) {
        try {
            // This method is invoked on the JavaFX thread
            StackPane root = new StackPane();
            // Each call builds a new scene and web view, which replaces whatever the panel showed
            // before.
            Scene scene = new Scene(root);
            fxPanel.setScene(scene);
            webView = new WebView();
            setWebViewDragable(webView);
            root.getChildren().add(webView);
            WebEngine webEngine = webView.getEngine();
            webEngine.setJavaScriptEnabled(true);
            if (!StringUtil.isNullOrEmpty(htmlFilePath)) {
                // Going through a URI turns the local path into a file: URL, with characters such
                // as spaces escaped.
                URL url = new File(htmlFilePath).toURI().toURL();
                webEngine.load(url.toExternalForm());
            } else {
                // A null or empty path shows a blank page rather than failing.
                webEngine.loadContent("");
            }
            // The load is asynchronous, so this runs once loading starts, not when the page is
            // done. Both paths reset the cursor.
            resetCursor();
        } catch (Exception e) {
            logger.error("Have error: ", e);
            resetCursor();
        }
    }
}
