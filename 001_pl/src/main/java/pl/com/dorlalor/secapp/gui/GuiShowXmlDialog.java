/*
 * Shows a block of XML text in a modal, read-only dialog and records whether the user confirmed
 * it. The constructor builds the widgets with initComponents, then replaces the placeholder Polish
 * labels and borders with values from the "serverstatusform" bundle and adds the logo and an
 * optional help panel. The OK button, the Cancel button, the window close box and Escape all end
 * in onOK or onCancel. Each of those sets confirmXMl and disposes the window, so the caller reads
 * isConfirmXMl once the modal setVisible(true) returns.
 */
package pl.com.dorlalor.secapp.gui;

import com.talronor.security.eclo.commons.help.FullHelpPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class GuiShowXmlDialog extends JDialog {

	/**
	 * Every label and the help settings come from this bundle; ResourceBundle.getString throws
	 * MissingResourceException for any key that is absent.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");

	/**
	 * Starts false and only onOK sets it true, so closing the dialog any other way counts as not
	 * confirmed.
	 */
	private boolean confirmXMl;

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JButton buttonOK;
	private JButton buttonCancel;
	private JPanel mLogoPanel;
	private JLabel lblNewLabel;
	private JPanel mContentPanel;
	private JLabel labelTitle;

	/**
	 * The constructor does not show the dialog; because it is modal, the caller's setVisible(true)
	 * blocks until onOK or onCancel disposes it.
	 */
	public GuiShowXmlDialog(Window owner, String xmlString) throws Exception {
		super(owner);

		// Must run first, because every component field used below is null until initComponents
		// creates it.
		initComponents();
		setContentPane(contentPane);
		setModal(true);

		getRootPane().setDefaultButton(buttonOK);

		setSize(800, 600);
		setTitle(bundle.getString("GuiShowXmlDialog.title"));
		setLocationRelativeTo(owner);

		confirmXMl = false;

		buttonOK.setText(bundle.getString("GuiShowXmlDialog.confirm"));
		buttonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOK();
			}
		});

		buttonCancel.setText(bundle.getString("GuiShowXmlDialog.cancel"));
		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});

		// The window manager's close request must not simply hide the dialog; it goes through
		// onCancel so the result is reset to false before disposal.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});

		// Escape works anywhere inside the content pane, because the binding applies to any
		// focused descendant.
		contentPane.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		mLogoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		mLogoPanel.setBackground(Color.white);

		lblNewLabel.setBackground(new Color(3, 6, 11));
		lblNewLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		lblNewLabel.setIcon(new ImageIcon(getClass().getResource("/icon.png")));

		// The help panel is added only when the URL is non-empty and differs from the literal
		// "!Help.url!" text; otherwise the logo panel shows just the icon.
		String helpUrlStr = bundle.getString("Help.url");
		if (helpUrlStr != null && !helpUrlStr.isEmpty() && !helpUrlStr.equals("!Help.url!")) {
			FullHelpPanel.adder()
					.withHelpText(bundle.getString("Help.text"))
					.withHelpUri(URI.create(helpUrlStr))
					.add(mLogoPanel);
		}

		mContentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

		// Non-editable, so the user can read and copy the XML but cannot change what is being
		// confirmed.
		JTextArea textArea = new JTextArea();
		textArea.setText(xmlString);
		textArea.setEditable(false);
		textArea.setFont(new Font("Tahoma", Font.PLAIN, 12));

		mContentPanel.add(new JScrollPane(textArea));

		labelTitle.setText(bundle.getString("GuiShowXmlDialog.title"));
	}

	private void onOK() {
		confirmXMl = true;
		dispose();
	}

	private void onCancel() {
		confirmXMl = false;
		dispose();
	}

	public boolean isConfirmXMl() {
		return confirmXMl;
	}

	/**
	 * Builds a three-row GridBagLayout: the title in row 0, the logo panel (west) and content
	 * panel (centre) in row 1, which takes all extra height, and the two buttons anchored east in
	 * row 2. The texts and the titled border set here are overwritten by the constructor.
	 */
	private void initComponents() {
		contentPane = new JPanel();
		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();
		buttonOK = new JButton();
		buttonCancel = new JButton();
		JPanel panel3 = new JPanel();
		mLogoPanel = new JPanel();
		lblNewLabel = new JLabel();
		mContentPanel = new JPanel();
		labelTitle = new JLabel();

		//======== contentPane ========
		{
			contentPane.setLayout(new GridBagLayout());

			//======== panel1 ========
			{
				panel1.setLayout(new GridBagLayout());

				//======== panel2 ========
				{
					panel2.setLayout(new GridBagLayout());

					//---- buttonOK ----
					buttonOK.setText("Zatwierd\u017a");
					panel2.add(buttonOK, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 5), 0, 0));

					//---- buttonCancel ----
					buttonCancel.setText("Anuluj");
					panel2.add(buttonCancel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 5), 0, 0));
				}
				panel1.add(panel2, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
			}
			contentPane.add(panel1, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 0, 0), 0, 0));

			//======== panel3 ========
			{
				panel3.setLayout(new BorderLayout());

				//======== mLogoPanel ========
				{
					mLogoPanel.setBorder(new TitledBorder(new EtchedBorder(), ""));
					mLogoPanel.setLayout(new GridBagLayout());

					//---- lblNewLabel ----
					lblNewLabel.setText("");
					mLogoPanel.add(lblNewLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
							GridBagConstraints.NORTH, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));
				}
				panel3.add(mLogoPanel, BorderLayout.WEST);

				//======== mContentPanel ========
				{
					mContentPanel.setLayout(new BorderLayout());
				}
				panel3.add(mContentPanel, BorderLayout.CENTER);
			}
			contentPane.add(panel3, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));

			//---- labelTitle ----
			labelTitle.setText("Podpisywanie pliku XML");
			contentPane.add(labelTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(5, 0, 5, 0), 0, 0));
		}
	}
}
