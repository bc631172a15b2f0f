/*
 * Shows an undecorated modal-style Swing dialog that collects an invoice username and password and
 * hands them back through a shared UserDTO. initComponents builds a custom title bar over a
 * layered pane holding the login panel. Login actions (button click, Enter on the button or the
 * password field) run authenticatePassword, which validates both fields in checkPassword, copies
 * trimmed values into the DTO and hides the dialog. Exit and close ask for confirmation, then set
 * both DTO credentials to null and hide the dialog, so the DTO's contents after hiding tell a
 * submit from a cancel. Cursor, focus styling and password reveal are handled by small listener
 * methods that share the component fields declared at the end.
 */
package eu.europa.esig.dss.token.view;

import eu.europa.esig.dss.token.connection.Manager;
import eu.europa.esig.dss.token.connection.WebsocketHandler;
import eu.europa.esig.dss.token.object.invoice.UserDTO;
import eu.europa.esig.dss.token.usb.SecureToken;
import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

import viettel.custom.swing.RoundedCornerJButton;
import viettel.custom.swing.RoundedCornerJPanel;
import viettel.custom.swing.RoundedCornerJTextField;

public class LoginInvoice extends javax.swing.JDialog {

    //Show is table signing or not
    private boolean isTableOpen = true;
    /**
     * Shared by all instances; every caught exception in the handlers is logged here rather than
     * rethrown.
     */
    private static final Logger logger = Logger.getLogger(LoginInvoice.class.getName());
    /**
     * Token state held only for outside callers through the accessors near the end of the class;
     * no method in this class reads these three fields.
     */
    private Map mapTokens = null;
    private SecureToken secureToken = null;
    private String tokenNames[] = null;
    /**
     * Receives the entered credentials; set only by the one-argument constructor, and the login
     * and exit handlers write into it.
     */
    private UserDTO userDTO;

    /**
     * Builds the components without a DTO; unlike the other constructor, it leaves the minimise
     * button in the title bar.
     */
    public LoginInvoice() {
        initComponents();
    }

    /**
     * Components are built before the DTO is stored; the minimise button, already disabled in
     * initComponents, is also hidden here.
     */
    public LoginInvoice(UserDTO userDTO) {
        initComponents();
        this.userDTO = userDTO;
        btnMiz.hide();
    }

    /**
     * Uses requestFocusInWindow, so focus moves only if this dialog's window is already focused.
     */
    public void setUsernameFocus() {
        jUsernameField.requestFocusInWindow();
    }

