/*
 * Shows a modal settings dialog that edits two address strings held in the shared
 * ConfigurationUtils.appCfg bean: a web-service address and a TSA address. The constructor builds
 * the components, can hide the web-service row and retitle the dialog, copies the current values
 * into the text fields, and then scales the fonts. Saving works on a serialized copy of appCfg, or
 * on a fresh AppSettingsBean when appCfg is null, and passes it to
 * ConfigurationUtils.writeLdapConfig. The dialog hides only when that call returns true. Cancel
 * hides it without writing anything, and neither path disposes it.
 */
package pl.com.dorlalor.secapp.gui;

import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.secapp.beans.AppSettingsBean;
import pl.com.dorlalor.secapp.utils.ConfigurationUtils;
import pl.com.dorlalor.utils.ChangeFontUtils;

public class SignVerifSettingsDialog extends JDialog {

    private static final Logger log = LoggerFactory.getLogger(SignVerifSettingsDialog.class);
    private ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");

    /**
     * Order matters here. initComponents must run first because every later step uses the fields
     * it creates, and font scaling runs last so it reaches every component built above.
     */
    public SignVerifSettingsDialog(Frame owner, boolean hideWsdlSettings) {
        super(owner);
        initComponents();
        if (hideWsdlSettings) {
            hideWsdlConf();
        }
        setConfig();
        ChangeFontUtils.scaleWindowFontsToSpecificSize(this, true, true);
    }

    /**
     * Reads appCfg directly. When it is null, both fields keep the empty text they were created
     * with, so the dialog opens blank rather than failing.
     */
    private void setConfig() {
        AppSettingsBean settings = ConfigurationUtils.appCfg;
        if (settings != null) {
            wsTextField.setText(settings.sopelWSAddress);
            tsaTextField.setText(settings.TSAAddress);
        }
    }

    /**
     * The web-service label and field are only hidden, not cleared. The field still holds the
     * address setConfig loads, so saving from this reduced variant writes that address back
     * unchanged. The certsign string replaces both the window title and the banner label that
     * initComponents set to the general title.
     */
    private void hideWsdlConf() {
        ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
        wsLabel.setVisible(false);
        wsTextField.setVisible(false);
        this.setTitle(bundle.getString("SignVerifSettingsDialog.DialogTitle.certsign"));
        titleLabel.setText(bundle.getString("SignVerifSettingsDialog.DialogTitle.certsign"));
    }
    /**
     * Only the two address fields are overwritten; every other setting is carried over from the
     * copy. If writeLdapConfig returns false, the method returns early and the dialog stays open
     * with the user's input, so it can be corrected or cancelled.
     */
    private void saveButtonActionPerformed(ActionEvent e) {

        AppSettingsBean settings = null;

        if (ConfigurationUtils.appCfg != null) {
            // SerializationUtils.clone makes a deep copy through Java serialization. The edits
            // below therefore never reach the shared appCfg object itself; what happens to the
            // stored configuration is left to writeLdapConfig.
            settings = SerializationUtils.clone(ConfigurationUtils.appCfg);
        } else {
            // With no loaded configuration, every other setting comes from AppSettingsBean's own
            // defaults.
            settings = new AppSettingsBean();
        }

        settings.sopelWSAddress = wsTextField.getText();
        settings.TSAAddress = tsaTextField.getText();

        if (!ConfigurationUtils.writeLdapConfig(this.getContentPane(), settings)) {
            return;
        }

        // Hiding instead of disposing keeps the instance reusable. Because the dialog is modal,
        // this is also what releases a caller blocked in setVisible(true).
        this.setVisible(false);
    }

    /**
     * Nothing is written and appCfg is untouched. The typed text is not reset, so it is still in
     * the fields if this same instance is shown again.
     */
    private void cancelButtonActionPerformed(ActionEvent e) {
        this.setVisible(false);
    }

    // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
    private void initComponents() {
        ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
        dialogPane = new JPanel();
        titlePanel = new JPanel();
        label1 = new JLabel();
        titleLabel = new JLabel();
        separator6 = new JSeparator();
        waitingLabel = new JLabel();
        contentPanel = new JPanel();
        hSpacer2 = new JPanel(null);
        vSpacer1 = new JPanel(null);
        hSpacer1 = new JPanel(null);
        wsLabel = new JLabel();
        wsTextField = new JTextField();
        vSpacer2 = new JPanel(null);
        tsaLabel = new JLabel();
        tsaTextField = new JTextField();
        separator1 = new JSeparator();
        buttonBar = new JPanel();
        label10 = new JLabel();
        saveButton = new JButton();
        cancelButton = new JButton();

        //======== this ========
        setTitle(bundle.getString("SignVerifSettingsDialog.DialogTitle"));
        // Application-modal, so showing the dialog blocks input to every other window of the
        // application until save or cancel hides it.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBorder(new EmptyBorder(0, 0, 10, 0));
            // Preferred and minimum sizes are both fixed at 531x265, so pack() below gives the
            // dialog this size regardless of what the form content would need.
            dialogPane.setPreferredSize(new Dimension(531, 265));
            dialogPane.setRequestFocusEnabled(false);
            dialogPane.setMinimumSize(new Dimension(531, 265));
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

                //---- titleLabel ----
                titleLabel.setText(bundle.getString("SignVerifSettingsDialog.DialogTitle"));
                titleLabel.setFont(new Font("Tahoma", Font.BOLD, 20));
                titleLabel.setForeground(Color.darkGray);
                titlePanel.add(titleLabel);

                //---- separator6 ----
                separator6.setForeground(Color.white);
                titlePanel.add(separator6);

                //---- waitingLabel ----
                waitingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                waitingLabel.setIcon(new ImageIcon(getClass().getResource("/spinner.gif")));
                waitingLabel.setText("ABC");
                waitingLabel.setHorizontalTextPosition(SwingConstants.LEFT);
                waitingLabel.setMaximumSize(new Dimension(500, 66));
                waitingLabel.setMinimumSize(new Dimension(117, 66));
                waitingLabel.setAutoscrolls(true);
                waitingLabel.setPreferredSize(new Dimension(300, 66));
                waitingLabel.setVisible(false);
                titlePanel.add(waitingLabel);
            }
            dialogPane.add(titlePanel, BorderLayout.NORTH);

