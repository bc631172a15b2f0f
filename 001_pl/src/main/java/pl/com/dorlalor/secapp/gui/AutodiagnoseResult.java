/*
 * Modal dialog that shows an autodiagnosis report as HTML in a read-only scrolling text pane,
 * under a white title bar with a logo and a localized title. The constructor builds the layout in
 * initComponents, makes OK dispose the dialog and then rescales fonts, so the scaling reaches
 * every component already created. setText switches the pane to HTML and sets its accessible name
 * to a copy with the tags stripped, so assistive tools get plain text.
 */
package pl.com.dorlalor.secapp.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import pl.com.dorlalor.utils.ChangeFontUtils;

public class AutodiagnoseResult extends JDialog {

    /**
     * The owner is also the window the dialog is centred on at the end of initComponents.
     */
    public AutodiagnoseResult(Window owner) {
        super(owner);
        initComponents();

        // The listener is added here rather than in initComponents, so okButton must already
        // exist, which is why initComponents runs first.
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // Runs last so the scaling reaches every component created above.
        ChangeFontUtils.scaleWindowFontsToSpecificSize(this, true, true);
    }

    public void setText(String text) {
        // The non-greedy match removes each tag on its own, so <b>OK</b> line becomes OK line;
        // entities such as &amp; are left unchanged.
        String textWithoutHTML = text.replaceAll("\\<.*?\\>", "");
        // The content type is set before setText so the text is parsed as HTML instead of being
        // shown with its tags.
        autodiagnoseResultTextPane.setContentType("text/html");
        autodiagnoseResultTextPane.getAccessibleContext().setAccessibleName(textWithoutHTML);
        autodiagnoseResultTextPane.getAccessibleContext().setAccessibleDescription("");
        autodiagnoseResultTextPane.setText(text);
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
        dialogPane = new JPanel();
        contentPanel = new JPanel();
        scrollPane1 = new JScrollPane();
        autodiagnoseResultTextPane = new JTextPane();
        buttonBar = new JPanel();
        okButton = new JButton();
        titlePanel = new JPanel();
        label1 = new JLabel();
        titleLabel = new JLabel();
        separator6 = new JSeparator();
        waitingLabel = new JLabel();

        //======== this ========
        setTitle(bundle.getString("AutodiagnoseResult.title"));
        // A 700-pixel minimum width exceeds the 650-pixel scroll pane plus 24 pixels of left and
        // right border, so the content is never clipped horizontally.
        setMinimumSize(new Dimension(700, 55));
        // Application modality blocks input to the application's other windows until OK disposes
        // this dialog.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            // 12-pixel empty margin on every side of the three stacked panels.
            dialogPane.setBorder(new EmptyBorder(12, 12, 12, 12));
            dialogPane.setLayout(new BorderLayout());

            //======== contentPanel ========
            {
                // An X_AXIS box holding a single child lets the scroll pane stretch across the
                // available width.
                contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));

                //======== scrollPane1 ========
                {

                    //---- autodiagnoseResultTextPane ----
                    autodiagnoseResultTextPane.setMaximumSize(null);
                    // Null sizes make the text pane fall back to sizes computed by its UI
                    // delegate.
                    autodiagnoseResultTextPane.setMinimumSize(null);
                    // The preferred size is set on the scroll pane, not on the text pane, so long
                    // reports scroll instead of enlarging the dialog.
                    scrollPane1.setPreferredSize(new Dimension(650, 450));
                    autodiagnoseResultTextPane.setEditable(false);
                    scrollPane1.setViewportView(autodiagnoseResultTextPane);
                }
                contentPanel.add(scrollPane1);
            }
            dialogPane.add(contentPanel, BorderLayout.CENTER);

            //======== buttonBar ========
            {
                // The top border of 12 pixels is the gap between the report and the button row.
                buttonBar.setBorder(new EmptyBorder(12, 0, 0, 0));
                // Column 0 has weight 1 and takes all spare width, which pushes the 80-pixel
                // column holding OK to the right edge.
                buttonBar.setLayout(new GridBagLayout());
                ((GridBagLayout)buttonBar.getLayout()).columnWidths = new int[] {0, 80};
                ((GridBagLayout)buttonBar.getLayout()).columnWeights = new double[] {1.0, 0.0};

                //---- okButton ----
                okButton.setText("OK");
                // Cell (1, 0) with BOTH fill makes the button at least as wide as the 80-pixel
                // column.
                buttonBar.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);

            //======== titlePanel ========
            {
                // The white background shows only because the panel itself is opaque; the labels
                // inside it are not made opaque, so their white background setting has no visible
                // effect.
                titlePanel.setBackground(Color.white);
                titlePanel.setBorder(new EtchedBorder());
                titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));

                //---- label1 ----
                label1.setIcon(new ImageIcon(getClass().getResource("/logo.png")));
                label1.setBackground(Color.white);
                label1.setHorizontalAlignment(SwingConstants.LEFT);
                titlePanel.add(label1);

                //---- titleLabel ----
                titleLabel.setText(bundle.getString("AutodiagnoseResult.title"));
                // If Tahoma is not installed, Java substitutes a logical font of the same style
                // and size.
                titleLabel.setFont(new Font("Tahoma", Font.BOLD, 20));
                titleLabel.setForeground(Color.darkGray);
                titlePanel.add(titleLabel);

                //---- separator6 ----
                separator6.setForeground(Color.white);
                titlePanel.add(separator6);

                //---- waitingLabel ----
                waitingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                // If spinner.gif is missing from the classpath, getResource returns null and the
                // ImageIcon constructor throws NullPointerException.
                waitingLabel.setIcon(new ImageIcon(getClass().getResource("/spinner.gif")));
                waitingLabel.setText("ABC");
                waitingLabel.setHorizontalTextPosition(SwingConstants.LEFT);
                // The width may range from 117 to 500 pixels, with 300 preferred, while the height
                // stays at 66 pixels.
                waitingLabel.setMaximumSize(new Dimension(500, 66));
                waitingLabel.setMinimumSize(new Dimension(117, 66));
                waitingLabel.setAutoscrolls(true);
                waitingLabel.setPreferredSize(new Dimension(300, 66));
                waitingLabel.setVisible(false);
                titlePanel.add(waitingLabel);
            }
            // Title at NORTH, report at CENTER and buttons at SOUTH of dialogPane, which itself
            // fills the content pane.
            dialogPane.add(titlePanel, BorderLayout.NORTH);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        // pack sizes the dialog from preferred sizes, so the 650x450 scroll pane sets the initial
        // size; centering has to come after pack.
        pack();
        setLocationRelativeTo(getOwner());
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel dialogPane;
    private JPanel contentPanel;
    private JScrollPane scrollPane1;
    /**
     * The only component changed after construction, by setText.
     */
    private JTextPane autodiagnoseResultTextPane;
    private JPanel buttonBar;
    /**
     * Its listener is added in the constructor, not here.
     */
    private JButton okButton;
    private JPanel titlePanel;
    private JLabel label1;
    private JLabel titleLabel;
    private JSeparator separator6;
    private JLabel waitingLabel;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