    /**
     * Makes the title bar a drag handle for the given frame: the press stores the cursor offset
     * inside the bar, and each drag places the frame so that offset stays under the pointer.
     * Example: pressing at (40, 10) and dragging to screen point (500, 300) moves the frame to
     * (460, 290).
     */
    private void initMoving(JFrame login) {
        pnTitleBar.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                x = e.getX();
                y = e.getY();
            }
        });
        pnTitleBar.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                login.setLocation(e.getXOnScreen() - x, e.getYOnScreen() - y);
            }
        });
    }
    /**
     * Press offset inside the title bar, written by mousePressed and read by mouseDragged in
     * initMoving.
     */
    private int x;
    private int y;

    /**
     * Builds every component, wires its listeners and lays out the dialog with nested
     * GroupLayouts; it must run before any handler or accessor touches a component field, since
     * all of them start out null.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLayeredPaneSignInvoice = new javax.swing.JLayeredPane();
        jPanelPassword = new javax.swing.JPanel();
        jLabelPin = new javax.swing.JLabel();
        jPanelGetPassword = new viettel.custom.swing.RoundedCornerJPanel();
        jButtonSeePassword = new javax.swing.JButton();
        jPasswordField = new javax.swing.JPasswordField();
        jButtonLogin = new viettel.custom.swing.RoundedCornerJButton();
        jButtonExitLogin = new viettel.custom.swing.RoundedCornerJButton();
        jtitleFormLogin = new javax.swing.JLabel();
        jLabelPin1 = new javax.swing.JLabel();
        jUsernameField = new viettel.custom.swing.RoundedCornerJTextField();
        pnTitleBar = new javax.swing.JPanel();
        jLabel16 = new JLabel();
        btnMiz = new RoundedCornerJButton();
        btnClo = new RoundedCornerJButton();

        setBackground(new java.awt.Color(255, 255, 255));
        // With no native frame decoration, the pnTitleBar panel built below supplies the title and
        // the close button.
        setUndecorated(true);
        setResizable(false);

        jPanelPassword.setBackground(new java.awt.Color(255, 255, 255));
        jPanelPassword.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        // This preferred size is overridden by the layered pane layout, which pins the panel to
        // 702 by 198.
        jPanelPassword.setPreferredSize(new java.awt.Dimension(651, 310));
        jPanelPassword.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jPanelPasswordMousePressed(evt);
            }
        });

        // Style 0 is Font.PLAIN; the button fonts below use 1, which is Font.BOLD.
        jLabelPin.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        jLabelPin.setText(StringUtil.getText("sinvoice.password"));

        // This rounded panel wraps the password field and the eye button so they read as one input
        // box; its focus flag and border are toggled by the focus and mouse handlers further down.
        jPanelGetPassword.setBackground(new java.awt.Color(255, 255, 255));
        jPanelGetPassword.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jPanelGetPassword.setArcHeight(10);
        jPanelGetPassword.setArcWidth(10);
        jPanelGetPassword.setFocusColor(new java.awt.Color(89, 97, 100));
        jPanelGetPassword.setPreferredSize(new java.awt.Dimension(275, 35));
        jPanelGetPassword.setThickness(2);
        jPanelGetPassword.setUnfocusColor(new java.awt.Color(153, 153, 153));

        jButtonSeePassword.setIcon(getImageIcon("eye.png")); // NOI18N
        jButtonSeePassword.setToolTipText(StringUtil.getText("see.pass"));
        jButtonSeePassword.setBorder(null);
        jButtonSeePassword.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jButtonSeePassword.setFocusPainted(false);
        // The eye button needs focus, mouse and key listeners: focus styles the surrounding box,
        // while mouse and key press and release reveal and hide the password.
        jButtonSeePassword.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jButtonSeePasswordFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                jButtonSeePasswordFocusLost(evt);
            }
        });
        jButtonSeePassword.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jButtonSeePasswordMousePressed(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jButtonSeePasswordMouseReleased(evt);
            }
        });
        jButtonSeePassword.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSeePasswordActionPerformed(evt);
            }
        });
        jButtonSeePassword.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jButtonSeePasswordKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                jButtonSeePasswordKeyReleased(evt);
            }
        });

        jPasswordField.setBorder(null);
        // The '*' echo character is restored after every reveal, so it must match the value set
        // here.
        jPasswordField.setEchoChar('*');
        jPasswordField.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        jPasswordField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jPasswordFieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                jPasswordFieldFocusLost(evt);
            }
        });
        jPasswordField.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jPasswordFieldMousePressed(evt);
            }
        });
        jPasswordField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jPasswordFieldKeyPressed(evt);
            }
        });

        // Inside the box the password field stretches from 235 pixels upward while the eye button
        // stays fixed at 20 pixels on the right.
        javax.swing.GroupLayout jPanelGetPasswordLayout = new javax.swing.GroupLayout(jPanelGetPassword);
        jPanelGetPassword.setLayout(jPanelGetPasswordLayout);
        jPanelGetPasswordLayout.setHorizontalGroup(
                jPanelGetPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelGetPasswordLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPasswordField, javax.swing.GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonSeePassword, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );
        jPanelGetPasswordLayout.setVerticalGroup(
                jPanelGetPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jButtonSeePassword, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPasswordField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 33, Short.MAX_VALUE)
                );

        // Rounded buttons keep a stored background colour along with armed and rollover colours;
        // the stored colour matches the initial background.
        jButtonLogin.setBackground(new java.awt.Color(238, 0, 51));
        jButtonLogin.setBorder(null);
        jButtonLogin.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        jButtonLogin.setForeground(new java.awt.Color(255, 255, 255));
        jButtonLogin.setText(StringUtil.getText("authenticate"));
        jButtonLogin.setArcHeight(10);
        jButtonLogin.setArcWidth(10);
        jButtonLogin.setArmedColor(new java.awt.Color(224, 0, 51));
        jButtonLogin.setFocusPainted(false);
        jButtonLogin.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        jButtonLogin.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jButtonLogin.setIconTextGap(10);
        jButtonLogin.setRollOverColor(new java.awt.Color(224, 0, 51));
        jButtonLogin.setStoredBackgroundColor(new java.awt.Color(238, 0, 51));
        // Login is wired through mouseClicked rather than an ActionListener, so a click or the
        // Enter key handled below submits it.
        jButtonLogin.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jButtonLoginMouseClicked(evt);
            }
        });
        jButtonLogin.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jButtonLoginKeyPressed(evt);
            }
        });

        jButtonExitLogin.setBackground(new java.awt.Color(89, 97, 100));
        jButtonExitLogin.setBorder(null);
        jButtonExitLogin.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        jButtonExitLogin.setForeground(new java.awt.Color(255, 255, 255));
        jButtonExitLogin.setText(StringUtil.getText("main.screen.exit"));
        jButtonExitLogin.setArcHeight(10);
        jButtonExitLogin.setArcWidth(10);
        jButtonExitLogin.setArmedColor(new java.awt.Color(120, 120, 120));
        jButtonExitLogin.setFocusPainted(false);
        jButtonExitLogin.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        jButtonExitLogin.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jButtonExitLogin.setIconTextGap(10);
        jButtonExitLogin.setRollOverColor(new java.awt.Color(147, 147, 147));
        jButtonExitLogin.setStoredBackgroundColor(new java.awt.Color(89, 97, 100));
        jButtonExitLogin.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jButtonExitLoginMouseClicked(evt);
            }
        });
        jButtonExitLogin.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jButtonExitLoginKeyPressed(evt);
            }
        });

        jtitleFormLogin.setBackground(new java.awt.Color(255, 153, 0));
        jtitleFormLogin.setFont(new java.awt.Font("Arial", 1, 24)); // NOI18N
        jtitleFormLogin.setForeground(new java.awt.Color(89, 97, 100));
        jtitleFormLogin.setText(StringUtil.getText("sinvoice.sigin"));

        jLabelPin1.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        jLabelPin1.setText(StringUtil.getText("sinvoice.username"));

        jUsernameField.setArcHeight(10);
        jUsernameField.setArcWidth(10);
        jUsernameField.setFocusColor(new java.awt.Color(89, 97, 100));
        jUsernameField.setFont(new Font("Arial", 0, 12));
        jUsernameField.setThickness(2);
        jUsernameField.setUnfocusColor(new java.awt.Color(153, 153, 153));

        // Horizontally: a 156 pixel indent, a right-aligned label column so both labels end at the
        // same x, an 18 pixel gap, then a column holding the username field, the password box and
        // the two 125 pixel buttons indented by 8; the title row sits on its own at the left.
        javax.swing.GroupLayout jPanelPasswordLayout = new javax.swing.GroupLayout(jPanelPassword);
        jPanelPassword.setLayout(jPanelPasswordLayout);
        jPanelPasswordLayout.setHorizontalGroup(
                jPanelPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanelPasswordLayout.createSequentialGroup()
                .addGroup(jPanelPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanelPasswordLayout.createSequentialGroup()
                .addGap(156, 156, 156)
                .addGroup(jPanelPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                .addComponent(jLabelPin)
                .addComponent(jLabelPin1))
                .addGap(18, 18, 18)
                .addGroup(jPanelPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                .addGroup(jPanelPasswordLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(jButtonLogin, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonExitLogin, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addComponent(jPanelGetPassword, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jUsernameField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGroup(jPanelPasswordLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jtitleFormLogin)))
                .addContainerGap(168, Short.MAX_VALUE))
                );
        // Vertically: title, 9 pixel gap, a baseline-aligned username row 35 pixels high, the
        // password box with its label pushed 15 pixels down, an 18 pixel gap, then both buttons at
        // 35 pixels on a shared baseline.
        jPanelPasswordLayout.setVerticalGroup(
                jPanelPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanelPasswordLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jtitleFormLogin)
                .addGap(9, 9, 9)
                .addGroup(jPanelPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jUsernameField, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelPin1))
                .addGroup(jPanelPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanelPasswordLayout.createSequentialGroup()
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelGetPassword, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanelPasswordLayout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addComponent(jLabelPin)))
                .addGap(18, 18, 18)
                .addGroup(jPanelPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonExitLogin, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jButtonLogin, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(24, Short.MAX_VALUE))
                );

        jLayeredPaneSignInvoice.setLayer(jPanelPassword, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout jLayeredPaneSignInvoiceLayout = new javax.swing.GroupLayout(jLayeredPaneSignInvoice);
        jLayeredPaneSignInvoice.setLayout(jLayeredPaneSignInvoiceLayout);
        // The layered pane fixes the login panel at 702 by 198 and lets any extra width fall into
        // a trailing zero-minimum gap.
        jLayeredPaneSignInvoiceLayout.setHorizontalGroup(
                jLayeredPaneSignInvoiceLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPaneSignInvoiceLayout.createSequentialGroup()
                .addComponent(jPanelPassword, javax.swing.GroupLayout.PREFERRED_SIZE, 702, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
                );
        jLayeredPaneSignInvoiceLayout.setVerticalGroup(
                jLayeredPaneSignInvoiceLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanelPassword, javax.swing.GroupLayout.PREFERRED_SIZE, 198, javax.swing.GroupLayout.PREFERRED_SIZE)
                );

        pnTitleBar.setBackground(new java.awt.Color(89, 97, 100));

        jLabel16.setFont(new Font("Arial", Font.BOLD, 14));
        jLabel16.setForeground(new Color(255, 255, 255));
        jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Title bar images are read from the classpath folder /Images, the same folder
        // getImageIcon uses.
        jLabel16.setIcon(new ImageIcon(getClass().getResource("/Images/favicon_s.png")));
        jLabel16.setText("SInvoice");
        jLabel16.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);

        btnMiz.setBackground(new java.awt.Color(89, 97, 100));
        btnMiz.setIcon(new ImageIcon(getClass().getResource("/Images/min_w.png")));
        btnMiz.setArmedColor(new java.awt.Color(120, 120, 120));
        // The minimise button starts disabled; its action handler below has an empty body.
        btnMiz.setEnabled(false);
        btnMiz.setRollOverColor(new java.awt.Color(120, 120, 120));
        btnMiz.setStoredBackgroundColor(new java.awt.Color(89, 97, 100));
        btnMiz.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnMizActionPerformed(evt);
            }
        });

        btnClo.setBackground(new java.awt.Color(89, 97, 100));
        btnClo.setIcon(new ImageIcon(getClass().getResource("/Images/close_w.png")));
        btnClo.setArmedColor(new java.awt.Color(120, 120, 120));
        btnClo.setRollOverColor(new java.awt.Color(120, 120, 120));
        btnClo.setStoredBackgroundColor(new java.awt.Color(89, 97, 100));
        btnClo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCloActionPerformed(evt);
            }
        });

        GroupLayout pnTitleBarLayout = new GroupLayout(pnTitleBar);
        pnTitleBar.setLayout(pnTitleBarLayout);
        // A flexible gap after the title label pushes the minimise and close buttons to the right
        // edge, leaving 6 pixels after the close button.
        pnTitleBarLayout.setHorizontalGroup(
                pnTitleBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnTitleBarLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addComponent(jLabel16)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnMiz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnClo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
                );
        pnTitleBarLayout.setVerticalGroup(
                pnTitleBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnTitleBarLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addGroup(pnTitleBarLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel16)
                        .addComponent(btnMiz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnClo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(1, 1, 1))
                );

        // The content pane stacks the title bar directly over the layered pane with a zero gap;
        // the title bar stretches to the pane's width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(pnTitleBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLayeredPaneSignInvoice, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                )
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(pnTitleBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jLayeredPaneSignInvoice, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                )
                );

        // pack sizes the dialog from the preferred sizes above; showChooseCertTable and
        // showEnterPasswordPanel later override the height.
        pack();
    }

    /**
     * Shared entry point for every login trigger. It returns true and hides the dialog only when
     * checkPassword accepts both fields; a validation failure returns false with the dialog still
     * showing. Any exception is logged, reported to the server as HAVE_ERROR and shown to the
     * user, then the dialog is hidden and false returned.
     */
    private boolean authenticatePassword() {
        try {
            // The wait cursor is undone in the finally block, so it is reset on the early false
            // return and on exceptions as well.
            setWaitCursor();
            if (!checkPassword()) {
                return false;
            }
            setVisible(false);
            return true;
        } catch (Exception ex) {
            logger.error("Have error: ", ex);
            // Reporting the error can itself throw; that failure is only logged so the dialog
            // still gets hidden.
            try {
                //notify server, show message
                WebsocketHandler.sendMessageToServer("HAVE_ERROR");
                CustomedComponentUtil.showMessageToUser("message.error", "error");
            } catch (Exception ex1) {
                logger.error("Have error: ", ex1);
            }
            setVisible(false);
            return false;
        } finally {
            resetCursor();
        }
    }

    /**
     * Validate password is null or not
     *
     * @return
     */
    public boolean checkPassword() {
        // Username is checked before password, so only one message is shown per attempt. Either
        // failure also clears the stored USB token password and the password field.
        // Whitespace-only input counts as empty: "   " trims to length 0 and is rejected.
        if (jUsernameField.getText().trim().length() == 0) {
            Manager.setUsbTokenPassword("");
            clearJpasswordField();
            showMessageToUser("message.enter.username.invoice", "error");
            focusToComponent(jUsernameField);
            return false;
        }
        if (jPasswordField.getText().trim().length() == 0) {
            Manager.setUsbTokenPassword("");
            clearJpasswordField();
            showMessageToUser("message.enter.password.invoice", "error");
            focusToComponent(jPasswordField);
            return false;
        }
        // Both values are stored trimmed, e.g. " admin " becomes "admin"; the DTO is written only
        // after both checks pass.
        userDTO.setPassword(jPasswordField.getText().trim()); //set password
        userDTO.setUsername(jUsernameField.getText().trim()); //set username
        return true;
    }

    /**
     * Focus on the eye button highlights the whole password box in teal, as if the field itself
     * had focus.
     */
    private void jButtonSeePasswordFocusGained(java.awt.event.FocusEvent evt) {
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 204, 204), 1));
        jPanelGetPassword.setFocus(true);
        jButtonSeePassword.setBackground(new java.awt.Color(0, 204, 204));
    }

    private void jButtonSeePasswordFocusLost(java.awt.event.FocusEvent evt) {
        jPanelGetPassword.setFocus(false);
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153), 1));
        jButtonSeePassword.setBackground(new java.awt.Color(255, 255, 255));
    }

    /**
     * Echo character 0 makes the password field show its text in the clear; the reveal lasts only
     * while the mouse button is held, and mouseReleased sets '*' back.
     */
    private void jButtonSeePasswordMousePressed(java.awt.event.MouseEvent evt) {
        jPasswordField.setEchoChar((char) 0);
        jPanelGetPassword.setFocus(true);
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 204, 204), 1)); // NOI18N
        jButtonSeePassword.setBackground(new java.awt.Color(12, 179, 197));
        jButtonSeePassword.setIcon(getImageIcon("close_eye.png")); // NOI18N
    }

    /**
     * Restores masking and the open-eye icon; the teal box border set on press is left as it is.
     */
    private void jButtonSeePasswordMouseReleased(java.awt.event.MouseEvent evt) {
        jPasswordField.setEchoChar('*');
        jButtonSeePassword.setBackground(java.awt.Color.white);
        jButtonSeePassword.setIcon(getImageIcon("eye.png")); // NOI18N
    }

    private void jButtonSeePasswordActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * Any key pressed while the eye button has focus reveals the password, not only Space or
     * Enter; releasing the key masks it again.
     */
    private void jButtonSeePasswordKeyPressed(java.awt.event.KeyEvent evt) {
        jPasswordField.setEchoChar((char) 0);
        jButtonSeePassword.setIcon(getImageIcon("close_eye.png")); // NOI18N
    }

    private void jButtonSeePasswordKeyReleased(java.awt.event.KeyEvent evt) {
        jPasswordField.setEchoChar('*');
        jButtonSeePassword.setIcon(getImageIcon("eye.png")); // NOI18N
    }

    private void jPasswordFieldFocusGained(java.awt.event.FocusEvent evt) {
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 204, 204), 1));
        jPanelGetPassword.setFocus(true);
    }

    private void jPasswordFieldFocusLost(java.awt.event.FocusEvent evt) {
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(Color.WHITE, 1));
        jPanelGetPassword.setFocus(false);

    }

    private void jPasswordFieldMousePressed(java.awt.event.MouseEvent evt) {
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 204, 204), 1));
        jPanelGetPassword.setFocus(true);


    }

    /**
     * Enter in the password field submits directly, so the user does not have to reach the login
     * button.
     */
    private void jPasswordFieldKeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) { //enter key
            authenticatePassword();
        }
    }

    private void jButtonLoginMouseClicked(java.awt.event.MouseEvent evt) {
        authenticatePassword();
    }

    /**
     * Gives the login button a keyboard path, since its click is handled through mouseClicked.
     */
    private void jButtonLoginKeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) { //enter key
            authenticatePassword();
        }
    }

    /**
     * Only NO_OPTION aborts; any other result from the confirmation dialog is treated as consent
     * to cancel. The DTO credentials are set to null before hiding, which is how a cancel shows up
     * in the DTO.
     */
    private void jButtonExitLoginMouseClicked(java.awt.event.MouseEvent evt) {
        try {
            int option = CustomedComponentUtil.showOptionToUser(StringUtil.getText("confirm"), StringUtil.getText("ask.cancel.signing"));
            if (option == javax.swing.JOptionPane.NO_OPTION) { //user declined
                return;
            }
            setWaitCursor();
            userDTO.setUsername(null);
            userDTO.setPassword(null);
            setVisible(false);
            resetCursor();
        } catch (Exception ex) {
            logger.error("Have error: ", ex);
        }
    }

    /**
     * Same confirm-then-clear sequence as the mouse handler above, triggered only by Enter while
     * the exit button has focus.
     */
    private void jButtonExitLoginKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) { //enter key
            try {
                int option = CustomedComponentUtil.showOptionToUser(StringUtil.getText("confirm"), StringUtil.getText("ask.cancel.signing"));
                if (option == javax.swing.JOptionPane.NO_OPTION) { //user declined
                    return;
                }
                setWaitCursor();
                userDTO.setUsername(null);
                userDTO.setPassword(null);
                setVisible(false);
                resetCursor();
            } catch (Exception ex) {
                logger.error("Have error: ", ex);
            }
        }
    }

    /**
     * A press on the empty panel area drops the focus styling of the password box and both
     * buttons, giving them fixed background colours.
     */
    private void jPanelPasswordMousePressed(java.awt.event.MouseEvent evt) {
        jPanelGetPassword.setFocus(false);
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153), 1));
        jButtonLogin.setFocus(false);
        jButtonLogin.setBackground(new java.awt.Color(21, 120, 201));
        jButtonExitLogin.setFocus(false);
        jButtonExitLogin.setBackground(new java.awt.Color(130, 130, 130));
    }

    private void btnMizActionPerformed(java.awt.event.ActionEvent evt) {

    }

    //exit form login
    private void btnCloActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            int option = CustomedComponentUtil.showOptionToUser(StringUtil.getText("confirm"), StringUtil.getText("ask.cancel.signing"));
            if (option == javax.swing.JOptionPane.NO_OPTION) { //user declined
                return;
            }
            setWaitCursor();
            userDTO.setUsername(null);
            userDTO.setPassword(null);
            setVisible(false);
            resetCursor();
        } catch (Exception ex) {
            logger.error("Have error: ", ex);
        }
    }

    /**
     * show choose certificate table
     */
    public void showChooseCertTable() {
        // Makes the dialog visible with the login panel hidden and forces the height to 407 while
        // keeping the current width.
        setVisible(true);
        jPanelPassword.setVisible(false);
        setSize(getWidth(), 407);
    }

    /**
     * show enter password Panel
     */
    public void showEnterPasswordPanel() {
        // Makes the dialog visible with the login panel shown, moves focus to the password field
        // and shrinks the height to 157.
        setVisible(true);
        jPanelPassword.setVisible(true);
        focusToJPasswordField();
        setSize(getWidth(), 157);
    }

    public void focusToJPasswordField() {
        focusToComponent(jPasswordField);
    }

    /**
     * Also called from checkPassword on every validation failure, so a rejected attempt always
     * leaves the password empty.
     */
    public void clearJpasswordField() {
        jPasswordField.setText("");
    }

    /**
     * Check is signing or not. Signing == true; else == false
     *
     * @return
     */
    public boolean isSigning() {
        // Reads the signing flag from the static Manager state; the dialog keeps no copy of it.
        return Manager.isIsSigning();
    }

    /**
     * Unlike setUsernameFocus, this uses requestFocus, which can also ask for its window to be
     * focused.
     */
    private void focusToComponent(Component c) {
        c.requestFocus();
    }

    /**
     * get image icon from source
     *
     * @param name source
     * @return ImageIcon
     */
    private ImageIcon getImageIcon(String name) {
        if (StringUtil.isNullOrEmpty(name)) {
            return new ImageIcon();
        }
        return new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/Images/" + name)));
    }

    /**
     * The wait cursor is set on each listed component as well as the dialog, because a component
     * with its own cursor (the hand cursor on the buttons, the text cursor on the password field)
     * would otherwise keep showing it.
     */
    public void setWaitCursor() {
        java.awt.Cursor christmasCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR);
        setCursor(christmasCursor);
        jButtonExitLogin.setCursor(christmasCursor);
        jButtonLogin.setCursor(christmasCursor);
        jButtonSeePassword.setCursor(christmasCursor);
        jLabelPin.setCursor(christmasCursor);
        jPanelGetPassword.setCursor(christmasCursor);
        jPanelPassword.setCursor(christmasCursor);
        jPasswordField.setCursor(christmasCursor);
    }

    /**
     * Restores the cursors assigned in initComponents: hand on the three buttons, text on the
     * password field, default on the dialog and the remaining listed components.
     */
    public void resetCursor() {
        java.awt.Cursor christmasCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR);
        java.awt.Cursor christmasCursorText = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.TEXT_CURSOR);
        java.awt.Cursor christmasCursorHand = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR);
        setCursor(christmasCursor);
        jButtonExitLogin.setCursor(christmasCursorHand);
        jButtonLogin.setCursor(christmasCursorHand);
        jButtonSeePassword.setCursor(christmasCursorHand);
        jLabelPin.setCursor(christmasCursor);
        jPanelGetPassword.setCursor(christmasCursor);
        jPanelPassword.setCursor(christmasCursor);
        jPasswordField.setCursor(christmasCursorText);
    }

    /**
     * Reloads texts through StringUtil; the pin label and title use the keys main.screen.pin and
     * choose.cert, which differ from those set at construction, so after a call those two labels
     * show different texts.
     */
    public void refresh() {
        jLabelPin.setText(StringUtil.getText("main.screen.pin"));
        jButtonSeePassword.setToolTipText(StringUtil.getText("see.pass"));
        jButtonLogin.setText(StringUtil.getText("authenticate"));
        jButtonExitLogin.setText(StringUtil.getText("main.screen.exit"));
        jtitleFormLogin.setText(StringUtil.getText("choose.cert"));
    }

    /**
     * Passes a null parent, so the message is not positioned relative to this dialog.
     */
    public void showMessageToUser(String message, String type) {
        CustomedComponentUtil.showMessageToUser(null, message, type);
    }

    /**
     * Switching always-on-top on and straight off raises the dialog above other windows once
     * without keeping it pinned there.
     */
    public void appearOnTop() {
        setAlwaysOnTop(true);
        setAlwaysOnTop(false);
    }

    /**
     * cho biết có đang mở bảng hiển thị danh sa của end user không?
     *
     * @return isTableOpen
     */
    public boolean isIsTableOpen() {
        return isTableOpen;
    }

    /**
     * cài đặt cho biết đã mở bảng hiển thị danh sách các certificate.
     *
     * @param isTableOpen
     */
    public void setIsTableOpen(boolean isTableOpen) {
        this.isTableOpen = isTableOpen;
    }

    /**
     * Raw Map with no type parameters; callers must know and cast its key and value types
     * themselves.
     */
    public Map getMapTokens() {
        return mapTokens;
    }

    public void setMapTokens(Map mapTokens) {
        this.mapTokens = mapTokens;
    }

    public SecureToken getSecureToken() {
        return secureToken;
    }

    public void setSecureToken(SecureToken secureToken) {
        this.secureToken = secureToken;
    }

    public String[] getTokenNames() {
        return tokenNames;
    }

    public void setTokenNames(String[] tokenNames) {
        this.tokenNames = tokenNames;
    }

    public RoundedCornerJButton getjButtonExitLogin() {
        return jButtonExitLogin;
    }

    /**
     * These setters only swap the field reference: the new component is not added to the layout or
     * given the listeners, while handlers such as setWaitCursor and checkPassword will act on it
     * instead of the one on screen.
     */
    public void setjButtonExitLogin(RoundedCornerJButton jButtonExitLogin) {
        this.jButtonExitLogin = jButtonExitLogin;
    }

    public RoundedCornerJButton getjButtonLogin() {
        return jButtonLogin;
    }

    public void setjButtonLogin(RoundedCornerJButton jButtonLogin) {
        this.jButtonLogin = jButtonLogin;
    }

    public javax.swing.JButton getjButtonSeePassword() {
        return jButtonSeePassword;
    }

    public void setjButtonSeePassword(JButton jButtonSeePassword) {
        this.jButtonSeePassword = jButtonSeePassword;
    }

    public JLabel getjLabelPin() {
        return jLabelPin;
    }

    public void setjLabelPin(JLabel jLabelPin) {
        this.jLabelPin = jLabelPin;
    }

    public RoundedCornerJPanel getjPanelGetPassword() {
        return jPanelGetPassword;
    }

    public void setjPanelGetPassword(RoundedCornerJPanel jPanelGetPassword) {
        this.jPanelGetPassword = jPanelGetPassword;
    }

    public javax.swing.JPanel getjPanelPassword() {
        return jPanelPassword;
    }

    public void setjPanelPassword(JPanel jPanelPassword) {
        this.jPanelPassword = jPanelPassword;
    }

    public javax.swing.JPasswordField getjPasswordField() {
        return jPasswordField;
    }

    public void setjPasswordField(JPasswordField jPasswordField) {
        this.jPasswordField = jPasswordField;
    }

    public JLayeredPane getjLayeredPaneSignInvoice() {
        return jLayeredPaneSignInvoice;
    }

    public void setjLayeredPaneSignInvoice(JLayeredPane jLayeredPaneSignInvoice) {
        this.jLayeredPaneSignInvoice = jLayeredPaneSignInvoice;
    }

    public javax.swing.JLabel getJtitleFormLogin() {
        return jtitleFormLogin;
    }

    public void setJtitleFormLogin(JLabel jtitleFormLogin) {
        this.jtitleFormLogin = jtitleFormLogin;
    }
    /**
     * Component fields, each created in initComponents; every handler and accessor above assumes
     * they are non-null.
     */
    private RoundedCornerJButton btnClo;
    private RoundedCornerJButton btnMiz;
    private RoundedCornerJButton jButtonExitLogin;
    private RoundedCornerJButton jButtonLogin;
    private JButton jButtonSeePassword;
    private JLabel jLabel16;
    private JLabel jLabelPin;
    private JLabel jLabelPin1;
    private JLayeredPane jLayeredPaneSignInvoice;
    private RoundedCornerJPanel jPanelGetPassword;
    private JPanel jPanelPassword;
    private JPasswordField jPasswordField;
    private RoundedCornerJTextField jUsernameField;
    private JLabel jtitleFormLogin;
    private JPanel pnTitleBar;
}
