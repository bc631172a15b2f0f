/*
 * Shows a signature verification report in a Swing window and lets the user save files that come
 * with it. The constructor builds the layout and, except on macOS, puts an embedded browser into
 * the report area. displayVerificationReport must be called next: it stores the result, file
 * names, contents and hashes in fields, sets the button states and renders the report. Outside
 * macOS the report is decoded HTML in the browser; on macOS it is PDF pages in a scrollable image
 * panel. The button handlers then read those fields to request and save a PDF report, the original
 * file or the extended signature.
 */
package pl.com.dorlalor.secapp.gui;

import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;

import com.talronor.security.eclo.ws.wersigncrypt.ws.EnhancedVerificationResultWithCertInfo;
import com.talronor.security.eclo.ws.wersigncrypt.ws.ReportData;
import com.talronor.security.eclo.ws.wersigncrypt.ws.SopelFile;
import com.talronor.security.eclo.ws.wersigncrypt.ws.SopelStatus;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.Charsets;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.secapp.security.SecurityFactory;
import pl.com.dorlalor.secapp.types.VerificationReportType;
import pl.com.dorlalor.secapp.utils.CommonUtils;
import pl.com.dorlalor.secapp.utils.ConfigurationUtils;
import pl.com.dorlalor.secapp.utils.OverwriteFileChooser;
import pl.com.dorlalor.secapp.utils.SignerHelper;
import pl.com.dorlalor.utils.ChangeFontUtils;
import pl.com.dorlalor.utils.ComponentUtils;
import pl.com.dorlalor.utils.OsUtils;

public class ReportForm extends javax.swing.JFrame {

	private static final Logger log = LoggerFactory.getLogger(ReportForm.class);
	/**
	 * A field copy of the bundle used by the handlers; initComponents loads its own local copy of
	 * the same bundle.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
	/**
	 * These fields stay null until displayVerificationReport fills them, and every save handler
	 * reads them.
	 */
	private EnhancedVerificationResultWithCertInfo verifResult;
	private ReportData reportData;
	private String sigFileContent;
	private String orgFileContent;
	private String sigFileName;
	private String orgFileName;
	private String dir;
	private JWebBrowser webBrowser;
	private String orgFileHash;
	private String sigFileHash;
	/**
	 * Fixed when the window is built, and used twice: to decide whether a browser is created and
	 * how the report is rendered.
	 */
	private final OsUtils.OSType os = OsUtils.getOperatingSystmeType();

	/**
	 * Hides all browser bars so only the report shows, and puts the browser in the single cell of
	 * browsePanel. Any exception is only logged, so webBrowser can still be null afterwards.
	 */
	private void setControls() {
		try{
			webBrowser = new JWebBrowser();
			webBrowser.setButtonBarVisible(false);
			webBrowser.setLocationBarVisible(false);
			webBrowser.setStatusBarVisible(false);
			webBrowser.setMenuBarVisible(false);
			
			browsePanel.add(webBrowser, CC.xy(1, 1));
			
		} catch (Exception e){
			CommonUtils.logStackTrace(e);
		}
	}
	
	/**
	 * initComponents must run first because setControls adds to browsePanel, which is created
	 * there. On macOS no browser is created, and webBrowser stays null. Font scaling comes last so
	 * it reaches every component built above.
	 */
	public ReportForm() {
	
		initComponents();				
		
		if (os != OsUtils.OSType.MacOs){
			setControls();
		}
		
		
		ChangeFontUtils.scaleWindowFontsToSpecificSize(ReportForm.this, false, true);
	}

