/*
 * Modal table dialog. initTableDate fills rows from certificates, the user selects rows and
 * presses OK, and afterwards isConfirmDialog tells whether OK was accepted while getSelectedCert
 * maps the selected rows back to certificates. A parallel list holds each row's certificate, so
 * the table model and the list must stay in step.
 */
package pl.com.dorlalor.secapp.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import pl.com.dorlalor.secapp.types.SelectedCertBean;

/**
 * Chooses the recipients' certificates (at most the limit) from those the directory found.
 */
public class GuiCertsDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means no limit. Otherwise OK is refused with a warning while more rows than this are
	 * selected.
	 */
	private final Integer limit;
	/**
	 * Cells cannot be edited, so the table serves only for selecting rows.
	 */
	private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Podmiot", "Wystawca", "Ważny do" }, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private final JTable table = new JTable(model);
	/**
	 * Index i holds the certificate of model row i. Both are only ever appended to together, which
	 * keeps them aligned.
	 */
	private final List<X509Certificate> certificates = new ArrayList<>();
	/**
	 * Set only when OK is accepted. It stays false after Cancel or after closing the window.
	 */
	private boolean confirmDialog;

	public GuiCertsDialog(JFrame owner, Integer limit, String title) {
		super(owner, title, true);
		this.limit = limit;
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			// With limit 2 and three rows selected, the warning shows and the dialog stays open.
			// Zero selected rows pass the check.
			if (limit != null && table.getSelectedRowCount() > limit) {
				JOptionPane.showMessageDialog(this, "Max " + limit, title, JOptionPane.WARNING_MESSAGE);
				return;
			}
			confirmDialog = true;
			setVisible(false);
		});
		JButton cancel = new JButton("Anuluj");
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		setSize(700, 300);
		setLocationRelativeTo(owner);
	}

	/**
	 * Adds to any rows already present, so calling it twice lists each certificate twice. The date
	 * column shows the expiry day only, in the default time zone.
	 */
	public void initTableDate(List<X509Certificate> list) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		for (X509Certificate certificate : list) {
			certificates.add(certificate);
			model.addRow(new Object[] { certificate.getSubjectX500Principal().getName(), certificate.getIssuerX500Principal().getName(),
					format.format(certificate.getNotAfter()) });
		}
	}

	public boolean isConfirmDialog() {
		return confirmDialog;
	}

	public ArrayList<SelectedCertBean> getSelectedCert() {
		ArrayList<SelectedCertBean> selected = new ArrayList<>();
		for (int row : table.getSelectedRows()) {
			// convertRowIndexToModel maps a view row to its model row, which differs only if the
			// table is sorted or filtered. That index then picks the certificate from the parallel
			// list.
			X509Certificate certificate = certificates.get(table.convertRowIndexToModel(row));
			// The label is the subject name in RFC 2253 form, the same text the first column
			// shows.
			selected.add(new SelectedCertBean(certificate.getSubjectX500Principal().getName(), certificate));
		}
		return selected;
	}
}