            //======== contentPanel ========
            {
                // Columns 1 and 7 hold fixed spacers, column 3 the left-aligned labels, and column
                // 5 the text fields, which take all extra width. Rows: 1 is a spacer row, 2 the
                // web-service row, 4 a spacer row, 6 the TSA row, 8 a growing filler of at least
                // 11dlu, and 9 the separator. Rows 3, 5 and 7 are gaps.
                contentPanel.setLayout(new FormLayout(
                    "default, $lcgap, left:default, $rgap, default:grow, $lcgap, default",
                    "2*(default), $rgap, fill:default, $lgap, default, $lgap, fill:11dlu:grow, default"));

                //======== hSpacer2 ========
                {
                    hSpacer2.setFocusable(false);
                    hSpacer2.setMinimumSize(new Dimension(20, 12));
                    hSpacer2.setPreferredSize(new Dimension(20, 10));
                }
                contentPanel.add(hSpacer2, CC.xy(1, 1));

                //======== vSpacer1 ========
                {
                    vSpacer1.setPreferredSize(new Dimension(30, 40));
                }
                contentPanel.add(vSpacer1, CC.xy(3, 1, CC.FILL, CC.FILL));

                //======== hSpacer1 ========
                {
                    hSpacer1.setMinimumSize(new Dimension(20, 20));
                    hSpacer1.setPreferredSize(new Dimension(20, 40));
                    hSpacer1.setFocusable(false);
                }
                contentPanel.add(hSpacer1, CC.xy(7, 1, CC.FILL, CC.FILL));

                //---- wsLabel ----
                wsLabel.setText(bundle.getString("SignVerifSettingsDialog.werAddressLabel"));
                contentPanel.add(wsLabel, CC.xy(3, 2));
                contentPanel.add(wsTextField, CC.xy(5, 2));

                //======== vSpacer2 ========
                {
                    vSpacer2.setPreferredSize(new Dimension(20, 20));
                }
                contentPanel.add(vSpacer2, CC.xy(3, 4));

                //---- tsaLabel ----
                tsaLabel.setText(bundle.getString("SignVerifSettingsDialog.tsaAddressLabel"));
                contentPanel.add(tsaLabel, CC.xy(3, 6));
                contentPanel.add(tsaTextField, CC.xy(5, 6));
                // The separator spans columns 3 to 7 of row 9, sits at the bottom of its cell, and
                // is inset 10 pixels on the left and right.
                contentPanel.add(separator1, new CellConstraints(3, 9, 5, 1, CC.DEFAULT, CC.BOTTOM, new Insets(0, 10, 0, 10)));
            }
            dialogPane.add(contentPanel, BorderLayout.CENTER);

            //======== buttonBar ========
            {
                buttonBar.setBorder(new EmptyBorder(12, 0, 0, 0));
                // Column 0 has weight 1.0 and the button columns 0.0, so all extra width goes to
                // column 0. Save and Cancel stay pinned to the right with minimum widths of 85 and
                // 80.
                buttonBar.setLayout(new GridBagLayout());
                ((GridBagLayout)buttonBar.getLayout()).columnWidths = new int[] {0, 85, 80};
                ((GridBagLayout)buttonBar.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0};

                //---- label10 ----
                label10.setIcon(new ImageIcon("S:\\Source\\eclo\\libs\\WebSocketServer\\src\\main\\resources\\ldap_settings.png"));
                buttonBar.add(label10, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 20, 0, 5), 0, 0));

                //---- saveButton ----
                saveButton.setText(bundle.getString("SignVerifSettingsDialog.SaveButton"));
                saveButton.addActionListener(e -> saveButtonActionPerformed(e));
                buttonBar.add(saveButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 5), 0, 0));

                //---- cancelButton ----
                cancelButton.setText(bundle.getString("SignVerifSettingsDialog.cancelButton.text"));
                cancelButton.addActionListener(e -> cancelButtonActionPerformed(e));
                buttonBar.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 10), 0, 0));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        // pack() must come before setLocationRelativeTo, so the dialog is centred over its owner
        // using its final size.
        pack();
        setLocationRelativeTo(getOwner());
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel dialogPane;
    private JPanel titlePanel;
    private JLabel label1;
    private JLabel titleLabel;
    private JSeparator separator6;
    private JLabel waitingLabel;
    private JPanel contentPanel;
    private JPanel hSpacer2;
    private JPanel vSpacer1;
    private JPanel hSpacer1;
    private JLabel wsLabel;
    private JTextField wsTextField;
    private JPanel vSpacer2;
    private JLabel tsaLabel;
    private JTextField tsaTextField;
    private JSeparator separator1;
    private JPanel buttonBar;
    private JLabel label10;
    private JButton saveButton;
    private JButton cancelButton;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