	/**
	 * Returns false only when the macOS image panel finds no PDF pages. It returns true in every
	 * other case, including a null report, where nothing is rendered.
	 */
	public Boolean displayVerificationReport(final EnhancedVerificationResultWithCertInfo verificationResult, 
			final ReportData report, final String signatureDirectory, final String signatureFileNnme, final String signFileB64, 
			final String originalFileName, final String orgFileB64, final String orgFileHash, final String sigFileHash) {

		// Stored before any rendering so the button handlers later see the same result, names,
		// contents and hashes.
		verifResult = verificationResult;
		reportData = report;
		dir = signatureDirectory;
		sigFileContent = signFileB64;
		orgFileContent = orgFileB64;
		sigFileName = signatureFileNnme;
		orgFileName = originalFileName;
		this.orgFileHash = orgFileHash;
		this.sigFileHash = sigFileHash;		
		
		// changes to buttons
		if (verificationResult != null){
			// Shown only when the result carries an extended signature file; initComponents hides
			// this button at start.
			saveExtendedSignButton.setVisible(verificationResult.getExtendedSopelFile() != null);
			List<SopelFile> orgFiles = verificationResult.getOriginalFiles();
			// Enabled only when there is at least one original file, so both a null list and an
			// empty list disable it.
			saveOrgFileButton.setEnabled(orgFiles != null && orgFiles.size() > 0);	
		} else {
			// With no result, this button is disabled but stays hidden, as initComponents left it.
			saveExtendedSignButton.setEnabled(false);
			saveOrgFileButton.setEnabled(false);
		}
		
		// HTML report in the web browser outside macOS, rendered PDF pages on macOS
		if (report != null){
			if (os != OsUtils.OSType.MacOs){
				String htmlReportB64 = report.getData();
				// The report data is Base64 text holding HTML, which is decoded as UTF-8. A null
				// or empty value shows a localized error page instead.
				if (htmlReportB64 != null && htmlReportB64.length() > 0) {
					byte[] html = Base64.decodeBase64(htmlReportB64);
					webBrowser.setHTMLContent(new String(html, Charsets.UTF_8));
				} else {
					webBrowser.setHTMLContent("<html><body>"+bundle.getString("VerificationReportDialog.WrongDataReport")+"</body></html>");
				}	
			} else {
				// ImagePanel reads the pages from reportData and sets emptyPdf when there are
				// none. In that case an error dialog is shown and false is returned before
				// anything is added to browsePanel.
				ImagePanel imgPanel = new ImagePanel(reportData);
				if (imgPanel.emptyPdf) {
					String noPagesErrorString = bundle.getString("VerificationReportDialog.noPagesError");
					log.error(noPagesErrorString);					
					showErrorDialog(noPagesErrorString, "");					
					return false;	
				}				
				JScrollPane imageScrollPane = new JScrollPane(imgPanel);
				imageScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				imageScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				browsePanel.add(imageScrollPane, CC.xy(1, 1));
			}		
		} 
		
		// set file path
		Path filePath = FileSystems.getDefault().getPath((dir != null)? dir : "");
		filePathLabel.setText(filePath.toString());		
		return true;
	}
	
	/**
	 * The dialog is created with this window as its parent, with a short message and a details
	 * string.
	 */
	private void showErrorDialog(String msg, String details){
	    ErrorForm errFrm = new ErrorForm(this, msg, details);
	    errFrm.setVisible(true);
	}
	
