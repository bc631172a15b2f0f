package eu.europa.esig.dss.token.view;

import com.jalrolix.einvoice.verify.SearchInvoiceService;

import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.DateTimeUtils;
import eu.europa.esig.dss.token.utils.StringUtil;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventHandler;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.web.WebView;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.xml.XMLConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

import viettel.custom.swing.RoundedCornerJButton;
import viettel.custom.swing.RoundedCornerJTextField;

/**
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
    private static final Logger logger = Logger.getLogger(ViewInvoiceFrame.class.getName());
    private RoundedCornerJButton jButtonChooseFile;
    private RoundedCornerJButton jButtonPrintInvoice;
    private RoundedCornerJButton jButtonViewCertificate;
    private RoundedCornerJButton jButtonViewCertificateBuyer;
    private JFXPanel jFXPanelShowInvoice;
    private JFileChooser jInvoiceFileChooser;
    private RoundedCornerJTextField jInvoicePathTextFeld;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JScrollPane jPaneShowInvoice;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;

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
            // Null or empty input is rejected before any certificate file is created.
            throw new Exception("Input for view certificate invalid");
        }
        File file;
        // The seller and buyer certificates are written to separate fields, so viewing one leaves
        // the other's path untouched.
        if (isSeller == true) {
            //create certificate file if it is seller certificate
            certificateFilePath = searchInvoiceService.createSecurityCertificateFile(X509Certificate,
                    pathDownloadFile, isSeller);
            //check file create successfully or not
            file = new File(certificateFilePath);
            // The service only returns a path. This check makes sure the file exists before
            // Desktop tries to open it.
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
     * Transforms the XML with the XSL and writes the result to htmlFilePath, overwriting any
     * existing file there. Null or empty paths throw before anything is written.
     */
    private void createHtmlInvoiceFile(String xmlFilePath, String xslFilePath,
            String htmlFilePath) throws Exception {
        if (StringUtil.isNullOrEmpty(xmlFilePath)
                || StringUtil.isNullOrEmpty(xslFilePath)
                || StringUtil.isNullOrEmpty(htmlFilePath)) {
            throw new Exception("Inpt for createHtmlInvoiceFile invalid");
        }
        TransformerFactory tranformerFactory = TransformerFactory.newInstance();
        // block external DTDs where the factory supports it
        try {
            // An empty string lets no protocol load external DTDs during the transform. Factories
            // that don't know this attribute throw IllegalArgumentException, which is only logged,
            // and the transform then runs without the restriction.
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
            // The output stream is closed by try-with-resources, even when the transform throws.
            transformer.transform(xmlDoc, new StreamResult(htmlFile));
        }
    }

    private String createSignature(String signedCompany, String signedDate) throws Exception {
        String str1 = StringUtil.getText("sign.by") + " : " + signedCompany;
        // signedDate must be an xsd:dateTime lexical value such as yyyy-MM-ddThh:mm:ss, with an
        // optional zone. Any other text makes newXMLGregorianCalendar throw
        // IllegalArgumentException.
        Calendar issuedDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(signedDate).
                toGregorianCalendar();
        String str2 = StringUtil.getText("sign.date") + " : "
                + DateTimeUtils.convertDateTimeToString(issuedDate.getTime());
        // The two lines are joined with an HTML break because the signature text is meant for HTML
        // output.
        String signature = str1 + "<br/>" + str2;
        return signature;
    }

    private void focusToComponent(Component component) {
        component.requestFocus();
    }

    /**
     * Resets all invoice and certificate state, clears the view and the path field, and only then
     * hides the frame.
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
        jInvoicePathTextFeld.setText("");
    }

    private void setWebViewDragable(WebView webview) {
        //for over file
        webview.setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                // The wait cursor is set as soon as a drag passes over the view, whether or not
                // the drag is accepted.
                setWaitCursor();
                /* data is dragged over the target */
                /* accept it only if it is not dragged from the same node and if it has file data */
                if (event.getGestureSource() != webview
                        && event.getDragboard().hasFiles()) {
                    /* allow for both copying and moving, whatever user chooses */
                    event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
                }
                // Consuming the event keeps it from reaching other handlers after this one.
                event.consume();
            }
        });

        //For drop file
        webview.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Dragboard db = event.getDragboard();
                // This stays false when no file is dropped, and it is reported back to the drag
                // source by setDropCompleted.
                boolean success = false;
                if (db.hasFiles()) {
                    List<File> listFile = db.getFiles();
                    if (listFile != null && !listFile.isEmpty()) {
                        // Only the first dropped file is used. Any others are ignored.
                        jInvoicePathTextFeld.setText(listFile.get(0).getAbsolutePath());
                        success = true;
                    }
                    // Create Invoice
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            createInvoice();
                        }
                    });
                }
                /* let the source know whether the file was successfully 
                 * transferred and used */
                event.setDropCompleted(success);
                event.consume();
            }
        });
    }

    private void setComponentDragable(Component component) {
        component.setDropTarget(new DropTarget(this, new DropTargetAdapter() {
            @Override
            public void drop(final DropTargetDropEvent event) {
                try {

                    // The drop must be accepted before getTransferData is called. A drop that
                    // isn't a file list throws, and that is only logged in the catch below.
                    event.acceptDrop(DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE);
                    List<File> listFile = (List<File>) event.getTransferable()
                            .getTransferData(DataFlavor.javaFileListFlavor);
                    if (listFile != null && !listFile.isEmpty()) {
                        jInvoicePathTextFeld.setText(listFile.get(0).getAbsolutePath());
                    }
                    // Create Invoice
                    createInvoice();
                } catch (Exception ex) {
                    // Any failure while dropping, including an unsupported data flavor, is only
                    // logged. Nothing is shown to the user.
                    logger.error("Have error: ", ex);
                }
            }
        }));
    }

    public void showMessageToUser(String message, String type) {
        CustomedComponentUtil.showMessageToUser(this, message, type);
    }

    public void refresh() {
        jLabel1.setText(StringUtil.getText("invoice.file.path"));
        jButtonChooseFile.setText(StringUtil.getText("main.screen.open.file"));
        jButtonPrintInvoice.setText(StringUtil.getText("print"));
        jButtonViewCertificate.setText(StringUtil.getText("view.cert"));
        jButtonViewCertificateBuyer.setText(StringUtil.getText("view.cert.buyer"));
    }

    public void appearOnTop() {
        // Restores the window if it is minimised, so that it can be raised.
        setState(java.awt.Frame.NORMAL);
        // Switching always-on-top on and then off brings the window to the front without leaving
        // it pinned above other windows.
        this.setAlwaysOnTop(true);
        this.setAlwaysOnTop(false);
    }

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

    private void resetCursor() {
        jButtonChooseFile.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonPrintInvoice.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
        jButtonViewCertificate.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonViewCertificateBuyer.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // The buttons and the file chooser get the hand cursor, the text field gets the text
        // cursor, and everything else goes back to the default cursor.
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
            // The first deriveFont sets the size and the second sets bold while keeping that size.
            jLabel3.setFont((font.deriveFont(50.0f)).deriveFont(Font.BOLD));
            jLabel5.setFont((font.deriveFont(30.0f)).deriveFont(Font.BOLD));
        } catch (IOException | FontFormatException ex) {
            // If the font can't be loaded, the labels keep the font they already had.
            logger.error("Have error: ", ex);
        }
    }

    private ImageIcon getImageIcon(String name) {
        // A null or empty name gives an empty icon instead of a lookup under the bare "/Images/"
        // folder.
        if (StringUtil.isNullOrEmpty(name)) {
            return new ImageIcon();
        }
        return new ImageIcon(Toolkit.getDefaultToolkit().getImage((
                getClass().getResource("/Images/" + name))));
    }
}
