/*
 * Modal list dialog. The constructor builds it, and showDialog blocks until OK or Cancel hides it
 * and then returns the outcome. After that, getCspName reads the selection that was left in the
 * list.
 */
package pl.com.dorlalor.csp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import pl.com.dorlalor.type.ReturnValue;

/**
 * Asks which CSP makes the new key; OK only with one chosen.
 */
public class SelectCspProviderDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JList<CspProvider> list;
	/**
	 * Stays RET_CANCEL unless OK is pressed with a row selected. Closing the window from its frame
	 * therefore also counts as cancel.
	 */
	private ReturnValue returnValue = ReturnValue.RET_CANCEL;

	public SelectCspProviderDialog(Window owner, String title, CspProvider[] providers) {
		super(owner, title, ModalityType.APPLICATION_MODAL);
		list = new JList<>(providers);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (providers.length > 0) {
			list.setSelectedIndex(0);
		}
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			// With an empty provider array nothing is selected and OK does nothing, so only Cancel
			// or closing the window ends the dialog.
			if (list.getSelectedValue() != null) {
				returnValue = ReturnValue.RET_OK;
				setVisible(false);
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		setSize(400, 260);
		setLocationRelativeTo(owner);
	}

	public ReturnValue showDialog() {
		// Blocks here because the dialog is application-modal, and returns once a button or the
		// frame hides it.
		setVisible(true);
		return returnValue;
	}

	public String getCspName() {
		// Null when nothing is selected. It reads the live list, so it is meaningful only after
		// showDialog has returned RET_OK.
		return list.getSelectedValue() == null ? null : list.getSelectedValue().getName();
	}
}