	/**
	 * Requests a PDF report for the stored result, names and hashes, using the default locale and
	 * the configured service address. If the request throws, its error is shown, report stays
	 * null, and the else branch below then shows a second, generic error with empty details.
	 */
	private void savePDFButtonActionPerformed(ActionEvent e) {
		SecurityFactory verificator = new SecurityFactory(this);
		ReportData report = null;
		try {
			report = verificator.getVerificationReport(verifResult, VerificationReportType.PDF, sigFileName, sigFileHash, orgFileName, orgFileHash, 
					Locale.getDefault().toString(), ConfigurationUtils.getWSWERAddress() );
		} catch (Exception ex) {
			showErrorDialog(ex.getMessage(), ex.toString());
		}
		String name = "raport_";
		// The pattern dd-MM-yyyy plus the signature name gives, for example,
		// raport_<day>-<month>-<year>_a.xml.pdf when sigFileName is a.xml.
		name += (new SimpleDateFormat("dd-MM-yyyy")).format(new Date()) + "_"+sigFileName+".pdf";		
		
		// The file is written only when the service reports OPERATION_SUCCESS; any other status
		// goes to the error branch.
		if (report != null && report.getSopelStatus()== SopelStatus.OPERATION_SUCCESS) {			
			// Suggests the report name inside the signature directory, or as a bare name when dir
			// is null.
			Path rapPath = FileSystems.getDefault().getPath ((dir != null)? dir : "", name);			

			JFileChooser fc = new OverwriteFileChooser(rapPath.toString());
			int state = fc.showSaveDialog(getParent());
			if (state == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				try {
					// The report data string is written as received.
					CommonUtils.writeToFile(file.getAbsolutePath(), report.getData());
					JOptionPane
							.showMessageDialog(
									this,
									ComponentUtils
											.wrapTextToMainWindowWidth(bundle
													.getString("VerificationReportDialog.fileSaved")));
				} catch (IOException ex) {
					ex.printStackTrace();
					log.error("Error while writing content to file :", ex);
					showErrorDialog(bundle.getString("VerificationReportDialog.ErrorWritingFile"), ex.toString());
				}
			}
		} else {
			// The details are the service's operation error, or empty when no report came back.
			showErrorDialog(bundle.getString("SecurityFactory.getReport.error"), report != null ? report.getOperationError() : "");
		}

	}

	/**
	 * The local orgFileName hides the field of the same name. When dir is set, the suggested path
	 * comes from SignerHelper; otherwise the suggestion is empty.
	 */
	private void saveOrgFileButtonActionPerformed(ActionEvent e) {
		String orgFileName = "";
		if (dir != null && !dir.isEmpty())
			orgFileName = SignerHelper.getOrgFilePath(dir);
		try {
			String writeFilePath = CommonUtils.overwriteFileChooser(getParent(), orgFileName, true,
					JFileChooser.FILES_ONLY);
			// A null path means the user cancelled the chooser, so nothing is written.
			if (writeFilePath == null)
				return;
			// The original content passed to displayVerificationReport takes priority over the
			// copies inside the verification result.
			if (orgFileContent != null) {
				CommonUtils.writeToFile(writeFilePath, orgFileContent);
				JOptionPane.showMessageDialog(this,
						ComponentUtils.wrapTextToMainWindowWidth(bundle
								.getString("VerificationReportDialog.originalFileSaved")));
			} else {
				// Only the first original file is written, even when the result lists several. An
				// empty list shows the save-failed message instead.
				if (verifResult.getOriginalFiles().size() > 0) {
					CommonUtils.writeToFile(writeFilePath, verifResult.getOriginalFiles().get(0).getContent());
					JOptionPane.showMessageDialog(this,
							ComponentUtils.wrapTextToMainWindowWidth(bundle
									.getString("VerificationReportDialog.originalFileSaved")));
				} else
					JOptionPane.showMessageDialog(this,
							ComponentUtils.wrapTextToMainWindowWidth(bundle
									.getString("VerificationReportDialog.originalFileSaveFailed")));
			}
		} catch (Exception ex) {
			// Any exception from the chooser or the write ends here and is reported with the same
			// write-error message.
			ex.printStackTrace();
			log.error("Error while writing content to file :", ex);
			showErrorDialog(bundle.getString("VerificationReportDialog.ErrorWritingFile"), ex.toString());
		}
	}

	private void cancelButtonActionPerformed(ActionEvent e) {
		// Hides the window without disposing it, so the frame and its stored report data remain.
		setVisible(false);
	}

