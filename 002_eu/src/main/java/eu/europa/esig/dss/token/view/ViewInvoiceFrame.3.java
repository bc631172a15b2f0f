package eu.europa.esig.dss.token.view;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;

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
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;

import viettel.custom.swing.RoundedCornerJButton;
import viettel.custom.swing.RoundedCornerJTextField;

public class ViewInvoiceFrame extends javax.swing.JFrame {

	private String htmlInvoiceFilePath, X509Certificate, invoiceDirPath, X509CertificateBuyer;

	private static final Logger logger = Logger.getLogger(ViewInvoiceFrame.class.getName());

	private void jButtonChooseFileMouseClicked(java.awt.event.MouseEvent evt) {
		// Opens the chooser at the typed path, or at the home directory when the field is blank.
		// The Enter-key handler repeats this logic, so keep the two in step.
		if ((this.jInvoicePathTextFeld.getText() == null) || (this.jInvoicePathTextFeld.getText().trim().isEmpty())) {
			this.jInvoiceFileChooser.setCurrentDirectory(FileSystemView.getFileSystemView().getHomeDirectory());
		} else {
			this.jInvoiceFileChooser.setCurrentDirectory(new File(this.jInvoicePathTextFeld.getText().trim()));
		}
		// Extension matching is case-insensitive and directories stay visible for navigation.
		FileFilter filter = new FileNameExtensionFilter("zip, rar, xml", "zip", "rar", "xml");
		this.jInvoiceFileChooser.setFileFilter(filter);
		int returnValue = this.jInvoiceFileChooser.showOpenDialog(this);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			String path = this.jInvoiceFileChooser.getSelectedFile().getAbsolutePath();
			this.jInvoicePathTextFeld.setText(path);
			// The invoice is rebuilt only after the user approves a file; cancelling leaves the
			// field and view unchanged.
			createInvoice();
		}

	}

	/**
	 * Both print handlers need htmlInvoiceFilePath to hold the rendered invoice path before they
	 * run; a failure here shows "message.error" and returns focus to the print button.
	 */
	private void jButtonPrintInvoiceMouseClicked(java.awt.event.MouseEvent evt) {
		try {
			setWaitCursor();

			DocFlavor flavor = DocFlavor.INPUT_STREAM.PNG;
			PrintRequestAttributeSet printAtrributes = new HashPrintRequestAttributeSet();

			// An empty array is possible when no printer accepts the flavor; here it is only
			// logged.
			PrintService[] printService = PrintServiceLookup.lookupPrintServices(flavor, printAtrributes);
			PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
			logger.info("printAtrributes : " + printAtrributes + " printService: " + printService.length
					+ " defaultService " + defaultService);

			JEditorPane editorPane = new JEditorPane("file:///" + htmlInvoiceFilePath);
			editorPane.setContentType("text/html");
			editorPane.setEditable(false);

			// Print the HTML invoice through the standard print dialog
			boolean complete = editorPane.print();

			// JTextComponent.print returns false when the user cancels the dialog, so false means
			// aborted, not failed.
			if (complete) {
				logger.info("In thành công.");
			} else { // print aborted
				logger.info("Hủy in.");
			}
		} catch (Exception ex) {
			showMessageToUser("message.error", "error");
			focusToComponent(jButtonPrintInvoice);

			logger.error("Have error: ", ex);
		} finally {
			// Runs on success, cancel and error alike, so the wait cursor never sticks.
			resetCursor();
		}
	}

	private void jButtonViewCertificateMouseClicked(java.awt.event.MouseEvent evt) {
		try {
			setWaitCursor();
			// The flag is true here and false for X509CertificateBuyer; both calls share
			// invoiceDirPath.
			viewCertificates(X509Certificate, invoiceDirPath, true);
		} catch (Exception ex) {
			showMessageToUser("no.certificate", "error");
			focusToComponent(jButtonViewCertificate);

			logger.error("Have error: ", ex);
		} finally {
			resetCursor();
		}
	}

	private void jButtonChooseFileKeyPressed(java.awt.event.KeyEvent evt) {
		// Only Enter triggers the action, so other keys on the focused button do nothing.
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

	private void jButtonPrintInvoiceKeyPressed(java.awt.event.KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			try {
				setWaitCursor();

				DocFlavor flavor = DocFlavor.INPUT_STREAM.PNG;
				PrintRequestAttributeSet printAtrributes = new HashPrintRequestAttributeSet();

				PrintService[] printService = PrintServiceLookup.lookupPrintServices(flavor, printAtrributes);
				PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
				logger.info("printAtrributes : " + printAtrributes + " printService: " + printService.length
						+ " defaultService " + defaultService);

				// ServiceUI.printDialog throws IllegalArgumentException on an empty service array;
				// the catch below then reports the error. The dialog is placed at screen position
				// 200,200.
				PrintService service = ServiceUI.printDialog(GraphicsEnvironment.getLocalGraphicsEnvironment()
						.getDefaultScreenDevice().getDefaultConfiguration(), 200, 200, printService, defaultService,
						flavor, printAtrributes);
				// A null service means the dialog was cancelled; the desktop print step below
				// still runs either way.
				if (service != null) {
					DocPrintJob job = service.createPrintJob();
					FileInputStream fis = new FileInputStream(new File(htmlInvoiceFilePath));

					DocAttributeSet das = new HashDocAttributeSet();
					Doc document = new SimpleDoc(fis, flavor, das);
					job.print(document, printAtrributes);
				}
				// Also hand the file to the desktop's print action when available
				if (Desktop.isDesktopSupported()) {
					Desktop desktop = Desktop.getDesktop();
					if (desktop.isSupported(Desktop.Action.PRINT)) {
						desktop.print(new File(htmlInvoiceFilePath));
					}
				}
			} catch (Exception ex) {
				showMessageToUser("message.error", "error");
				focusToComponent(jButtonPrintInvoice);

				logger.error("Have error: ", ex);
			} finally {
				resetCursor();
			}
		}
	}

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
		this.setState(JFrame.ICONIFIED);
	}

	private void btnCloActionPerformed(java.awt.event.ActionEvent evt) {
		// Sending WINDOW_CLOSING runs the frame's normal close handling, the same as the title-bar
		// close button.
		this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

	public static void main(String args[]) {
		try {
			// Nimbus is used only if installed; otherwise the default look and feel stays and any
			// failure is only logged.
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException
				| javax.swing.UnsupportedLookAndFeelException ex) {

			logger.error("Have error: ", ex);
		}
		/* Create and display the frame */
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				ViewInvoiceFrame dialog = new ViewInvoiceFrame();
				dialog.setVisible(true);
			}
		});
	}

	private RoundedCornerJButton jButtonPrintInvoice;

	private RoundedCornerJButton jButtonViewCertificate;

	private RoundedCornerJButton jButtonViewCertificateBuyer;

	private JFileChooser jInvoiceFileChooser;

	private RoundedCornerJTextField jInvoicePathTextFeld;

}
