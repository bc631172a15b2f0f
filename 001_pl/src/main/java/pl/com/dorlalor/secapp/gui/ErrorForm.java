/*
 * Modal dialog that shows a bold error message and a read-only details text under a white title
 * bar with a logo and a localized heading. Both constructors run the same sequence: build the
 * layout, set the message and details, then rescale fonts, so the texts are in place before
 * scaling. OK only hides the dialog, so the caller keeps the instance and can still call the
 * setters.
 */
package pl.com.dorlalor.secapp.gui;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import pl.com.dorlalor.utils.ChangeFontUtils;

public class ErrorForm extends JDialog {
    /**
     * Separate constructors let either a Frame or a Dialog own the form; their bodies are
     * identical, so any change must be made in both.
     */
    public ErrorForm(Frame owner, String errorMsg, String details) {
        super(owner);
        initComponents();
        setErrorMsg(errorMsg);
        setDetailsText(details);
        ChangeFontUtils.scaleWindowFontsToSpecificSize(this, true, true);
    }

    public ErrorForm(Dialog owner, String errorMsg, String details) {
        super(owner);
        initComponents();
        setErrorMsg(errorMsg);
        setDetailsText(details);
        ChangeFontUtils.scaleWindowFontsToSpecificSize(this, true, true);
    }

    /**
     * Replaces the localized default set in initComponents; a JLabel shows plain text on one line
     * unless the text starts with <html>.
     */
    public void setErrorMsg(String msg) {
        errorMsgLabel.setText(msg);
    }

    /**
     * JTextArea keeps line breaks, so multi-line details show line by line and scroll inside the
     * details pane.
     */
    public void setDetailsText(String details) {
        detailsTextArea.setText(details);
    }

    /**
     * Hiding rather than disposing keeps the instance reusable; it also returns control to the
     * code that called setVisible(true) on this modal dialog.
     */
    private void okButtonActionPerformed(ActionEvent e) {
        this.setVisible(false);
    }

    private void okButtonMouseClicked(MouseEvent e) {
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
        dialogPane = new JPanel();
        titlePanel = new JPanel();
        label1 = new JLabel();
        label2 = new JLabel();
        separator6 = new JSeparator();
        contentPanel = new JPanel();
        // Built with a null layout manager, so it is an empty box whose size comes only from the
        // dimensions set below.
        vSpacer1 = new JPanel(null);
        label3 = new JLabel();
        errorMsgLabel = new JLabel();
        detailsLabel = new JLabel();
        separator1 = new JSeparator();
        detailsScrollPane = new JScrollPane();
        detailsTextArea = new JTextArea();
        buttonBar = new JPanel();
        okButton = new JButton();

        //======== this ========
        setTitle(bundle.getString("ErrorForm.Title"));
        // Application modality blocks input to the application's other windows until OK hides the
        // dialog.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            // Dialog units scale with the dialog font, so the 7dlu margin grows with larger fonts
            // rather than staying a fixed number of pixels.
            dialogPane.setBorder(Borders.createEmptyBorder("7dlu, 7dlu, 7dlu, 7dlu"));
            dialogPane.setLayout(new BorderLayout());

            //======== titlePanel ========
            {
                // The white background shows on the panel; the labels inside it are not made
                // opaque, so their white setting has no visible effect.
                titlePanel.setBackground(Color.white);
                titlePanel.setBorder(new EtchedBorder());
                titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));

                //---- label1 ----
                label1.setIcon(new ImageIcon(getClass().getResource("/logo.png")));
                label1.setBackground(Color.white);
                label1.setHorizontalAlignment(SwingConstants.LEFT);
                titlePanel.add(label1);

                //---- label2 ----
                label2.setText(bundle.getString("ErrorForm.ErrorTitle"));
                // If Tahoma is not installed, Java substitutes a logical font of the same style
                // and size.
                label2.setFont(new Font("Tahoma", Font.BOLD, 19));
                label2.setForeground(Color.darkGray);
                titlePanel.add(label2);