	/**
	 * The chooser starts in the signature directory. On success nothing is shown, unlike the other
	 * save handlers; only write errors are reported.
	 */
	private void saveExtendedSignButtonActionPerformed(ActionEvent e) {
		JFileChooser fc = new OverwriteFileChooser(dir);
		int state = fc.showSaveDialog(getParent());
		if (state == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			try {
				CommonUtils.writeToFile(file.getAbsolutePath(), verifResult.getExtendedSopelFile().getContent());
			} catch (IOException ex) {
				ex.printStackTrace();
				log.error("Error while writing content to file :", ex);
				showErrorDialog(bundle.getString("VerificationReportDialog.ErrorWritingFile"), ex.toString());
			}
		}
	}

	/**
	 * Builds the component tree: a title panel in the north, the content panel with browsePanel in
	 * the centre and the button bar in the south. Both browsePanel and contentPanel have one
	 * growing cell, so whatever is later added at (1,1), browser or scroll pane, fills the report
	 * area.
	 */
	private void initComponents() {
		
		ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
		dialogPane = new JPanel();
		titlePanel = new JPanel();
		label1 = new JLabel();
		titleTextPanel = new JPanel();
		titleLabel = new JLabel();
		verifiedFileLabel = new JLabel();
		filePathLabel = new JLabel();
		separator6 = new JSeparator();
		contentPanel = new JPanel();
		browsePanel = new JPanel();
		buttonBar = new JPanel();
		savePDFButton = new JButton();
		saveOrgFileButton = new JButton();
		saveExtendedSignButton = new JButton();
		cancelButton = new JButton();		

		setTitle(bundle.getString("ReportForm.windowTitle"));
		// The icon is loaded from the classpath root; the same pattern is used for the logo and
		// the close icon.
		setIconImage(new ImageIcon(this.getClass().getResource("/icon.png")).getImage());
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());		

		// ======== dialogPane ========
		{
			dialogPane.setBorder(new EmptyBorder(10, 10, 10, 10));
			// This preferred size decides the window size when pack runs at the end.
			dialogPane.setPreferredSize(new Dimension(950, 690));
			dialogPane.setLayout(new BorderLayout());

			//======== titlePanel ========
			{
				titlePanel.setBackground(Color.white);
				titlePanel.setBorder(new EtchedBorder());
				titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));

				//---- label1 ----
				label1.setIcon(new ImageIcon(getClass().getResource("/logo.png")));
				label1.setBackground(Color.white);
				label1.setHorizontalAlignment(SwingConstants.LEFT);
				titlePanel.add(label1);

				{

					titleTextPanel.setBackground(Color.white);
					// The rows spec gives a gap, then twice a gap plus a default row, so the
					// content rows are 3 and 5. The title sits at row 3 spanning all three
					// columns, and the two file labels share row 5 in columns 1 and 3.
					titleTextPanel.setLayout(new FormLayout("default, $lcgap, default:grow",
							"$rgap, 2*($lgap, default)"));

					//---- titleLabel ----
					titleLabel.setText(bundle.getString("ReportForm.titleLabel.text"));
					titleLabel.setFont(new Font("Tahoma", Font.BOLD, 19));
					titleLabel.setAutoscrolls(true);
					titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
					titleLabel.setForeground(Color.darkGray);
					titleTextPanel.add(titleLabel, CC.xywh(1, 3, 3, 1));

					//---- verifiedFileLabel ----
					verifiedFileLabel.setText(bundle.getString("ReportForm.verifiedFileLabel.text"));
					verifiedFileLabel.setForeground(new Color(215, 15, 49));
					verifiedFileLabel.setHorizontalAlignment(SwingConstants.LEFT);					
					titleTextPanel.add(verifiedFileLabel, CC.xy(1, 5));
					
					//----filePathLabel----		
					filePathLabel.setText("<FilePath>");
					filePathLabel.setHorizontalAlignment(SwingConstants.LEFT);					
					// The placeholder text is replaced by the directory path in
					// displayVerificationReport.
					titleTextPanel.add(filePathLabel, CC.xy(3, 5));
					
					
				}
				
