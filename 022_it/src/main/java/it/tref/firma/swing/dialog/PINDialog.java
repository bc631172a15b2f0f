/*
 * Modal PIN prompt for a card. showDialog opens the dialog, blocks until it is hidden, and returns
 * the characters typed. OK, or Enter in the field, stores the field's password and hides the
 * dialog, while Annulla stores null. Closing the window disposes the dialog without touching the
 * stored value, so showDialog returns whatever was stored before, which is null on a first
 * showing.
 */
package it.tref.firma.swing.dialog;

import it.tref.firma.swing.FirmaApplication;
import it.tref.firma.util.ImageUtils;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PINDialog extends JDialog {

    private static final long serialVersionUID = 4579680368342317564L;

    /**
     * Result of the last showing: the field's characters after OK or Enter, null after Annulla;
     * showDialog hands back this array itself.
     */
    private char[] psw;
    private JButton jButtonCancel;
    private JButton jButtonOk;
    private JPanel jPanel1;
    private JPasswordField jPasswordFieldPin;

    /** Creates new form PINDialog */
    public PINDialog() {
        super(FirmaApplication.getFrame());
        // Fixing the content pane's preferred size before initComponents makes the pack there size
        // the window around 330 by 80 pixels, whatever the layout itself would prefer.
        getContentPane().setPreferredSize(new Dimension(330, 80));
        initComponents();
        // Requires the application frame to exist; the dialog opens at the frame's top-left
        // corner.
        setLocation(FirmaApplication.getFrame().getLocation());
        // Runs after initComponents, which clears the icon, so this application icon is the one
        // kept.
        setIconImage(ImageUtils.getAppletIconImage());
    }

    public char[] showDialog() {
        // Blocks here because initComponents makes the dialog application-modal; it returns once a
        // handler hides the dialog or the window is closed.
        setVisible(true);
        return psw;
    }

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // Null tells the caller of showDialog that the user cancelled, unlike the empty array that
        // OK returns on an empty field.
        psw = null;
        setVisible(false);
    }

    private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {
        // The characters are kept as a char array rather than a String and stored as-is for
        // showDialog.
        psw = jPasswordFieldPin.getPassword();
        setVisible(false);
    }

    /**
     * Enter behaves like OK; other keys are left to the field.
     */
    protected void jPasswordFieldPinKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            psw = jPasswordFieldPin.getPassword();
            setVisible(false);
        }

    }

    /** This method is called from within the constructor to initialize the form. */
    private void initComponents()
    {

        jPanel1 = new javax.swing.JPanel();
        jButtonOk = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jPasswordFieldPin = new javax.swing.JPasswordField();

        jPasswordFieldPin.setToolTipText("");
        jPasswordFieldPin.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Pin carta");
        setIconImage(null);
        // Application-modal makes setVisible(true) in showDialog wait, and it blocks input to
        // every other window of the application.
        setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        setResizable(false);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("PIN:"));

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonOkActionPerformed(evt);
            }
        });

        jButtonCancel.setText("Annulla");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonCancelActionPerformed(evt);
            }
        });

        jPasswordFieldPin.setHorizontalAlignment(JTextField.LEFT);
        jPasswordFieldPin.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                jPasswordFieldPinKeyPressed(evt);
            }
        });

        // Field, OK and Annulla sit in one row on a shared baseline; the field starts at 111
        // pixels wide and takes any extra width.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPasswordFieldPin, javax.swing.GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonOk)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonCancel)
                .addContainerGap())
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonOk)
                .addComponent(jButtonCancel)
                .addComponent(jPasswordFieldPin, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 7, Short.MAX_VALUE))
                );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(66, Short.MAX_VALUE))
                );

        getContentPane().setLayout(layout);

        pack();
    }

}