                //---- separator6 ----
                separator6.setForeground(Color.white);
                titlePanel.add(separator6);
            }
            dialogPane.add(titlePanel, BorderLayout.NORTH);

            //======== contentPanel ========
            {
                // The columns expand to default, gap, default, gap, growing default, gap, default,
                // so there are seven, and column 5 takes the spare width. The rows are a 7dlu
                // spacer, a gap, the 25dlu message row, a gap, the details label row, an unrelated
                // gap and a growing row for the details.
                contentPanel.setLayout(new FormLayout(
                    "2*(default, $lcgap), default:grow, $lcgap, default",
                    "7dlu, $lgap, 25dlu, $lgap, default, $ugap, fill:default:grow"));

                //======== vSpacer1 ========
                {
                    vSpacer1.setMinimumSize(new Dimension(20, 20));
                    vSpacer1.setPreferredSize(new Dimension(20, 30));
                    vSpacer1.setInheritsPopupMenu(true);
                }
                // The spacer sits in cell (1, 1) and fills the first row, which is fixed at 7dlu
                // high.
                contentPanel.add(vSpacer1, CC.xy(1, 1, CC.FILL, CC.FILL));

                //---- label3 ----
                label3.setIcon(new ImageIcon("S:\\Source\\eclo\\libs\\WebSocketServer\\src\\main\\resources\\error_32.png"));
                // The icon sits in column 1 of the 25dlu message row, centred horizontally beside
                // the message.
                contentPanel.add(label3, CC.xy(1, 3, CC.CENTER, CC.DEFAULT));

                //---- errorMsgLabel ----
                errorMsgLabel.setText(bundle.getString("ErrorForm.errorMsgLabel.text"));
                errorMsgLabel.setVerticalAlignment(SwingConstants.TOP);
                // ORing BOLD into the current style keeps italic if the look and feel already set
                // it.
                errorMsgLabel.setFont(errorMsgLabel.getFont().deriveFont(errorMsgLabel.getFont().getStyle() | Font.BOLD));
                // Spans columns 3 to 5, so the growing column 5 gives the message all spare width.
                contentPanel.add(errorMsgLabel, CC.xywh(3, 3, 3, 1, CC.FILL, CC.FILL));

                //---- detailsLabel ----
                detailsLabel.setText(bundle.getString("ErrorForm.DetailsLabel"));
                detailsLabel.setForeground(new Color(215, 15, 49));
                contentPanel.add(detailsLabel, CC.xy(1, 5, CC.FILL, CC.FILL));
                // The separator spans columns 3 to 7, from just after the details label to the
                // right edge.
                contentPanel.add(separator1, CC.xywh(3, 5, 5, 1));

                //======== detailsScrollPane ========
                {
                    // Because setSize below fixes the window at 500x355 and pack is not called,
                    // these preferred sizes do not size the window; the scroll pane gets whatever
                    // the growing row leaves.
                    detailsScrollPane.setMaximumSize(new Dimension(32767, 80));
                    detailsScrollPane.setPreferredSize(new Dimension(1000, 500));

                    //---- detailsTextArea ----
                    detailsTextArea.setEditable(false);
                    // If Segoe UI is not installed, Java substitutes a logical font, and the
                    // scaling call in the constructor runs on whatever font is set here.
                    detailsTextArea.setFont(new Font("Segoe UI", Font.PLAIN, 12));
                    detailsScrollPane.setViewportView(detailsTextArea);
                }
                // Spans all seven columns in the last row, which is the only row that grows.
                contentPanel.add(detailsScrollPane, CC.xywh(1, 7, 7, 1));
            }
            dialogPane.add(contentPanel, BorderLayout.CENTER);

            //======== buttonBar ========
            {
                buttonBar.setBorder(Borders.createEmptyBorder("5dlu, 0dlu, 0dlu, 0dlu"));
                // The $glue column absorbs the spare width, pushing the OK button in column 2 to
                // the right edge.
                buttonBar.setLayout(new FormLayout(
                    "$glue, default",
                    "default"));

                //---- okButton ----
                okButton.setText(bundle.getString("ErrorForm.okButton.text"));
                okButton.addActionListener(e -> okButtonActionPerformed(e));
                buttonBar.add(okButton, CC.xy(2, 1));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        // A fixed size is used instead of pack, so the layout fits into 500x355 whatever the
        // length of the message; centring comes after sizing so it uses the final size.
        setSize(500, 355);
        setLocationRelativeTo(getOwner());
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel dialogPane;
    private JPanel titlePanel;
    private JLabel label1;
    private JLabel label2;
    private JSeparator separator6;
    private JPanel contentPanel;
    private JPanel vSpacer1;
    private JLabel label3;
    /**
     * Starts with the localized default and is replaced by setErrorMsg in both constructors.
     */
    private JLabel errorMsgLabel;
    private JLabel detailsLabel;
    private JSeparator separator1;
    private JScrollPane detailsScrollPane;
    private JTextArea detailsTextArea;
    private JPanel buttonBar;
    private JButton okButton;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