				titlePanel.add(titleTextPanel);

				//---- separator6 ----
				separator6.setForeground(Color.white);
				titlePanel.add(separator6);
			}
			dialogPane.add(titlePanel, BorderLayout.NORTH);

			//======== contentPanel ========
			{
				contentPanel.setLayout(new FormLayout("default:grow", "fill:default:grow"));
				
				{
					// ======== browsePanel ========
					{
						browsePanel.setBorder(new LineBorder(Color.lightGray));
						browsePanel.setLayout(new FormLayout("default:grow", "fill:default:grow"));			
					}
					// The 10-pixel top inset separates the report area from the title panel.
					contentPanel.add(browsePanel, new CellConstraints(1, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL, new Insets(10, 0, 0, 0)));
				}				
						
			}
			dialogPane.add(contentPanel, BorderLayout.CENTER);

			//======== buttonBar ========
			{
				buttonBar.setBorder(new EmptyBorder(12, 0, 0, 0));
				// Column 0 has weight 1.0 and takes all spare width, which pushes the buttons to
				// the right. Columns 1 to 4 hold the four buttons, with minimum widths of 85 for
				// the PDF button and 80 for the close button.
				buttonBar.setLayout(new GridBagLayout());
				((GridBagLayout) buttonBar.getLayout()).columnWidths = new int[] { 0, 85, 0, 0, 80 };
				((GridBagLayout) buttonBar.getLayout()).columnWeights = new double[] { 1.0, 0.0, 0.0, 0.0, 0.0 };

				//---- savePDFButton ----
				savePDFButton.setText(bundle.getString("ReportForm.savePDFButton.text"));
				savePDFButton.addActionListener(e -> savePDFButtonActionPerformed(e));
				buttonBar.add(savePDFButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

				//---- saveOrgFileButton ----
				saveOrgFileButton.setText(bundle.getString("ReportForm.saveOrgFileButton.text"));
				saveOrgFileButton.addActionListener(e -> saveOrgFileButtonActionPerformed(e));
				buttonBar.add(saveOrgFileButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

				//---- saveExtendedSignButton ----
				saveExtendedSignButton.setText(bundle.getString("ReportForm.saveExtendedSignButton.text"));
				// Starts hidden and becomes visible only when displayVerificationReport finds an
				// extended signature file.
				saveExtendedSignButton.setVisible(false);
				saveExtendedSignButton.addActionListener(e -> saveExtendedSignButtonActionPerformed(e));
				buttonBar.add(saveExtendedSignButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

				//---- cancelButton ----
				cancelButton.setText(bundle.getString("ReportForm.cancelButton.text"));
				cancelButton.setIcon(new ImageIcon(getClass().getResource("/close.png")));
				cancelButton.addActionListener(e -> cancelButtonActionPerformed(e));
				buttonBar.add(cancelButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				
			}
			dialogPane.add(buttonBar, BorderLayout.SOUTH);
		}
		

		contentPane.add(dialogPane, BorderLayout.CENTER);

		// Sizes the window from the preferred sizes above, then centres it on its owner, or on the
		// screen when there is none.
		pack();
		setLocationRelativeTo(getOwner());

	}

	/**
	 * All of these are created in initComponents; browsePanel later receives either the browser or
	 * the image scroll pane.
	 */
	private JPanel dialogPane;
	private JPanel titlePanel;
	private JLabel label1;
	private JPanel titleTextPanel;
	private JLabel titleLabel;
	private JLabel verifiedFileLabel;
	private JLabel filePathLabel;
	private JSeparator separator6;
	private JPanel contentPanel;
	private JPanel browsePanel;
	private JPanel buttonBar;
	private JButton savePDFButton;
	private JButton saveOrgFileButton;
	private JButton saveExtendedSignButton;
	private JButton cancelButton;	
}
