/*
 * Modal dialog for editing the LDAP connection settings held in the shared application settings
 * bean. The constructor builds the form, fills it from the cached settings or from a fresh read,
 * and then scales the fonts. Save checks the fields in a fixed order and writes the bean back only
 * when all checks pass; Cancel just hides the dialog. The dialog is hidden rather than disposed,
 * so the caller's blocking setVisible(true) returns and the same instance can be shown again.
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
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.secapp.beans.AppSettingsBean;
import pl.com.dorlalor.secapp.utils.ConfigurationUtils;
import pl.com.dorlalor.utils.ChangeFontUtils;
import pl.com.dorlalor.utils.ComponentUtils;

public class LDAPSettingsDialog extends JDialog {

    /**
     * Used only to report read and write failures; neither one is shown to the user.
     */
    private static final Logger log = LoggerFactory.getLogger(LDAPSettingsDialog.class);


    /**
     * The owner is used for modality and for centring in initComponents, and setConfig looks it up
     * as the JFrame to hand to the settings read.
     */
    public LDAPSettingsDialog(Frame owner) {
        super(owner);
        initComponents();

        // Unsecured is the default connection type, so one radio button is always selected even if
        // setConfig fails before reaching the isSecured check.
        unsecuredRadioButton.setSelected(true);
        // Runs after initComponents because every text field it writes is null until then.
        setConfig();
        ChangeFontUtils.scaleWindowFontsToSpecificSize(this, true, true);
    }

    /**
     * Copies the settings bean into the form. It uses the cached ConfigurationUtils.appCfg and
     * reads the file only when nothing is cached. Null strings become empty fields, and a null or
     * false isSecured selects Unsecured. Any exception, including a failed read or a failed cast
     * of the owner to JFrame, is logged, and the fields keep whatever was set before it.
     */
    private void setConfig() {
        AppSettingsBean appSettingsBean = ConfigurationUtils.appCfg;
        try {

            // getWindowAncestor on a dialog yields its owner, which must be a JFrame for the cast
            // to succeed.
            if (appSettingsBean == null)
                appSettingsBean = ConfigurationUtils.readAppCfg((JFrame) SwingUtilities.getWindowAncestor(this));

            hostTextField.setText(appSettingsBean.ldapHost != null ? appSettingsBean.ldapHost : "");
            portTextField.setText(appSettingsBean.ldapPort != null ? appSettingsBean.ldapPort.toString() : "");
            loginTextField3.setText(appSettingsBean.ldapLogin != null ? appSettingsBean.ldapLogin : "");
            passwordTextField.setText(appSettingsBean.ldapPass != null ? appSettingsBean.ldapPass : "");
            baseDNTextField.setText(appSettingsBean.ldapbaseDN != null ? appSettingsBean.ldapbaseDN : "");
            // Unlike the other fields, ldapLimit is written without a null check.
            resultLimitTextField.setText(Integer.toString(appSettingsBean.ldapLimit));
            if (appSettingsBean.isSecured != null && appSettingsBean.isSecured) securedRadioButton.setSelected(true);
                else unsecuredRadioButton.setSelected(true);
        } catch (Exception ex) {
            log.error("Can not read configuration from file because of:", ex);
        }
    }

    /**
     * Copies the form back into the settings bean and saves it. The returned value comes from
     * writeLdapConfig, and saveButtonActionPerformed closes the dialog only when it is true. An
     * exception while filling the bean is logged by message only, and the write is still
     * attempted.
     */
    private Boolean writeConfig() {
        AppSettingsBean appSettingsBean = ConfigurationUtils.appCfg;

        try {
            if (appSettingsBean == null)
                appSettingsBean = ConfigurationUtils.readAppCfg((JFrame) SwingUtilities.getWindowAncestor(this));

            appSettingsBean.ldapHost = hostTextField.getText();
            // This parse cannot fail when called from Save, because Save has already parsed the
            // port and returned on any error.
            appSettingsBean.ldapPort = new Integer(portTextField.getText());
            appSettingsBean.ldapLogin = loginTextField3.getText();
            appSettingsBean.ldapPass = new String(passwordTextField.getPassword());
            appSettingsBean.ldapbaseDN = baseDNTextField.getText();
            try {
                // A non-numeric limit falls back to 0 here rather than aborting the save.
                appSettingsBean.ldapLimit = Integer.parseInt(resultLimitTextField.getText());
            } catch (NumberFormatException e) {
                appSettingsBean.ldapLimit = 0;
            }
            // The ButtonGroup keeps exactly one radio button selected, so this flag alone records
            // the connection type.
            appSettingsBean.isSecured = securedRadioButton.isSelected();

        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return ConfigurationUtils.writeLdapConfig(this.getContentPane(), appSettingsBean);
    }

    /**
     * Checks the fields in order: host, port and base DN must be non-empty, then port and result
     * limit must parse as int. Login and password may be left empty. The first failed check shows
     * a warning wrapped to the main window width, focuses that field and returns with the dialog
     * still open. For example, a port of "389a" passes the empty check but fails the parse and
     * reports the port format error. isEmpty does not trim, so a value of only spaces counts as
     * filled.
     */
    private void saveButtonActionPerformed(ActionEvent e) {
        if (hostTextField.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this.getParent(), ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("AppConfiguration.hostRequired")), "", JOptionPane.WARNING_MESSAGE);
            hostTextField.requestFocus();
            return;
        }
        if (portTextField.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this.getParent(), ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("AppConfiguration.portRequired")), "", JOptionPane.WARNING_MESSAGE);
            portTextField.requestFocus();
            return;
        }



        if (baseDNTextField.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this.getParent(), ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("AppConfiguration.baseDNRequired")), "", JOptionPane.WARNING_MESSAGE);
            baseDNTextField.requestFocus();
            return;
        }

        // Only the parse is checked, so any int is accepted, including 0 and negative values.
        try {
            Integer.parseInt(portTextField.getText());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this.getParent(), ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("AppConfiguration.portFormatError")), "", JOptionPane.WARNING_MESSAGE);
            portTextField.requestFocus();
            return;
        }
        try {
            Integer.parseInt(resultLimitTextField.getText());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this.getParent(), ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("AppConfiguration.limitFormatError")), "", JOptionPane.WARNING_MESSAGE);
            resultLimitTextField.requestFocus();
            return;
        }

        // A failed write keeps the dialog open so the user can retry or cancel.
        if ( !writeConfig() )
            return;

        this.setVisible(false);
    }

    /**
     * Discards the edits. The settings bean is left unchanged because only writeConfig writes to
     * it.
     */
    private void cancelButtonActionPerformed(ActionEvent e) {
        this.setVisible(false);
    }

    /**
     * Builds the form: a white title strip at the top, the field grid in the centre and the button
     * bar at the bottom. Texts come from the serverstatusform bundle.
     */
    private void initComponents() {
        ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        dialogPane = new JPanel();
        titlePanel = new JPanel();
        label1 = new JLabel();
        titleLabel = new JLabel();
        separator6 = new JSeparator();
        waitingLabel = new JLabel();
        panel1 = new JPanel();
        hSpacer2 = new JPanel(null);
        vSpacer1 = new JPanel(null);
        hSpacer1 = new JPanel(null);
        hostLabel = new JLabel();
        hostTextField = new JTextField();
        portLabel = new JLabel();
        portTextField = new JTextField();
        loginLabel = new JLabel();
        loginTextField3 = new JTextField();
        pswdLabel = new JLabel();
        passwordTextField = new JPasswordField();
        baseDNLabel = new JLabel();
        baseDNTextField = new JTextField();
        limitLabel = new JLabel();
        resultLimitTextField = new JTextField();
        connectionLabel = new JLabel();
        unsecuredRadioButton = new JRadioButton();
        securedRadioButton = new JRadioButton();
        separator1 = new JSeparator();
        buttonBar = new JPanel();
        label10 = new JLabel();
        saveButton = new JButton();
        cancelButton = new JButton();

        //======== this ========
        setTitle(bundle.getString("LDAPSettingsDialog.Title"));
        // Application modality blocks input to every other window of the application until the
        // dialog is hidden.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBorder(new EmptyBorder(0, 0, 12, 0));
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
                titleLabel.setText(bundle.getString("LDAPSettingsDialog.Title"));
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
                waitingLabel.setAutoscrolls(true);
                waitingLabel.setVisible(false);
                titlePanel.add(waitingLabel);
            }
            dialogPane.add(titlePanel, BorderLayout.NORTH);

            //======== panel1 ========
            {
                // Column 1 and column 7 hold spacers, column 3 the labels and column 5 the growing
                // fields. Rows 1 to 18 are nine content and gap pairs, so content sits on odd rows
                // 1 to 17. Row 19 grows to absorb extra height, and rows 21 and 23 follow after
                // gaps.
                panel1.setLayout(new FormLayout(
                    "default, $lcgap, right:default, $lcgap, default:grow, $rgap, default",
                    "9*(default, $lgap), fill:default:grow, 2*($lgap, default)"));

                //---- hSpacer2 ----
                hSpacer2.setPreferredSize(new Dimension(20, 10));
                panel1.add(hSpacer2, CC.xy(1, 1));

                //---- vSpacer1 ----
                vSpacer1.setPreferredSize(new Dimension(20, 30));
                // The 30-pixel-high spacer in row 1 sets the space above the host row.
                panel1.add(vSpacer1, CC.xy(3, 1, CC.FILL, CC.FILL));

                //---- hSpacer1 ----
                hSpacer1.setPreferredSize(new Dimension(20, 10));
                panel1.add(hSpacer1, CC.xy(7, 1));

                //---- hostLabel ----
                hostLabel.setText(bundle.getString("LDAPSettingsDialog.hostLabel.text_2"));
                panel1.add(hostLabel, CC.xy(3, 3, CC.LEFT, CC.DEFAULT));
                panel1.add(hostTextField, CC.xy(5, 3));

                //---- portLabel ----
                portLabel.setText(bundle.getString("LDAPSettingsDialog.portLabel.text"));
                panel1.add(portLabel, CC.xy(3, 5, CC.LEFT, CC.DEFAULT));
                panel1.add(portTextField, CC.xy(5, 5));

                //---- loginLabel ----
                loginLabel.setText(bundle.getString("LDAPSettingsDialog.loginLabel.text"));
                panel1.add(loginLabel, CC.xy(3, 7, CC.LEFT, CC.DEFAULT));
                panel1.add(loginTextField3, CC.xy(5, 7));

                //---- pswdLabel ----
                pswdLabel.setText(bundle.getString("LDAPSettingsDialog.Password"));
                panel1.add(pswdLabel, CC.xy(3, 9, CC.LEFT, CC.DEFAULT));
                panel1.add(passwordTextField, CC.xy(5, 9));

                //---- baseDNLabel ----
                baseDNLabel.setText(bundle.getString("LDAPSettingsDialog.baseDNLabel.text"));
                panel1.add(baseDNLabel, CC.xy(3, 11, CC.LEFT, CC.DEFAULT));
                panel1.add(baseDNTextField, CC.xy(5, 11));

                //---- limitLabel ----
                limitLabel.setText(bundle.getString("LDAPSettingsDialog.LimitResults"));
                panel1.add(limitLabel, CC.xy(3, 13, CC.LEFT, CC.DEFAULT));
                panel1.add(resultLimitTextField, CC.xy(5, 13));

                //---- connectionLabel ----
                connectionLabel.setText(bundle.getString("LDAPSettingsDialog.Connection"));
                panel1.add(connectionLabel, CC.xy(3, 15, CC.LEFT, CC.DEFAULT));

                //---- unsecuredRadioButton ----
                unsecuredRadioButton.setText(bundle.getString("LDAPSettingsDialog.Unsecured"));
                panel1.add(unsecuredRadioButton, CC.xy(5, 15));

                //---- securedRadioButton ----
                securedRadioButton.setText(bundle.getString("LDAPSettingsDialog.Secured"));
                panel1.add(securedRadioButton, CC.xy(5, 17));
                // Spans five columns from column 3, so it reaches column 7, and sits at the bottom
                // of row 21 below the growing row 19.
                panel1.add(separator1, new CellConstraints(3, 21, 5, 1, CC.DEFAULT, CC.BOTTOM, new Insets(0, 10, 0, 10)));
            }
            dialogPane.add(panel1, BorderLayout.CENTER);

            //======== buttonBar ========
            {
                buttonBar.setBorder(new EmptyBorder(12, 0, 0, 0));
                buttonBar.setLayout(new GridBagLayout());
                ((GridBagLayout)buttonBar.getLayout()).columnWidths = new int[] {0, 85, 80};
                ((GridBagLayout)buttonBar.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0};

                //---- label10 ----
                label10.setIcon(new ImageIcon("S:\\Source\\eclo\\libs\\WebSocketServer\\src\\main\\resources\\ldap_settings.png"));
                buttonBar.add(label10, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 20, 0, 5), 0, 0));

                //---- saveButton ----
                saveButton.setText(bundle.getString("LDAPSettingsDialog.Save"));
                saveButton.addActionListener(e -> saveButtonActionPerformed(e));
                buttonBar.add(saveButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 5), 0, 0));

                //---- cancelButton ----
                cancelButton.setText(bundle.getString("LDAPSettingsDialog.Cancel"));
                cancelButton.addActionListener(e -> cancelButtonActionPerformed(e));
                buttonBar.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 8), 0, 0));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        // The fixed size is set before centring so the dialog is centred on the owner with its
        // final size.
        setSize(540, 445);
        setLocationRelativeTo(getOwner());

        //---- buttonGroup1 ----
        ButtonGroup buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(unsecuredRadioButton);
        buttonGroup1.add(securedRadioButton);
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
    private JPanel dialogPane;
    private JPanel titlePanel;
    private JLabel label1;
    private JLabel titleLabel;
    private JSeparator separator6;
    private JLabel waitingLabel;
    private JPanel panel1;
    private JPanel hSpacer2;
    private JPanel vSpacer1;
    private JPanel hSpacer1;
    private JLabel hostLabel;
    private JTextField hostTextField;
    private JLabel portLabel;
    private JTextField portTextField;
    private JLabel loginLabel;
    private JTextField loginTextField3;
    private JLabel pswdLabel;
    private JPasswordField passwordTextField;
    private JLabel baseDNLabel;
    private JTextField baseDNTextField;
    private JLabel limitLabel;
    private JTextField resultLimitTextField;
    private JLabel connectionLabel;
    private JRadioButton unsecuredRadioButton;
    private JRadioButton securedRadioButton;
    private JSeparator separator1;
    private JPanel buttonBar;
    private JLabel label10;
    private JButton saveButton;
    private JButton cancelButton;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
