/*
 * Shows an invoice XML file, or a zip holding one, as HTML inside a borderless Swing frame. A path
 * that is typed, chosen or dropped goes to createInvoice, which unpacks zips into a new temporary
 * folder, parses the XML, picks a stylesheet and runs XSLT to an HTML file, then passes that
 * file's path to the JavaFX thread, where initFX loads it into a new WebView. createInvoice also
 * stores the HTML path, the temporary folder and the text of the first two X509Certificate
 * elements in fields that the print and certificate handlers read later, so those handlers only
 * have data to act on after a successful load. Each action button has a mouse-click handler and a
 * separate Enter-key handler, and the load, print and certificate handlers show a wait cursor
 * while they work. clearJFXPanelShowInvoice and closeViewInvoiceFrame wipe the shared fields and
 * blank the view.
 */
package eu.europa.esig.dss.token.view;

import com.jalrolix.einvoice.verify.SearchInvoiceService;

import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.StringUtil;
import eu.europa.esig.dss.token.utils.XMLDocumentUtils;
import eu.europa.esig.dss.token.utils.ZipUtils;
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
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JEditorPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;
import eu.europa.esig.dss.token.utils.DateTimeUtils;
import java.awt.FontFormatException;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;
import javafx.event.EventHandler;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javax.xml.XMLConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Frame that shows an invoice in an embedded JavaFX web view.
 * <p>
 * A fixed-size, borderless frame that draws its own title bar. It holds a header, a file-path row,
 * a JavaFX panel inside a scroll pane, and a row of action buttons.
 * <p>
 * Frame that shows an invoice as HTML in a JavaFX WebView inside a JFXPanel. The invoice file can
 * be chosen or dragged in, and the seller and buyer certificates on it can be opened.
 */
public class ViewInvoiceFrame extends JFrame {

    //Invoice file
    private String htmlInvoiceFilePath;

    //Certificate
    private final SearchInvoiceService searchInvoiceService = new SearchInvoiceService();
    //X509 Certificate on invoice
    private String X509Certificate, certificateFilePath, certificateBuyerFilePath,
            invoiceDirPath, X509CertificateBuyer;
    /**
     * Replaced by a new WebView on every initFX call, so it always refers to the view in the
     * panel's current scene.
     */
    private WebView webView;
    private static final Logger logger = Logger.getLogger(ViewInvoiceFrame.class.getName());
    /**
     * Offset of the last mouse press inside pnTitleBar, set in mousePressed and subtracted in
     * mouseDragged so the frame moves with the pointer.
     */
    private int x;
    private int y;

