/*
 * Modal one-button message box. The constructor finds the top-level Frame or Dialog that holds the
 * given component and uses it as owner, shows the message centred in a label and adds the message
 * to the OK button's accessible name. Clicking or activating OK only hides the dialog, so the
 * caller's setVisible(true) returns.
 */
package pl.com.dorlalor.secapp.gui;

import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import pl.com.dorlalor.utils.ChangeFontUtils;

public class MessageDialog extends JDialog {
   public MessageDialog(Component parentComponent, String message, String titleStr){
        // The owner has to be found before super runs, so the lookup is a static method.
        super(getWindowForComponent(parentComponent));
        initComponents();
        setTitle(titleStr);

        textLabel.getAccessibleContext().setAccessibleName(message);
        textLabel.setText(message);

        // Prefixing the message lets assistive technology read the message together with the
        // button's own name.
        acceptButton.getAccessibleContext().setAccessibleName(message + " " + acceptButton.getAccessibleContext().getAccessibleName());
        acceptButton.getAccessibleContext().setAccessibleDescription("");
        ChangeFontUtils.scaleWindowFontsToSpecificSize(this, true, true);
    }

    /**
       * Returns the specified component's toplevel <code>Frame</code> or
       * <code>Dialog</code>.
       *
       * @param parentComponent the <code>Component</code> to check for a
       *                        <code>Frame</code> or <code>Dialog</code>
       * @return the <code>Frame</code> or <code>Dialog</code> that
       *                  contains the component, or the default
       *                  frame if the component is <code>null</code>,
       *                  or does not have a valid
       *                                <code>Frame</code> or <code>Dialog</code>
       *                  parent
       * @see JOptionPane#getRootFrame
       * @see java.awt.GraphicsEnvironment#isHeadless
       */
      static Window getWindowForComponent(Component parentComponent)
          throws HeadlessException {
        // With no component, the shared root frame from JOptionPane becomes the owner.
        if (parentComponent == null)
            return JOptionPane.getRootFrame();
        if (parentComponent instanceof Frame || parentComponent instanceof Dialog)
            return (Window)parentComponent;
        // Walks up the parent chain one step per call until it reaches a Frame or Dialog or runs
        // out of parents. For example, a button in a panel inside a JFrame goes from the button to
        // the panel, then up through the frame's own panes, and finally returns the frame.
        return getWindowForComponent(parentComponent.getParent());
    }

    /**
     * Both listeners hide the dialog, and a mouse click fires both. Hiding a dialog that is
     * already hidden has no further effect.
     */
    private void acceptButtonMouseClicked(MouseEvent e) {
        this.setVisible(false);
    }

    /**
     * The action event also covers keyboard activation of the button.
     */
    private void acceptButtonActionPerformed(ActionEvent e) {
        this.setVisible(false);
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        textLabel = new JLabel();
        panel1 = new JPanel();
        acceptButton = new JButton();

        //======== this ========
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //---- textLabel ----
        textLabel.setFocusCycleRoot(true);
        textLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        textLabel.setHorizontalAlignment(SwingConstants.CENTER);
        textLabel.setMaximumSize(new Dimension(2147483647, 2147483647));
        // The equal minimum and preferred size give the pack below a label area of at least 410 by
        // 60 pixels.
        textLabel.setMinimumSize(new Dimension(410, 60));
        textLabel.setPreferredSize(new Dimension(410, 60));
        textLabel.setOpaque(true);
        contentPane.add(textLabel, BorderLayout.CENTER);

        //======== panel1 ========
        {
            // The ten columns are two defaults, three gap and default pairs, then a gap and a
            // growing column 10. The button sits in column 10 and is centred in the width that
            // column takes up.
            panel1.setLayout(new FormLayout(
                "default, right:default, 3*($lcgap, default), $lcgap, default:grow",
                "2*(default, $lgap), default"));

            //---- acceptButton ----
            acceptButton.setText("OK");
            acceptButton.setMaximumSize(null);
            acceptButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    acceptButtonMouseClicked(e);
                }
            });
            acceptButton.addActionListener(e -> acceptButtonActionPerformed(e));
            panel1.add(acceptButton, CC.xy(10, 3, CC.CENTER, CC.CENTER));
        }
        contentPane.add(panel1, BorderLayout.SOUTH);
        // Packing runs before setLocationRelativeTo so the dialog is centred with its packed size.
        pack();
        setLocationRelativeTo(getOwner());
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JLabel textLabel;
    private JPanel panel1;
    private JButton acceptButton;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