    // Variables declaration - do not modify
    private RoundedCornerJButton btnClo;
    /**
     * Minimise button in the custom title bar, needed because the frame is undecorated and has no
     * native title bar.
     */
    private RoundedCornerJButton btnMiz;
    private RoundedCornerJButton jButtonChooseFile;
    private RoundedCornerJButton jButtonPrintInvoice;
    private RoundedCornerJButton jButtonViewCertificate;
    private RoundedCornerJButton jButtonViewCertificateBuyer;
    /**
     * Hosts the JavaFX scene that initFX rebuilds on every load, and is also the component that
     * setComponentDragable gives a Swing drop target.
     */
    private JFXPanel jFXPanelShowInvoice;
    private JFileChooser jInvoiceFileChooser;
    /**
     * Holds the invoice path that createInvoice reads. The file chooser also uses it as its
     * starting folder, and the drag-and-drop handlers write into it before calling createInvoice.
     */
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
        // Must run first, because every later step here uses components that initComponents
        // creates.
        initComponents();
        CustomedComponentUtil.setIconForFrame(this);
        // Adds an AWT drop target to the panel so that files dropped onto the Swing side also
        // start a load.
        setComponentDragable(jFXPanelShowInvoice);
        setFocusTraversalPolicyProvider(true);
        // Fixed Tab cycle: path field, open button, print button, seller certificate button, then
        // the buyer certificate button if it is showing, then back to the path field. Shift+Tab
        // walks the same cycle in reverse.
        setFocusTraversalPolicy(new FocusTraversalPolicy() {
            @Override
            public Component getComponentAfter(Container aContainer, Component aComponent) {
                if (jInvoicePathTextFeld.isFocusOwner()) {
                    return jButtonChooseFile;
                } else if (jButtonChooseFile.isFocusOwner()) {
                    return jButtonPrintInvoice;
                } else if (jButtonPrintInvoice.isFocusOwner()) {
                    return jButtonViewCertificate;
                } else if (jButtonViewCertificate.isFocusOwner()) {
                    // createInvoice hides the buyer button when the invoice has no second
                    // certificate. A hidden button is not showing, so focus skips it and returns
                    // to the path field.
                    if (jButtonViewCertificateBuyer.isShowing()) {
                        return jButtonViewCertificateBuyer;
                    } else {
                        return jInvoicePathTextFeld;
                    }
                } else if (jButtonViewCertificateBuyer.isFocusOwner()) {
                    return jInvoicePathTextFeld;
                } else {
                    // Focus held by anything outside the five listed controls, such as the web
                    // view, goes forward to the path field.
                    return jInvoicePathTextFeld;
                }
            }

            @Override
            public Component getComponentBefore(Container aContainer, Component aComponent) {
                if (jInvoicePathTextFeld.isFocusOwner()) {
                    // Mirrors getComponentAfter: going back from the path field lands on the last
                    // visible certificate button.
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
                    // Any other focus owner goes back to the path field, the same fallback that
                    // forward traversal uses.
                    return jInvoicePathTextFeld;
                }
            }

            @Override
            public Component getFirstComponent(Container aContainer) {
                return jInvoicePathTextFeld;
            }

            @Override
            public Component getLastComponent(Container aContainer) {
                // The last component depends on the buyer button's visibility, so it follows
                // whatever the last loaded invoice held.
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
        // Runs after initComponents, because it adds listeners to pnTitleBar, which must already
        // exist.
        initMoving(this);
    }

    /**
     * Lets the user drag the undecorated frame by its custom title bar: the press records where
     * the title bar was grabbed, and each drag event places the frame so that point stays under
     * the pointer.
     */
    private void initMoving(JFrame frame) {
        pnTitleBar.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Coordinates relative to pnTitleBar, for example (40, 10) when the press is 40
                // pixels from its left edge and 10 from its top.
                x = e.getX();
                y = e.getY();
            }
        });
        pnTitleBar.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // With a press offset of (40, 10) and the pointer dragged to screen point (500,
                // 300), the frame moves to (460, 290).
                frame.setLocation(e.getXOnScreen() - x, e.getYOnScreen() - y);
            }
        });
    }

    /**
     * Swing handlers call this on the event dispatch thread, but JavaFX scene objects must be
     * built on the JavaFX application thread, so the work is queued there and runs later. The
     * caller returns before the page is loaded.
     */
    private void initAndShowGUI(String htmlFilePath) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // An empty path blanks the view, which is how clearJFXPanelShowInvoice uses this
                // method.
                initFX(jFXPanelShowInvoice, htmlFilePath);
            }
        });
    }

    /**
     * Builds a new scene and WebView on every call instead of reusing the old ones, so any earlier
     * page and its drag handlers are discarded along with the previous scene.
     */
    private void initFX(JFXPanel fxPanel, String htmlFilePath) {
        try {
            // This method is invoked on the JavaFX thread
            StackPane root = new StackPane();
            Scene scene = new Scene(root);
            fxPanel.setScene(scene);
            webView = new WebView();
            // The WebView fills the panel and receives JavaFX drag events itself, so the file-drop
            // handlers are attached to it here and again on every rebuild.
            setWebViewDragable(webView);
            root.getChildren().add(webView);
            WebEngine webEngine = webView.getEngine();
            webEngine.setJavaScriptEnabled(true);
            if (!StringUtil.isNullOrEmpty(htmlFilePath)) {
                // Turns the local path into a file URI, so paths with spaces or drive letters
                // become a loadable URL.
                URL url = new File(htmlFilePath).toURI().toURL();
                webEngine.load(url.toExternalForm());
            } else {
                // An empty or null path loads an empty page instead of a file.
                webEngine.loadContent("");
            }
            // On the load path this is where the wait cursor set by createInvoice is cleared,
            // because createInvoice itself only resets the cursor when it fails. The same holds
            // after a file is dropped, since the drag handlers also end up here.
            resetCursor();
        } catch (Exception e) {
            logger.error("Have error: ", e);
            // Reset on failure too, so a bad URL or scene error does not leave the wait cursor
            // stuck.
            resetCursor();
        }
    }


    /**
     * Builds all components, styles them and places them with GroupLayout. The constructor calls
     * it once, before it wires focus, drag-and-drop and window moving.
     */
    private void initComponents() {

        jInvoiceFileChooser = new JFileChooser();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        jPanel2 = new JPanel();
        jInvoicePathTextFeld = new RoundedCornerJTextField();
        jButtonChooseFile = new RoundedCornerJButton();
        jLabel1 = new JLabel();
        jPanel3 = new JPanel();
        jButtonPrintInvoice = new RoundedCornerJButton();
        jButtonViewCertificate = new RoundedCornerJButton();
        jButtonViewCertificateBuyer = new RoundedCornerJButton();
        jPaneShowInvoice = new JScrollPane();
        jFXPanelShowInvoice = new JFXPanel();
        pnTitleBar = new JPanel();
        jLabel16 = new JLabel();
        btnMiz = new RoundedCornerJButton();
        btnClo = new RoundedCornerJButton();

        // Closing events, including the one btnClo dispatches, do not hide or dispose the frame by
        // themselves. Only a registered WindowListener can act on them, and closeViewInvoiceFrame
        // hides the frame directly.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setBackground(new Color(255, 255, 255));
        // No native title bar or border, which is why pnTitleBar, btnMiz, btnClo and initMoving
        // provide moving, minimising and closing.
        setUndecorated(true);
        // The layout below uses fixed widths and gaps, and pack sizes the frame once, so the
        // window keeps that size.
        setResizable(false);

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));

        // Loaded through getImageIcon, which looks the name up under /Images/ on the classpath.
        jLabel2.setIcon(getImageIcon("Logo.png"));

        // Style value 1 is Font.BOLD; 40 is the point size of the header title.
        jLabel3.setFont(new Font("Arial", 1, 40)); 
        jLabel3.setForeground(new Color(89, 97, 100));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("Xem h\u00f3a \u0111\u01a1n");

        jLabel5.setFont(new Font("Arial", 1, 24)); 
        jLabel5.setForeground(new Color(255, 255, 255));
        jLabel5.setIcon(getImageIcon("viettel-right-icon.png")); // NOI18N

        // Header row: logo at the left, a fixed 129-pixel gap, a 300-pixel title, then a
        // stretchable gap that pushes the right-hand icon to the trailing edge.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel2)
                .addGap(129, 129, 129)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel5)
                .addContainerGap())
        );
        // The title may grow from 54 pixels, while the two icons sit at the top, with a flexible
        // gap below them taking up any extra height.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel5))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));

        jInvoicePathTextFeld.setArcHeight(10);
        jInvoicePathTextFeld.setArcWidth(10);
        jInvoicePathTextFeld.setFocusColor(new Color(89, 97, 100));
        jInvoicePathTextFeld.setFont(new Font("Arial", 0, 12));
        jInvoicePathTextFeld.setThickness(2);
        jInvoicePathTextFeld.setUnfocusColor(new Color(153, 153, 153));

        jButtonChooseFile.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonChooseFile.setBackground(new Color(238, 0, 51));
        jButtonChooseFile.setBorder(null);
        jButtonChooseFile.setForeground(new Color(255, 255, 255));
        // Button texts come from StringUtil.getText keys. refresh reads the same keys again, so a
        // change of key here must be made there as well.
        jButtonChooseFile.setText(StringUtil.getText("main.screen.open.file"));
        jButtonChooseFile.setArcHeight(10);
        jButtonChooseFile.setArcWidth(10);
        jButtonChooseFile.setArmedColor(new Color(224, 0, 51));
        jButtonChooseFile.setFocusPainted(false);
        jButtonChooseFile.setFont(new Font("Arial", 1, 12));
        jButtonChooseFile.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonChooseFile.setIconTextGap(10);
        jButtonChooseFile.setRollOverColor(new Color(224, 0, 51));
        jButtonChooseFile.setStoredBackgroundColor(new Color(238, 0, 51));
        // Clicks are handled through mouseClicked rather than an ActionListener, so keyboard
        // activation goes only through the separate Enter-key listener below.
        jButtonChooseFile.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jButtonChooseFileMouseClicked(evt);
            }

            
        });
        jButtonChooseFile.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                jButtonChooseFileKeyPressed(evt);
            }
        });

        jLabel1.setFont(new Font("Arial", 0, 14));
        jLabel1.setText(StringUtil.getText("invoice.file.path"));

        // Path row: 20-pixel margin, 105-pixel label, 38-pixel gap, 599-pixel text field, a
        // stretchable gap, 125-pixel open button, then a 26-pixel margin.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .addGap(38, 38, 38)
                .addComponent(jInvoicePathTextFeld, GroupLayout.PREFERRED_SIZE, 599, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonChooseFile, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addGap(26, 26, 26))
        );
        // The field (34 pixels high), the button (35) and the label share a baseline, with the
        // container's default gaps above and below.
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jInvoicePathTextFeld, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonChooseFile, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addContainerGap())
        );

        // Bottom panel holding the print and certificate buttons.
        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));

        jButtonPrintInvoice.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonPrintInvoice.setBackground(new Color(238, 0, 51));
        jButtonPrintInvoice.setBorder(null);
        jButtonPrintInvoice.setForeground(new Color(255, 255, 255));
        jButtonPrintInvoice.setText(StringUtil.getText("print"));
        jButtonPrintInvoice.setArcHeight(10);
        jButtonPrintInvoice.setArcWidth(10);
        jButtonPrintInvoice.setArmedColor(new Color(224, 0, 51));
        jButtonPrintInvoice.setFocusPainted(false);
        jButtonPrintInvoice.setFont(new Font("Arial", 1, 12));
        jButtonPrintInvoice.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonPrintInvoice.setIconTextGap(10);
        jButtonPrintInvoice.setRollOverColor(new Color(224, 0, 51));
        jButtonPrintInvoice.setStoredBackgroundColor(new Color(238, 0, 51));
        jButtonPrintInvoice.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jButtonPrintInvoiceMouseClicked(evt);
            }

           
        });
        jButtonPrintInvoice.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                jButtonPrintInvoiceKeyPressed(evt);
            }
        });

        jButtonViewCertificate.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonViewCertificate.setBackground(new Color(238, 0, 51));
        jButtonViewCertificate.setBorder(null);
        jButtonViewCertificate.setForeground(new Color(255, 255, 255));
        jButtonViewCertificate.setText(StringUtil.getText("view.cert"));
        jButtonViewCertificate.setArcHeight(10);
        jButtonViewCertificate.setArcWidth(10);
        jButtonViewCertificate.setArmedColor(new Color(224, 0, 51));
        jButtonViewCertificate.setFocusPainted(false);
        jButtonViewCertificate.setFont(new Font("Arial", 1, 12));
        jButtonViewCertificate.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonViewCertificate.setIconTextGap(10);
        jButtonViewCertificate.setRollOverColor(new Color(224, 0, 51));
        jButtonViewCertificate.setStoredBackgroundColor(new Color(238, 0, 51));
        jButtonViewCertificate.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jButtonViewCertificateMouseClicked(evt);
            }

         
        });
        jButtonViewCertificate.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                jButtonViewCertificateKeyPressed(evt);
            }
        });

        jButtonViewCertificateBuyer.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonViewCertificateBuyer.setBackground(new Color(238, 0, 51));
        jButtonViewCertificateBuyer.setBorder(null);
        jButtonViewCertificateBuyer.setForeground(new Color(255, 255, 255));
        jButtonViewCertificateBuyer.setText(StringUtil.getText("view.cert.buyer"));
        jButtonViewCertificateBuyer.setArcHeight(10);
        jButtonViewCertificateBuyer.setArcWidth(10);
        jButtonViewCertificateBuyer.setArmedColor(new Color(224, 0, 51));
        jButtonViewCertificateBuyer.setFocusPainted(false);
        jButtonViewCertificateBuyer.setFont(new Font("Arial", 1, 12));
        jButtonViewCertificateBuyer.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonViewCertificateBuyer.setIconTextGap(10);
        jButtonViewCertificateBuyer.setRollOverColor(new Color(224, 0, 51));
        jButtonViewCertificateBuyer.setStoredBackgroundColor(new Color(238, 0, 51));
        jButtonViewCertificateBuyer.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jButtonViewCertificateBuyerMouseClicked(evt);
            }

            
        });
        jButtonViewCertificateBuyer.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                jButtonViewCertificateBuyerKeyPressed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Button row: a fixed 294-pixel indent, then buttons 125, 137 and 181 pixels wide
        // separated by the layout style's unrelated gap, with the remaining width taken by a
        // stretchable container gap.
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(294, 294, 294)
                .addComponent(jButtonPrintInvoice, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonViewCertificate, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonViewCertificateBuyer, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The stretchable gap above keeps the 35-pixel buttons at the bottom of the row if the
        // panel is taller than they need.
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonPrintInvoice, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonViewCertificate, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonViewCertificateBuyer, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPaneShowInvoice.setBackground(new Color(204, 255, 255));
        jPaneShowInvoice.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
        jPaneShowInvoice.setForeground(new Color(204, 255, 255));
        // The JavaFX panel is the scroll pane's view, so the invoice area is sized and bordered by
        // the scroll pane.
        jPaneShowInvoice.setViewportView(jFXPanelShowInvoice);

        // Same grey as the title's text colour and the path field's focus colour.
        pnTitleBar.setBackground(new Color(89, 97, 100));

        jLabel16.setFont(new Font("Arial", 1, 14));
        jLabel16.setForeground(new Color(255, 255, 255));
        jLabel16.setHorizontalAlignment(SwingConstants.CENTER);
        // Resources under /Images/ are read from the classpath. This label carries the application
        // icon and name in the custom title bar.
        jLabel16.setIcon(new ImageIcon(getClass().getResource("/Images/favicon_s.png")));
        jLabel16.setText("SInvoice");
        jLabel16.setVerticalAlignment(SwingConstants.BOTTOM);

        btnMiz.setBackground(new Color(89, 97, 100));
        btnMiz.setIcon(new ImageIcon(getClass().getResource("/Images/min_w.png")));
        btnMiz.setArmedColor(new Color(120, 120, 120));
        btnMiz.setRollOverColor(new Color(120, 120, 120));
        btnMiz.setStoredBackgroundColor(new Color(89, 97, 100));
        // The title-bar buttons use ActionListeners, unlike the action buttons, so they also
        // respond to keyboard activation through the button's own key bindings.
        btnMiz.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnMizActionPerformed(evt);
            }
        });

        btnClo.setBackground(new Color(89, 97, 100));
        btnClo.setIcon(new ImageIcon(getClass().getResource("/Images/close_w.png")));
        btnClo.setArmedColor(new Color(120, 120, 120));
        btnClo.setRollOverColor(new Color(120, 120, 120));
        btnClo.setStoredBackgroundColor(new Color(89, 97, 100));
        btnClo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCloActionPerformed(evt);
            }
        });

        GroupLayout pnTitleBarLayout = new GroupLayout(pnTitleBar);
        pnTitleBar.setLayout(pnTitleBarLayout);
        // Title bar: label at the left, a stretchable gap, then minimise and close at their
        // preferred sizes with a 6-pixel right margin.
        pnTitleBarLayout.setHorizontalGroup(pnTitleBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnTitleBarLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addComponent(jLabel16)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnMiz, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnClo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
        );
        pnTitleBarLayout.setVerticalGroup(pnTitleBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnTitleBarLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addGroup(pnTitleBarLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel16)
                    .addComponent(btnMiz, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnClo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(1, 1, 1))
        );

        // Whole window: every panel spans the full width, stacked top to bottom as title bar,
        // header, path row, invoice view and button row.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPaneShowInvoice)
            .addComponent(pnTitleBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Only the invoice scroll pane can stretch, starting from 489 pixels; the other rows keep
        // their preferred heights and are separated by 0- or 1-pixel gaps.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(pnTitleBar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(1, 1, 1)
                .addComponent(jPaneShowInvoice, GroupLayout.DEFAULT_SIZE, 489, Short.MAX_VALUE)
                .addGap(1, 1, 1)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(1, 1, 1))
        );

        // Sizes the frame from the preferred sizes above. Because the frame is not resizable, this
        // is its final size.
        pack();


    }

	/**
	 * Opens the file chooser in the folder of the current path and loads the chosen file straight
	 * away.
	 */
	private void jButtonChooseFileMouseClicked(java.awt.event.MouseEvent evt) {
		// A null or blank field starts the chooser in the user's home folder.
		if ((this.jInvoicePathTextFeld.getText() == null) || (this.jInvoicePathTextFeld.getText().trim().isEmpty())) {
			this.jInvoiceFileChooser.setCurrentDirectory(FileSystemView.getFileSystemView().getHomeDirectory());
		} else {
			// When the field holds a file path, JFileChooser uses that file's parent folder, so
			// after a load the next dialog opens next to the last invoice.
			this.jInvoiceFileChooser.setCurrentDirectory(new File(this.jInvoicePathTextFeld.getText().trim()));
		}
		// The filter only limits what the dialog lists: zip, rar and xml names are offered, but
		// createInvoice unpacks only names ending in .zip.
		FileFilter filter = new FileNameExtensionFilter("zip, rar, xml", "zip", "rar", "xml");
		this.jInvoiceFileChooser.setFileFilter(filter);
		// Modal: blocks until the user approves or cancels. Cancelling leaves the field and the
		// loaded invoice as they were.
		int returnValue = this.jInvoiceFileChooser.showOpenDialog(this);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			String path = this.jInvoiceFileChooser.getSelectedFile().getAbsolutePath();
			this.jInvoicePathTextFeld.setText(path);
			// createInvoice reads the path from the field, so the field must be set first.
			createInvoice();
		}

	}

	/**
	 * Mouse-click print path: the print-service lookup here is only logged; the printing itself is
	 * done by JEditorPane.print, which shows its own print dialog and renders the HTML file that
	 * createInvoice wrote.
	 */
	private void jButtonPrintInvoiceMouseClicked(java.awt.event.MouseEvent evt) {
		try {
			setWaitCursor();

			DocFlavor flavor = DocFlavor.INPUT_STREAM.PNG;
			PrintRequestAttributeSet printAtrributes = new HashPrintRequestAttributeSet();

			// Finds services able to print PNG streams; only the number found goes into the log
			// below.
			PrintService[] printService = PrintServiceLookup.lookupPrintServices(flavor, printAtrributes);
			PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
			logger.info("printAtrributes : " + printAtrributes + " printService: " + printService.length
					+ " defaultService " + defaultService);

			// Loads the current HTML invoice by file URL. If no invoice has been loaded,
			// htmlInvoiceFilePath is null or empty and the error is expected to reach the catch
			// below.
			JEditorPane editorPane = new JEditorPane("file:///" + htmlInvoiceFilePath);
			editorPane.setContentType("text/html");
			editorPane.setEditable(false);

			// Print the HTML invoice through the standard print dialog
			boolean complete = editorPane.print();

			// print returns false when the user cancels the dialog, so each outcome gets its own
			// log line.
			if (complete) {
				logger.info("In thành công.");
			} else { // print aborted
				logger.info("Hủy in.");
			}
		} catch (Exception ex) {
			// Any failure, including one with no invoice loaded, shows the "message.error" text
			// and returns focus to the print button.
			showMessageToUser("message.error", "error");
			focusToComponent(jButtonPrintInvoice);

			logger.error("Have error: ", ex);
		} finally {
			// Runs on success, cancel and failure alike, so the wait cursor never outlives the
			// handler.
			resetCursor();
		}
	}

	/**
	 * Opens the seller certificate, meaning the first X509Certificate found by createInvoice,
	 * written into the invoice's temporary folder.
	 */
	private void jButtonViewCertificateMouseClicked(java.awt.event.MouseEvent evt) {
		try {
			setWaitCursor();
			viewCertificates(X509Certificate, invoiceDirPath, true);
		} catch (Exception ex) {
			// viewCertificates throws when no invoice has been loaded or the invoice has no
			// certificate, and each such case ends here with the "no.certificate" message.
			showMessageToUser("no.certificate", "error");
			focusToComponent(jButtonViewCertificate);

			logger.error("Have error: ", ex);
		} finally {
			resetCursor();
		}
	}

	/**
	 * Keyboard version of jButtonChooseFileMouseClicked, with the same steps, run only for the
	 * Enter key.
	 */
	private void jButtonChooseFileKeyPressed(java.awt.event.KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			if ((this.jInvoicePathTextFeld.getText() == null) || (this.jInvoicePathTextFeld.getText().trim().isEmpty())) {
				this.jInvoiceFileChooser.setCurrentDirectory(FileSystemView.getFileSystemView().getHomeDirectory());
			} else {
				this.jInvoiceFileChooser.setCurrentDirectory(new File(this.jInvoicePathTextFeld.getText().trim()));
			}
			FileFilter filter = new FileNameExtensionFilter("zip, rar, xml", "zip", "rar", "xml");
			this.jInvoiceFileChooser.setFileFilter(filter);
			int returnValue = this.jInvoiceFileChooser.showOpenDialog(this);
			if (returnValue == JFileChooser.APPROVE_OPTION) {
				String path = this.jInvoiceFileChooser.getSelectedFile().getAbsolutePath();
				this.jInvoicePathTextFeld.setText(path);
				createInvoice();
			}
		}
	}

	/**
	 * Keyboard version of the seller certificate click handler, run only for the Enter key.
	 */
	private void jButtonViewCertificateKeyPressed(java.awt.event.KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			try {
				setWaitCursor();
				viewCertificates(X509Certificate, invoiceDirPath, true);
			} catch (Exception ex) {
				showMessageToUser("no.certificate", "error");
				focusToComponent(jButtonViewCertificate);

				logger.error("Have error: ", ex);
			} finally {
				resetCursor();
			}
		}
	}

	/**
	 * Keyboard print path, which works differently from the mouse path: it asks for a printer with
	 * ServiceUI, sends a Printable rendering of the HTML to that printer, and then also hands the
	 * HTML file to the desktop's print action.
	 */
	private void jButtonPrintInvoiceKeyPressed(java.awt.event.KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			try {
				setWaitCursor();

				// SERVICE_FORMATTED.PRINTABLE means the job is given a java.awt.print.Printable
				// object rather than a byte stream, so both the lookup and the SimpleDoc below use
				// this flavor.
				DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
				PrintRequestAttributeSet printAtrributes = new HashPrintRequestAttributeSet();

				PrintService[] printService = PrintServiceLookup.lookupPrintServices(flavor, printAtrributes);
				PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
				logger.info("printAtrributes : " + printAtrributes + " printService: " + printService.length
						+ " defaultService " + defaultService);

				// Shows the standard printer dialog at screen position (200, 200) on the default
				// screen, listing the services found above with the default service preselected.
				PrintService service = ServiceUI.printDialog(GraphicsEnvironment.getLocalGraphicsEnvironment()
						.getDefaultScreenDevice().getDefaultConfiguration(), 200, 200, printService, defaultService,
						flavor, printAtrributes);
				// printDialog returns null when the user cancels. No job is created then, but the
				// desktop print step below still runs.
				if (service != null) {
					DocPrintJob job = service.createPrintJob();
					JEditorPane editorPane = new JEditorPane("file:///" + htmlInvoiceFilePath);
					editorPane.setContentType("text/html");
					editorPane.setEditable(false);

					DocAttributeSet das = new HashDocAttributeSet();
					// getPrintable(null, null) prints the editor's content with no header or
					// footer text.
					Doc document = new SimpleDoc(editorPane.getPrintable(null, null), flavor, das);
					job.print(document, printAtrributes);
				}
				// Also hand the file to the desktop's print action when available
				if (Desktop.isDesktopSupported()) {
					Desktop desktop = Desktop.getDesktop();
					// Desktop.print is only called when the platform reports that the PRINT action
					// is supported, so unsupported systems skip it without an exception.
					if (desktop.isSupported(Desktop.Action.PRINT)) {
						desktop.print(new File(htmlInvoiceFilePath));
					}
				}
			} catch (Exception ex) {
				// Failures from either printing route show the same "message.error" text and
				// return focus to the print button.
				showMessageToUser("message.error", "error");
				focusToComponent(jButtonPrintInvoice);

				logger.error("Have error: ", ex);
			} finally {
				resetCursor();
			}
		}
	}

	/**
	 * Opens the buyer certificate (the second X509Certificate). createInvoice hides this button
	 * when that certificate is missing.
	 */
	private void jButtonViewCertificateBuyerMouseClicked(java.awt.event.MouseEvent evt) {
		try {
			setWaitCursor();
			viewCertificates(X509CertificateBuyer, invoiceDirPath, false);
		} catch (Exception ex) {
			showMessageToUser("no.certificate", "error");
			focusToComponent(jButtonViewCertificateBuyer);

			logger.error("Have error: ", ex);
		} finally {
			resetCursor();
		}
	}

	/**
	 * Keyboard version of the buyer certificate handler, run only for the Enter key.
	 */
	private void jButtonViewCertificateBuyerKeyPressed(java.awt.event.KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			try {
				setWaitCursor();
				viewCertificates(X509CertificateBuyer, invoiceDirPath, false);
			} catch (Exception ex) {
				showMessageToUser("no.certificate", "error");
				focusToComponent(jButtonViewCertificateBuyer);

				logger.error("Have error: ", ex);
			} finally {
				resetCursor();
			}
		}
	}

	private void btnMizActionPerformed(java.awt.event.ActionEvent evt) {
		// Iconifies the frame; appearOnTop sets the state back to NORMAL.
		this.setState(JFrame.ICONIFIED);
	}

	private void btnCloActionPerformed(java.awt.event.ActionEvent evt) {
		// Sends the same WINDOW_CLOSING event a native close button would. Because of
		// DO_NOTHING_ON_CLOSE, it only has an effect through window listeners.
		this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

	/**
	 * Standalone entry point: selects the Nimbus look and feel if it is installed, then builds and
	 * shows the frame on the event dispatch thread.
	 */
	public static void main(String args[]) {
		try {
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException
				| javax.swing.UnsupportedLookAndFeelException ex) {

			// If the look and feel cannot be set, the error is logged and the frame opens with the
			// default look and feel.
			logger.error("Have error: ", ex);
		}
		/* Create and display the frame */
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Built inside invokeLater so that all Swing components are created on the event
				// dispatch thread.
				ViewInvoiceFrame dialog = new ViewInvoiceFrame();
				dialog.setVisible(true);
			}
		});
	}

    /**
     * Method view certificate
     *
     * @param X509Certificate: certificate content. Example: "MIIDP..."
     * @param pathDownloadFile : where to create certificate file
     * @param isSeller: true => certificate of seller, otherwise buyer
     * certificate
     * @throws Exception
     */
    public void viewCertificates(String X509Certificate, String pathDownloadFile, boolean isSeller)
            throws Exception {
        //check inpt
        if (StringUtil.isNullOrEmpty(X509Certificate)
                || StringUtil.isNullOrEmpty(pathDownloadFile)) {
            // Both the certificate text and the target folder are required. Before any invoice is
            // loaded both are null, and after a load without certificates the text is empty, so
            // either case throws here.
            throw new Exception("Input for view certificate invalid");
        }
        // Set in whichever branch runs below, then opened with the desktop's default application
        // once the checks pass.
        File file;
        // The seller branch stores the returned path in certificateFilePath and logs it; the buyer
        // branch stores it in certificateBuyerFilePath. Both branches check that the file actually
        // exists before opening it.
        if (isSeller == true) {
            //create certificate file if it is seller certificate
            certificateFilePath = searchInvoiceService.createSecurityCertificateFile(X509Certificate,
                    pathDownloadFile, isSeller);
            //check file create successfully or not
            file = new File(certificateFilePath);
            // A returned path with no file behind it becomes an IllegalArgumentException, which
            // callers report as "no.certificate".
            if (!file.exists()) {
                throw new IllegalArgumentException(
                        "The file " + certificateFilePath + " does not exist");
            }
            logger.info("=====>certificateFilePath " + certificateFilePath);
        } else {
            //create certificate file if it is buyer certificate
            certificateBuyerFilePath = searchInvoiceService.createSecurityCertificateFile(X509Certificate,
                    pathDownloadFile, isSeller);
            //check file create successfully or not
            file = new File(certificateBuyerFilePath);
            if (!file.exists()) {
                throw new IllegalArgumentException(
                        "The file " + certificateBuyerFilePath + " does not exist");
            }
        }
        //open it for user
        Desktop.getDesktop().open(file);

    }

    /**
     * Writes the HTML page by applying the XSLT stylesheet to the invoice XML. All three arguments
     * must be non-empty. Both sources are given as system identifiers, so the stylesheet may be a
     * plain path or a URL string such as the classpath URL createInvoice starts from.
     */
    private void createHtmlInvoiceFile(String xmlFilePath, String xslFilePath,
            String htmlFilePath) throws Exception {
        if (StringUtil.isNullOrEmpty(xmlFilePath)
                || StringUtil.isNullOrEmpty(xslFilePath)
                || StringUtil.isNullOrEmpty(htmlFilePath)) {
            throw new Exception("Inpt for createHtmlInvoiceFile invalid");
        }
        TransformerFactory tranformerFactory = TransformerFactory.newInstance();
        // Secure processing is turned on before any stylesheet is compiled, so it applies to every
        // transformer this factory creates.
        tranformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // block external DTDs where the factory supports it
        try {
            // Not every TransformerFactory accepts this attribute. A refusal throws
            // IllegalArgumentException, which is logged as a warning so that the transformation
            // still runs.
            tranformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        } catch (IllegalArgumentException ex) {
            logger.warn("ACCESS_EXTERNAL_DTD not supported by transformer factory");
        }
        //xml file
        Source xmlDoc = new StreamSource(xmlFilePath);
        //xsl file (use to read xml file)
        Source xslDoc = new StreamSource(xslFilePath);
        //html file, result of Transforming
        try (OutputStream htmlFile = new FileOutputStream(htmlFilePath)) {
            // Transform xml to html use xslFile
            Transformer transformer = tranformerFactory.newTransformer(xslDoc);
            // The try-with-resources closes the HTML stream whether the transform succeeds or
            // throws. FileOutputStream has already created or truncated the target file by then.
            transformer.transform(xmlDoc, new StreamResult(htmlFile));
        }
    }

    private String createSignature(String signedCompany, String signedDate) throws Exception {
        String str1 = StringUtil.getText("sign.by") + " : " + signedCompany;
        Calendar issuedDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(signedDate).
                toGregorianCalendar();
        String str2 = StringUtil.getText("sign.date") + " : "
                + DateTimeUtils.convertDateTimeToString(issuedDate.getTime());
        String signature = str1 + "<br/>" + str2;
        return signature;
    }

	/**
	 * Shows the invoice named in the path field: an XML file, or a zip holding one. The zip is
	 * unpacked and the page written into a temporary folder, so the user's folder stays as it was.
	 * The XML is rendered through the stylesheet its xml-stylesheet instruction names, else the
	 * viewer's own /Xsl/invoice.xsl; the first X509Certificate of the invoice is the seller's, the
	 * second (if any) the buyer's.
	 */
	private void createInvoice() {
		// Every failure, from a missing file to a bad stylesheet, ends in the catch. There the
		// cursor is reset, the view is blanked, the shared fields are cleared and the
		// "invoice.file.invalid" message is shown. On success the cursor is reset later by initFX.
		try {
			setWaitCursor();
			// Reads the path from the field, which the chooser and drop handlers fill in before
			// calling this method.
			File file = new File(jInvoicePathTextFeld.getText().trim());
			// isFile is false for missing paths and for folders. An empty field gives a File with
			// an empty path, which also fails here.
			if (!file.isFile()) {
				throw new IllegalArgumentException("No invoice file: " + file);
			}
			File xmlFile = file;
			// A new temporary folder is made on every call, even for a plain XML file. It receives
			// the unpacked zip and the generated HTML, and becomes invoiceDirPath, where the
			// certificate files are written.
			File dir = java.nio.file.Files.createTempDirectory("invoice").toFile();
			// The check ignores case, so "A.ZIP" is unpacked. Any other name, .rar included, is
			// parsed directly as XML below.
			if (file.getName().toLowerCase().endsWith(".zip")) {
				ZipUtils.unzipFileIntoDirectory(file.getAbsolutePath(), dir.getAbsolutePath());
				// findFile looks only at the top level of the unpacked folder and takes the first
				// .xml it lists. Files inside sub-folders of the zip are not found.
				xmlFile = findFile(dir, ".xml");
				if (xmlFile == null) {
					throw new IllegalArgumentException("No invoice XML in " + file);
				}
			}
			javax.xml.parsers.DocumentBuilderFactory dbFactory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			// Configures the factory through XMLDocumentUtils before any builder is created,
			// because factory settings only affect builders made afterwards.
			XMLDocumentUtils.disableUnsafeEntity(dbFactory);
			// Namespace awareness is required for getElementsByTagNameNS below to match
			// X509Certificate by its local name under any prefix.
			dbFactory.setNamespaceAware(true);
			org.w3c.dom.Document invoice = dbFactory.newDocumentBuilder().parse(xmlFile);
			// Default stylesheet from the classpath, used unless the invoice names its own. The
			// URL string serves as the stylesheet's system identifier.
			String xsl = getClass().getResource("/Xsl/invoice.xsl").toString();
			// Walks only the document's top-level children, where an xml-stylesheet processing
			// instruction sits before the root element. If several instructions carry an href, the
			// last one wins.
			for (org.w3c.dom.Node node = invoice.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node.getNodeType() == org.w3c.dom.Node.PROCESSING_INSTRUCTION_NODE && "xml-stylesheet".equals(node.getNodeName())) {
					// Takes the href value up to its closing quote. For example, the data
					// type="text/xsl" href="inv.xsl" yields inv.xsl.
					java.util.regex.Matcher href = java.util.regex.Pattern.compile("href\\s*=\\s*[\"']([^\"']+)").matcher(node.getNodeValue());
					if (href.find()) {
						// Resolved against the XML file's own URI, so a stylesheet packed next to
						// the XML in a zip is found in the temporary folder. For example, the href
						// style/inv.xsl beside /tmp/invoice1/a.xml becomes
						// file:/tmp/invoice1/style/inv.xsl, while absolute URIs stay unchanged.
						xsl = xmlFile.toURI().resolve(href.group(1)).toString();
					}
				}
			}
			// The "*" namespace wildcard matches every namespace, and the list is in document
			// order, so the first element found is treated as the seller's certificate and the
			// second as the buyer's.
			org.w3c.dom.NodeList certificates = invoice.getElementsByTagNameNS("*", "X509Certificate");
			// With one certificate, the seller field gets its trimmed text and the buyer field
			// becomes empty. With none, both are empty, and viewCertificates will refuse them.
			X509Certificate = certificates.getLength() > 0 ? certificates.item(0).getTextContent().trim() : "";
			X509CertificateBuyer = certificates.getLength() > 1 ? certificates.item(1).getTextContent().trim() : "";
			// Hiding the button also changes the focus order, because the traversal policy checks
			// isShowing.
			jButtonViewCertificateBuyer.setVisible(!X509CertificateBuyer.isEmpty());
			// Recorded only after parsing succeeds, so the certificate handlers always write into
			// the folder of the invoice that is currently shown.
			invoiceDirPath = dir.getAbsolutePath();
			// Drops only the last extension: a.v2.xml becomes a.v2.html, and a name without a dot,
			// such as invoice, becomes invoice.html. The page is always written into the temporary
			// folder.
			htmlInvoiceFilePath = new File(dir, xmlFile.getName().replaceAll("\\.[^.]*$", "") + ".html").getAbsolutePath();
			createHtmlInvoiceFile(xmlFile.getAbsolutePath(), xsl, htmlInvoiceFilePath);
			// Returns at once; the page loads later on the JavaFX thread, and initFX resets the
			// cursor there.
			initAndShowGUI(htmlInvoiceFilePath);
		} catch (Exception ex) {
			logger.error("Have error: ", ex);
			resetCursor();
			// Also wipes the fields set above, so after a failed load the buttons do not act on an
			// earlier invoice's certificates or HTML.
			clearJFXPanelShowInvoice();
			showMessageToUser("invoice.file.invalid", "error");
		}
	}

    /**
     * Matches the extension against the lower-cased name, so callers pass it in lower case.
     * listFiles returns null when the path is not a readable folder, and that case is treated as
     * no match. The order of the listed files is not fixed.
     */
    private static File findFile(File dir, String extension) {
        File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(extension));
        return files == null || files.length == 0 ? null : files[0];
    }

    private void focusToComponent(Component component) {
        // Used after an error message so that keyboard focus goes back to the button whose action
        // failed.
        component.requestFocus();
    }

    /**
     * Resets the shared state, blanks the view, empties the path field and hides the frame. The
     * frame is hidden, not disposed, so it can be shown again and reused.
     */
    public void closeViewInvoiceFrame() {
        htmlInvoiceFilePath = "";
        X509Certificate = "";
        certificateFilePath = "";
        X509CertificateBuyer = "";
        certificateBuyerFilePath = "";
        invoiceDirPath = "";
        clearJFXPanelShowInvoice();
        clearInvoicePathTextFeld();
        setVisible(false);
    }

    /**
     * The fields are cleared immediately, while blanking the view is queued to the JavaFX thread
     * and happens a little later.
     */
    public void clearJFXPanelShowInvoice() {
        initAndShowGUI("");
        htmlInvoiceFilePath = "";
        X509Certificate = "";
        certificateFilePath = "";
        X509CertificateBuyer = "";
        certificateBuyerFilePath = "";
        invoiceDirPath = "";
    }

    public void clearInvoicePathTextFeld() {
        // Cleared separately from the view so that callers can keep the typed path while blanking
        // the invoice.
        jInvoicePathTextFeld.setText("");
    }

    /**
     * JavaFX drag-and-drop on the WebView. It accepts file drags from outside the view, puts the
     * first dropped file's path in the field, and starts a load on the Swing thread.
     */
    private void setWebViewDragable(WebView webview) {
        //for over file
        webview.setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                // Called on every drag-over event. The wait cursor is cleared only when a later
                // load succeeds or fails and calls resetCursor.
                setWaitCursor();
                /* data is dragged over the target */
                /* accept it only if it is not dragged from the same node and if it has file data */
                if (event.getGestureSource() != webview
                        && event.getDragboard().hasFiles()) {
                    /* allow for both copying and moving, whatever user chooses */
                    event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
                }
                // Consumed so that the WebView's own drag handling does not also process the
                // event.
                event.consume();
            }
        });

        //For drop file
        webview.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Dragboard db = event.getDragboard();
                boolean success = false;
                if (db.hasFiles()) {
                    List<File> listFile = db.getFiles();
                    if (listFile != null && !listFile.isEmpty()) {
                        // This handler runs on the JavaFX thread, so the Swing text field is
                        // updated through the Swing event queue, and only the first dropped file
                        // is used.
                        java.awt.EventQueue.invokeLater(() -> jInvoicePathTextFeld.setText(listFile.get(0).getAbsolutePath()));
                        success = true;
                    }
                    // Create Invoice
                    java.awt.EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            createInvoice();
                        }
                    });
                }
                /* let the source know whether the file was successfully 
                 * transferred and used */
                event.setDropCompleted(success);
                // Consumed so that the drop is not also handled by the WebView's default
                // behaviour.
                event.consume();
            }
        });
    }

    /**
     * Swing-side counterpart of setWebViewDragable. AWT drop events arrive on the event dispatch
     * thread, so the field is set and createInvoice is called directly, without queuing.
     */
    private void setComponentDragable(Component component) {
        component.setDropTarget(new DropTarget(this, new DropTargetAdapter() {
            @Override
            public void drop(final DropTargetDropEvent event) {
                try {

                    // A drop must be accepted before its data can be read, so this comes before
                    // getTransferData.
                    event.acceptDrop(DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE);
                    // javaFileListFlavor provides the dropped files as a List of File, so the
                    // unchecked cast matches that flavor.
                    List<File> listFile = (List<File>) event.getTransferable()
                            .getTransferData(DataFlavor.javaFileListFlavor);
                    if (listFile != null && !listFile.isEmpty()) {
                        jInvoicePathTextFeld.setText(listFile.get(0).getAbsolutePath());
                    }
                    // Create Invoice
                    createInvoice();
                } catch (Exception ex) {
                    // Failures here are only logged. Any load error that occurs inside
                    // createInvoice is shown to the user by createInvoice itself.
                    logger.error("Have error: ", ex);
                }
            }
        }));
    }

    /**
     * Passes this frame and the two keys, such as "no.certificate" and "error", to
     * CustomedComponentUtil.showMessageToUser.
     */
    public void showMessageToUser(String message, String type) {
        CustomedComponentUtil.showMessageToUser(this, message, type);
    }

    /**
     * Re-reads the text keys used in initComponents for the path label and the four action
     * buttons. The header title and the title-bar label keep their texts.
     */
    public void refresh() {
        jLabel1.setText(StringUtil.getText("invoice.file.path"));
        jButtonChooseFile.setText(StringUtil.getText("main.screen.open.file"));
        jButtonPrintInvoice.setText(StringUtil.getText("print"));
        jButtonViewCertificate.setText(StringUtil.getText("view.cert"));
        jButtonViewCertificateBuyer.setText(StringUtil.getText("view.cert.buyer"));
    }

    /**
     * Restores the frame if it is minimised. Switching always-on-top on and then off brings it in
     * front of other windows without keeping it above them afterwards.
     */
    public void appearOnTop() {
        setState(java.awt.Frame.NORMAL);
        this.setAlwaysOnTop(true);
        this.setAlwaysOnTop(false);
    }

    /**
     * Sets the wait cursor on the main panels, labels, buttons, path field, chooser and invoice
     * view. The title bar and its buttons keep their own cursors.
     */
    private void setWaitCursor() {
        jButtonChooseFile.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jButtonPrintInvoice.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        jButtonViewCertificate.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jButtonViewCertificateBuyer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jFXPanelShowInvoice.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jInvoiceFileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jInvoicePathTextFeld.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jLabel2.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jLabel3.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jLabel5.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jPaneShowInvoice.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jPanel1.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jPanel2.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jPanel3.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Reverses setWaitCursor for each component: buttons and the chooser get the hand cursor, the
     * path field the text cursor, and labels, panels and the invoice view the default cursor.
     */
    private void resetCursor() {
        jButtonChooseFile.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonPrintInvoice.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
        jButtonViewCertificate.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonViewCertificateBuyer.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jFXPanelShowInvoice.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jInvoiceFileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jInvoicePathTextFeld.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        jLabel2.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jLabel3.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jLabel5.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jPaneShowInvoice.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jPanel1.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jPanel2.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jPanel3.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void customFont() {
        try {
            //load font
            Font font = Font.createFont(Font.TRUETYPE_FONT, getClass().getResourceAsStream("/Font/Kepler-Std-Bold-Italic-Display_26090.ttf"));
            jLabel3.setFont((font.deriveFont(50.0f)).deriveFont(Font.BOLD));
            jLabel5.setFont((font.deriveFont(30.0f)).deriveFont(Font.BOLD));
        } catch (IOException | FontFormatException ex) {
            logger.error("Have error: ", ex);
        }
    }

    /**
     * Looks the name up under /Images/ on the classpath. A null or empty name returns an ImageIcon
     * with no image instead of failing.
     */
    private ImageIcon getImageIcon(String name) {
        if (StringUtil.isNullOrEmpty(name)) {
            return new ImageIcon();
        }
        return new ImageIcon(Toolkit.getDefaultToolkit().getImage((
                getClass().getResource("/Images/" + name))));
    }
}
