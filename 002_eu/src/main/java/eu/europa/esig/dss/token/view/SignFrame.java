package eu.europa.esig.dss.token.view;

import com.jalrolix.einvoice.verify.CheckOcspOrCrl;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.Pkcs11SignatureToken;
import eu.europa.esig.dss.token.connection.Manager;
import eu.europa.esig.dss.token.connection.WebsocketHandler;
import eu.europa.esig.dss.token.usb.MessageCode;
import eu.europa.esig.dss.token.usb.SecureToken;
import eu.europa.esig.dss.token.usb.Token;
import eu.europa.esig.dss.token.usb.UsbTokenBussiness;
import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.DateTimeUtils;
import eu.europa.esig.dss.token.utils.PropertiesUtils;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

import viettel.custom.swing.RoundedCornerJButton;
import viettel.custom.swing.RoundedCornerJPanel;

public class SignFrame extends JFrame {

    private boolean isTableOpen = true;

    private final static Logger logger = Logger.getLogger(SignFrame.class.getName());

    private Map mapTokens = null;
    private SecureToken secureToken = null;
    private String[] tokenNames = null;
    private static String taxCode = null;
    private static List<DSSPrivateKeyEntry> listSignPrivateKeys = new ArrayList<DSSPrivateKeyEntry>();

    private int x, y;

    public SignFrame() {
        initComponents();
        CustomedComponentUtil.setIconForFrame(this);
        initMoving(this);
    }

    private void initMoving(JFrame frame) {
        pnTitleBar.addMouseListener(new MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent e) {
                x = e.getX();
                y = e.getY();
            }
        });

        pnTitleBar.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                frame.setLocation(e.getXOnScreen() - x, e.getYOnScreen() - y);
            }
        });
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLayeredPaneSignInvoice = new javax.swing.JLayeredPane();
        jPanelPassword = new javax.swing.JPanel();
        jLabelPin = new javax.swing.JLabel();
        jPanelGetPassword = new viettel.custom.swing.RoundedCornerJPanel();
        jButtonSeePassword = new javax.swing.JButton();
        jPasswordField = new javax.swing.JPasswordField();
        jButtonLogin = new viettel.custom.swing.RoundedCornerJButton();
        jButtonExitLogin = new viettel.custom.swing.RoundedCornerJButton();
        jPanelChooseCert = new javax.swing.JPanel();
        jScrollPane4 = new javax.swing.JScrollPane();
        jTableChooseCert = new javax.swing.JTable();
        jButtonChooseCert = new viettel.custom.swing.RoundedCornerJButton();
        jtitleFormLogin = new javax.swing.JLabel();
        pnTitleBar = new javax.swing.JPanel();
        jLabel16 = new javax.swing.JLabel();
        btnMiz = new viettel.custom.swing.RoundedCornerJButton();
        btnClo = new viettel.custom.swing.RoundedCornerJButton();

        setBackground(new java.awt.Color(255, 255, 255));
        setUndecorated(true);
        setResizable(false);

        jPanelPassword.setBackground(new java.awt.Color(255, 255, 255));
        jPanelPassword.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jPanelPassword.setPreferredSize(new java.awt.Dimension(651, 308));
        jPanelPassword.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jPanelPasswordMousePressed(evt);
            }
        });

        jLabelPin.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        jLabelPin.setText(StringUtil.getText("main.screen.pin"));

        jPanelGetPassword.setBackground(new java.awt.Color(255, 255, 255));
        jPanelGetPassword.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jPanelGetPassword.setArcHeight(10);
        jPanelGetPassword.setArcWidth(10);
        jPanelGetPassword.setFocusColor(new java.awt.Color(89, 97, 100));
        jPanelGetPassword.setPreferredSize(new java.awt.Dimension(275, 35));
        jPanelGetPassword.setThickness(2);
        jPanelGetPassword.setUnfocusColor(new java.awt.Color(153, 153, 153));

        jButtonSeePassword.setIcon(getImageIcon("eye.png"));
        jButtonSeePassword.setToolTipText(StringUtil.getText("see.pass"));
        jButtonSeePassword.setBorder(null);
        jButtonSeePassword.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jButtonSeePassword.setFocusPainted(false);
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

        javax.swing.GroupLayout jPanelPasswordLayout = new javax.swing.GroupLayout(jPanelPassword);
        jPanelPassword.setLayout(jPanelPasswordLayout);
        jPanelPasswordLayout.setHorizontalGroup(
            jPanelPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelPasswordLayout.createSequentialGroup()
                .addGap(156, 156, 156)
                .addComponent(jLabelPin)
                .addGap(18, 18, 18)
                .addGroup(jPanelPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelPasswordLayout.createSequentialGroup()
                        .addGap(8, 8, 8)
                        .addComponent(jButtonLogin, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonExitLogin, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanelGetPassword, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(117, Short.MAX_VALUE))
        );
        jPanelPasswordLayout.setVerticalGroup(
            jPanelPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelPasswordLayout.createSequentialGroup()
                .addGroup(jPanelPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelPasswordLayout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(jLabelPin))
                    .addGroup(jPanelPasswordLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanelGetPassword, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(28, 28, 28)
                .addGroup(jPanelPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonLogin, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonExitLogin, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(204, Short.MAX_VALUE))
        );

        jPanelChooseCert.setBackground(new java.awt.Color(255, 255, 255));
        jPanelChooseCert.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jPanelChooseCert.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        jPanelChooseCert.setPreferredSize(new java.awt.Dimension(651, 298));

        jScrollPane4.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane4.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jScrollPane4.setForeground(new java.awt.Color(255, 255, 255));
        jScrollPane4.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

        jTableChooseCert.setAutoCreateRowSorter(true);
        jTableChooseCert.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jTableChooseCert.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jTableChooseCert.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null}
            },
            new String [] {
                "Stt", "Cấp cho", "Cấp bởi", "Ngày cấp", "Ngày hết hạn", "Trạng thái"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableChooseCert.setColumnSelectionAllowed(true);
        jTableChooseCert.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jTableChooseCert.setGridColor(new java.awt.Color(120, 120, 120));
        jTableChooseCert.setRowHeight(25);
        jTableChooseCert.setSelectionBackground(new java.awt.Color(89, 97, 100));
        jTableChooseCert.getTableHeader().setReorderingAllowed(false);
        jTableChooseCert.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableChooseCertMouseClicked(evt);
            }
        });
        jScrollPane4.setViewportView(jTableChooseCert);

        jButtonChooseCert.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        jButtonChooseCert.setBackground(new java.awt.Color(238, 0, 51));
        jButtonChooseCert.setBorder(null);
        jButtonChooseCert.setForeground(new java.awt.Color(255, 255, 255));
        jButtonChooseCert.setText(StringUtil.getText("main.screen.choose"));
        jButtonChooseCert.setArcHeight(10);
        jButtonChooseCert.setArcWidth(10);
        jButtonChooseCert.setArmedColor(new java.awt.Color(224, 0, 51));
        jButtonChooseCert.setFocusPainted(false);
        jButtonChooseCert.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        jButtonChooseCert.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jButtonChooseCert.setIconTextGap(10);
        jButtonChooseCert.setRollOverColor(new java.awt.Color(224, 0, 51));
        jButtonChooseCert.setStoredBackgroundColor(new java.awt.Color(238, 0, 51));
        jButtonChooseCert.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jButtonChooseCertMouseClicked(evt);
            }
        });
        jButtonChooseCert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonChooseCertActionPerformed(evt);
            }
        });
        jButtonChooseCert.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jButtonChooseCertKeyPressed(evt);
            }
        });

        jtitleFormLogin.setBackground(new java.awt.Color(255, 153, 0));
        jtitleFormLogin.setFont(new java.awt.Font("Arial", 1, 24)); // NOI18N
        jtitleFormLogin.setForeground(new java.awt.Color(89, 97, 100));
        jtitleFormLogin.setText(StringUtil.getText("choose.cert") );

        javax.swing.GroupLayout jPanelChooseCertLayout = new javax.swing.GroupLayout(jPanelChooseCert);
        jPanelChooseCert.setLayout(jPanelChooseCertLayout);
        jPanelChooseCertLayout.setHorizontalGroup(
            jPanelChooseCertLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelChooseCertLayout.createSequentialGroup()
                .addContainerGap(299, Short.MAX_VALUE)
                .addComponent(jButtonChooseCert, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(276, 276, 276))
            .addGroup(jPanelChooseCertLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jtitleFormLogin)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(jScrollPane4, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
        );
        jPanelChooseCertLayout.setVerticalGroup(
            jPanelChooseCertLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelChooseCertLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jtitleFormLogin)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 44, Short.MAX_VALUE)
                .addComponent(jScrollPane4, javax.swing.GroupLayout.PREFERRED_SIZE, 192, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(29, 29, 29)
                .addComponent(jButtonChooseCert, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(31, 31, 31))
        );

        jLayeredPaneSignInvoice.setLayer(jPanelPassword, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPaneSignInvoice.setLayer(jPanelChooseCert, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout jLayeredPaneSignInvoiceLayout = new javax.swing.GroupLayout(jLayeredPaneSignInvoice);
        jLayeredPaneSignInvoice.setLayout(jLayeredPaneSignInvoiceLayout);
        jLayeredPaneSignInvoiceLayout.setHorizontalGroup(
            jLayeredPaneSignInvoiceLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanelChooseCert, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 702, Short.MAX_VALUE)
            .addGroup(jLayeredPaneSignInvoiceLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPaneSignInvoiceLayout.createSequentialGroup()
                    .addComponent(jPanelPassword, javax.swing.GroupLayout.PREFERRED_SIZE, 702, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 0, Short.MAX_VALUE)))
        );
        jLayeredPaneSignInvoiceLayout.setVerticalGroup(
            jLayeredPaneSignInvoiceLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanelChooseCert, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
            .addGroup(jLayeredPaneSignInvoiceLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPaneSignInvoiceLayout.createSequentialGroup()
                    .addComponent(jPanelPassword, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 249, Short.MAX_VALUE)))
        );

        pnTitleBar.setBackground(new java.awt.Color(89, 97, 100));
        jLabel16.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        jLabel16.setForeground(new java.awt.Color(255, 255, 255));
        jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel16.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/favicon_s.png"))); // NOI18N
        jLabel16.setText("SInvoice");
        jLabel16.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);

        btnMiz.setBackground(new java.awt.Color(89, 97, 100));
        btnMiz.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/min_w.png"))); // NOI18N
        btnMiz.setArmedColor(new java.awt.Color(120, 120, 120));
        btnMiz.setRollOverColor(new java.awt.Color(120, 120, 120));
        btnMiz.setStoredBackgroundColor(new java.awt.Color(89, 97, 100));
        btnMiz.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnMizActionPerformed(evt);
            }
        });

        btnClo.setBackground(new java.awt.Color(89, 97, 100));
        btnClo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/close_w.png"))); // NOI18N
        btnClo.setArmedColor(new java.awt.Color(120, 120, 120));
        btnClo.setRollOverColor(new java.awt.Color(120, 120, 120));
        btnClo.setStoredBackgroundColor(new java.awt.Color(89, 97, 100));
        btnClo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnTitleBarLayout = new javax.swing.GroupLayout(pnTitleBar);
        pnTitleBar.setLayout(pnTitleBarLayout);
        pnTitleBarLayout.setHorizontalGroup(
            pnTitleBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnTitleBarLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addComponent(jLabel16)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnMiz, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnClo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
        );
        pnTitleBarLayout.setVerticalGroup(
            pnTitleBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnTitleBarLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addGroup(pnTitleBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel16)
                    .addComponent(btnMiz, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnClo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(1, 1, 1))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pnTitleBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLayeredPaneSignInvoice, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(pnTitleBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jLayeredPaneSignInvoice, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private boolean authenticatePassword() {

        try {

            setWaitCursor();

            if (!checkPassword()) {
                return false;
            }

            setVisible(false);

            String setupTableCode = setupChooseCertificateTable();

            if (!StringUtil.isNullOrEmpty(setupTableCode)) {
                switch (setupTableCode) {
                    case "NO_CERTIFICATE_WITH_TAX":
                        WebsocketHandler.sendMessageToServer("NO_CERTIFICATE_WITH_TAX");
                        resetCursor();
                        break;
                    case "NO_CERT_IN_USB":
                        WebsocketHandler.sendMessageToServer("NO_CERT_IN_USB");
                        resetCursor();
                        CustomedComponentUtil.showMessageToUser("no.cert.in.usb.token", "error");
                        break;
                    case "NO_INTERNET_CONNECTION":
                        WebsocketHandler.sendMessageToServer("NO_INTERNET_CONNECTION");
                        resetCursor();
                        CustomedComponentUtil.showMessageToUser("cert.validation.connection.fail", "error");
                        break;
                    case "HAVE_ERROR":
                        WebsocketHandler.sendMessageToServer("HAVE_ERROR");
                        resetCursor();
                        CustomedComponentUtil.showMessageToUser("message.error", "error");
                        break;
                }
            } else {
                CustomedComponentUtil.showMessageToUser("message.error", "error");
                WebsocketHandler.sendMessageToServer("HAVE_ERROR");
            }

            if (!"SUCCESS".equals(setupTableCode)) {
                return false;
            }

            boolean isStartSession = Manager.getConfigObject().isSavePassword() && !Manager.isAppSessionTimerRunning();

            if (isStartSession)
            {
                Manager.startAppSessionTimer();
            }

            showChooseCertTable();

            return true;

        } catch (Exception ex) {

            logger.error("Have error: ", ex);

            try {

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

    public boolean checkPassword()
    {
        if (jPasswordField.getText().trim().length() == 0)
        {
            //Khong cho nhap mat khau khi chua chuc mang trong o nhap
            Manager.setUsbTokenPassword("");
            clearJpasswordField();
            showMessageToUser("message.enter.password", "error");
            focusToComponent(jPasswordField);
            return false;
        }

        Manager.setUsbTokenPassword(String.valueOf(jPasswordField.getPassword()));
        clearJpasswordField();

        try
        {
            secureToken = new SecureToken();
            secureToken.initialize();
            mapTokens = secureToken.getMapTokens(secureToken);

            if (mapTokens == null)
            {
                resetCursor();
                showMessageToUser("usb.token.not.found", "error");
                clearJpasswordField();
                return false;
            }
            else if (mapTokens.size() > 1)
            {
                resetCursor();
                showMessageToUser("use.one.usb", "error");
                clearJpasswordField();
                return false;
            }

            if (secureToken.isLogin())
                secureToken.close();

            Set keySet = mapTokens.keySet();

            Token selectedToken = null;

            for (Object obj : keySet)
            {
                selectedToken = (Token) mapTokens.get(obj);
            }

            MessageCode msgCode = secureToken.loginToken(Manager.getUsbTokenPassword(), selectedToken);

            if (msgCode.getResultCode() != 2)
                return true;

            showMessageToUser("incorrect.pass", "error");
            focusToComponent(jPasswordField);
            resetCursor();
            return false;
        }
        catch (Exception ex)
        {
            logger.error("Have error: ", ex);
            resetCursor();
            showMessageToUser("message.error", "error");
            focusToComponent(jPasswordField);
            return false;
        }
    }

    private void jButtonChooseCertMouseClicked(MouseEvent evt) {
       try
       {
            int indexSelected = jTableChooseCert.getSelectedRow();

            if (indexSelected < 0) {
                showMessageToUser("not.choose.cert.yet", "error");
                return;
            }

            if (StringUtil.getText("main.screen.status.invalid").equals(jTableChooseCert.getValueAt(indexSelected, 5))) {
                showMessageToUser("message.invalid.cert", "error");
                return;
            }

            indexSelected = jTableChooseCert.convertRowIndexToModel(indexSelected);
            DSSPrivateKeyEntry key = Manager.getListSignPrivateKeys().get(indexSelected);

            if (taxCode != null && !taxCode.isEmpty()
                    && listSignPrivateKeys != null && !listSignPrivateKeys.isEmpty())
            {
                key = listSignPrivateKeys.get(indexSelected);
            }

            boolean isSucess = UsbTokenBussiness.sendChoosenCertificate(key, taxCode);

            if (isSucess) {

                this.setVisible(false);
            }

        } catch (Exception e) {

            logger.error("Have error: ", e);

            try {

                WebsocketHandler.sendMessageToServer("HAVE_ERROR");

            } catch (Exception ex) {
                logger.error("Have error: ", ex);
            }

            this.setVisible(false);
            CustomedComponentUtil.showMessageToUser("message.error", "error");

        }

    }

    private void jButtonChooseCertKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            try
            {
                int indexSelected = jTableChooseCert.getSelectedRow();

                //Check chuwa chon chung thu
                if (indexSelected < 0)
                {
                    showMessageToUser("not.choose.cert.yet", "error");
                    return;
                }
                //check chung thu hieu luc
                if (StringUtil.getText("main.screen.status.invalid").equals(jTableChooseCert.getValueAt(indexSelected, 5)))
                {
                    showMessageToUser("message.invalid.cert", "error");
                    return;
                }

                indexSelected = jTableChooseCert.convertRowIndexToModel(indexSelected);
                DSSPrivateKeyEntry key = Manager.getListSignPrivateKeys().get(indexSelected);

                if (taxCode != null && !taxCode.isEmpty()
                        && listSignPrivateKeys != null && !listSignPrivateKeys.isEmpty())
                {
                    key = listSignPrivateKeys.get(indexSelected);
                }

                boolean isSucess = UsbTokenBussiness.sendChoosenCertificate(key, taxCode);

                if (isSucess) {
                    //Close view chon chung thu
                    this.setVisible(false);
                }

            } catch (Exception e) {

                logger.error("Have error: ", e);

                try {

                    WebsocketHandler.sendMessageToServer("HAVE_ERROR");

                } catch (Exception ex) {
                    logger.error("Have error: ", ex);
                }

                this.setVisible(false);
                CustomedComponentUtil.showMessageToUser("message.error", "error");

            }
        }
    }

    private void jTableChooseCertMouseClicked(MouseEvent evt) {
    }

    private void jButtonSeePasswordFocusGained(FocusEvent evt) {
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 204, 204), 1));
        jPanelGetPassword.setFocus(true);
        jButtonSeePassword.setBackground(new java.awt.Color(0, 204, 204));
    }

    private void jButtonSeePasswordFocusLost(FocusEvent evt) {
        this.jPanelGetPassword.setFocus(false);
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153), 1));
        jButtonSeePassword.setBackground(new java.awt.Color(255, 255, 255));
    }

    private void jButtonSeePasswordMousePressed(MouseEvent evt) {
        jPasswordField.setEchoChar('\u0000');
        jPanelGetPassword.setFocus(true);
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 204, 204), 1));
        jButtonSeePassword.setBackground(new Color(12, 179, 197));
        jButtonSeePassword.setIcon(getImageIcon("close_eye.png"));
    }

    private void jButtonSeePasswordMouseReleased(MouseEvent evt) {
        jPasswordField.setEchoChar('*');
        jButtonSeePassword.setBackground(Color.WHITE);
        jButtonSeePassword.setIcon(getImageIcon("eye.png"));
    }

    private void jButtonSeePasswordActionPerformed(ActionEvent evt) {
    }

    private void jButtonSeePasswordKeyPressed(KeyEvent evt) {
        jPasswordField.setEchoChar('\u0000');
        jButtonSeePassword.setIcon(getImageIcon("close_eye.png"));
    }

    private void jButtonSeePasswordKeyReleased(KeyEvent evt) {
        jPasswordField.setEchoChar('*');
        jButtonSeePassword.setIcon(getImageIcon("eye.png"));
    }

    private void jPasswordFieldFocusGained(FocusEvent evt) {
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 204, 204), 1));
        jPanelGetPassword.setFocus(true);
    }

    private void jPasswordFieldFocusLost(FocusEvent evt) {
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(Color.white, 1));
        jPanelGetPassword.setFocus(false);
    }

    private void jPasswordFieldMousePressed(MouseEvent evt) {
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 204, 204), 1));
        jPanelGetPassword.setFocus(true);
    }

    private void jPasswordFieldKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            if (Manager.isAppSessionTimerRunning() && Manager.getListSignPrivateKeys() != null && !Manager.getListSignPrivateKeys().isEmpty())
            {
                clearJpasswordField();
                showMessageToUser("pass.already.confirmed", "error");
                return;
            }

            authenticatePassword();
        }
    }

    private void jButtonLoginMouseClicked(MouseEvent evt) {
        if (Manager.isAppSessionTimerRunning() && Manager.getListSignPrivateKeys() != null && !Manager.getListSignPrivateKeys().isEmpty())
        {
            clearJpasswordField();
            showMessageToUser("pass.already.confirmed", "error");
            return;
        }
        authenticatePassword();
    }

    private void jButtonLoginKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            if (Manager.isAppSessionTimerRunning() && Manager.getListSignPrivateKeys() != null && !Manager.getListSignPrivateKeys().isEmpty())
            {
                clearJpasswordField();
                showMessageToUser("pass.already.confirmed", "error");
                return;
            }
            authenticatePassword();
        }
    }

    private void jButtonExitLoginMouseClicked(MouseEvent evt) {
       try
       {
            if (isSigning() && WebsocketHandler.getSessionReal() != null)
            {
                int option = CustomedComponentUtil.showOptionToUser(StringUtil.getText("confirm"),
                        "getCert".equals(Manager.getTask()) ? StringUtil.getText("ask.cancel.signing") : StringUtil.getText("ask.cancel.upload.cert"));

               if (option == 1) {
                    return;
                } else {
                    setWaitCursor();

                    if (!Manager.getConfigObject().isSavePassword())
                    {
                        Manager.closeToken();
                    }

                    WebsocketHandler.sendMessageToServer("FORCE_CLOSE");
                    Manager.stopSigning();
                    setVisible(false);
                    WebsocketHandler.setSessionReal(null);
                    resetCursor();
                }
            }
        } catch (Exception ex) {
            logger.error("Have error: ", ex);
        }
    }

    private void jButtonExitLoginKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
           try
           {
                if (isSigning() && WebsocketHandler.getSessionReal() != null) {

                    int option = CustomedComponentUtil.showOptionToUser(StringUtil.getText("confirm"),
                            "getCert".equals(Manager.getTask()) ? StringUtil.getText("ask.cancel.signing") : StringUtil.getText("ask.cancel.upload.cert"));

                   if (option == 1) {
                        return;
                    } else {
                        setWaitCursor();
                        if (!Manager.getConfigObject().isSavePassword())
                        {
                            Manager.closeToken();
                        }
                        WebsocketHandler.sendMessageToServer("FORCE_CLOSE");
                        Manager.stopSigning();
                        setVisible(false);
                        WebsocketHandler.setSessionReal(null);
                        resetCursor();
                    }
                }
            } catch (Exception ex) {
                logger.error("Have error: ", ex);
            }

        }
    }

    private void jPanelPasswordMousePressed(MouseEvent evt) {
        jPanelGetPassword.setFocus(false);
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153), 1));
        jButtonLogin.setFocus(false);
        jButtonLogin.setBackground(new Color(21, 120, 201));
        jButtonExitLogin.setFocus(false);
        jButtonExitLogin.setBackground(new Color(130, 130, 130));
    }

    private void jButtonChooseCertActionPerformed(ActionEvent evt) {
    }

    private void btnMizActionPerformed(ActionEvent evt) {
        this.setState(ICONIFIED);
    }

    private void btnCloActionPerformed(ActionEvent evt) {

        this.dispatchEvent(new java.awt.event.WindowEvent(this, java.awt.event.WindowEvent.WINDOW_CLOSING));

    }



    public void showChooseCertTable() {

        this.setVisible(true);
        jPanelPassword.setVisible(false);
        jPanelChooseCert.setVisible(true);
        focusToComponent(jTableChooseCert);
        setSize(getWidth(), 407);

    }

    public void showEnterPasswordPanel() {
        this.setVisible(true);
        jPanelPassword.setVisible(true);
        jPanelChooseCert.setVisible(false);
        focusToComponent(jPasswordField);
        setSize(getWidth(), 157);

    }

    public void focusToJPasswordField() {
        focusToComponent(jPasswordField);
    }

    public void clearJpasswordField() {
        jPasswordField.setText("");

    }

    public void clearJtableChooseCert(String taxCode) {
        jTableChooseCert.setModel(new DefaultTableModel());
        SignFrame.taxCode = taxCode;
    }

    public boolean isSigning() {
        return Manager.isIsSigning();
    }



    public String setupChooseCertificateTable() {

        try {
            if (!Manager.isAppSessionTimerRunning())
            {
                String listFileLib = PropertiesUtils.getResource("libraries");

                String[] pkcs11LibraryNames = listFileLib.split(";");

                Manager.setListSignPrivateKeys(new ArrayList<DSSPrivateKeyEntry>());

                Manager.setToken(null);

                for (int i = 0; i < pkcs11LibraryNames.length; i++)
                {
                    String pkcs11LibraryFileName = new File(pkcs11LibraryNames[i]).isAbsolute() ? pkcs11LibraryNames[i]
                            : System.getenv("windir") + "\\system32\\" + pkcs11LibraryNames[i];

                    File pkcs11LibraryFile = new File(pkcs11LibraryFileName);

                    if (!pkcs11LibraryFile.exists())
                    {
                        continue;
                    }

                    Manager.setToken(new Pkcs11SignatureToken(pkcs11LibraryFileName, Manager.getUsbTokenPassword().toCharArray()));

                    try
                    {
                        Manager.getListSignPrivateKeys().clear();
                        List<DSSPrivateKeyEntry> keys = Manager.getToken().getKeys();
                        Manager.getListSignPrivateKeys().addAll(keys);

                        if (!Manager.getListSignPrivateKeys().isEmpty())
                        {
                            break;
                        }

                    }
                    catch (Exception ex)
                    {
                        logger.error("File: can''t login to get keys " + pkcs11LibraryFileName);
                        logger.info(ex.getMessage());
                        logger.error("Exception", ex);
                    }

                }
                //Thuc hien get duoc cac list chung thu tren USB
                if (Manager.getListSignPrivateKeys() == null || Manager.getListSignPrivateKeys().isEmpty())
                {
                    focusToComponent(jTableChooseCert);
                    Manager.closeToken();
                    return "NO_CERT_IN_USB";
                }
            }

            listSignPrivateKeys = new ArrayList<>();
            int i = 0;
            int numberSelect = -1;

            DefaultTableModel model = new DefaultTableModel() {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }

            };
            model.addColumn(StringUtil.getText("stt"));
            model.addColumn(StringUtil.getText("main.screen.granted.for"));
            model.addColumn(StringUtil.getText("main.screen.granted.by"));
            model.addColumn(StringUtil.getText("main.screen.issued.date"));
            model.addColumn(StringUtil.getText("main.screen.end.date"));
            model.addColumn(StringUtil.getText("main.screen.status"));

            int numValidCert = 0;

            logger.info("=====> Number of certificate existed in usb-token: " + Manager.getListSignPrivateKeys().size());

            for (DSSPrivateKeyEntry entry : Manager.getListSignPrivateKeys())
            {

                //Check chung thu mac dinh
                if (Manager.getConfigObject() != null && !StringUtil.isNullOrEmpty(Manager.getDefaultCertSerial())) {
                    String serialUpper = Manager.getDefaultCertSerial().toUpperCase().trim();
                    String entrySerial = entry.getCertificate().getSerialNumber().toString(16).toUpperCase();

                    if (serialUpper != null && !"".equals(serialUpper) && serialUpper.equals(entrySerial)) {
                        numberSelect = i;
                    }
                }
                //Filter Check Tuong ung Tax Code thi moi add vao List
                if (taxCode != null && !"".equals(taxCode)) {

                    //Check taxcode trong chung thu co dung ko
                    String dn = entry.getCertificate().getSubjectDN().toString();

                    if (dn != null && dn.length() > 0 && dn.contains("OID.0.9.2342.19200300.100.1.1")) {
                        dn = dn.replace("OID.0.9.2342.19200300.100.1.1", "UID");
                    }

                    String parts[] = dn.split(",");

                    boolean isExist = false;

                    for (String part : parts) {

                        String cerTaxCode = "";

                        if (part.contains("UID=MST:")) {
                            String[] subPart = part.split(":");
                            if (subPart.length > 1) {
                                cerTaxCode = subPart[1].trim();
                            }
                        }

                        if (cerTaxCode.equals(taxCode)) {
                            isExist = true;
                        }
                    }

                    if (!isExist) {
                        continue;
                    }
                }

                listSignPrivateKeys.add(entry);

                logger.info("=====> entry.getCertificate().getSerialNumber():" + entry.getCertificate().getSerialNumber().toString(16).toUpperCase());

                i++;
                Date today = new Date();

                Date noBeforeDate = entry.getCertificate().getNotBefore();
                Date noAfterDate = entry.getCertificate().getNotAfter();

                logger.info("=====> Enterprise : " + entry.getCertificate().getSubjectShortName());
                boolean isValidDate = today.after(noBeforeDate) && today.before(noAfterDate);
                boolean isValidCert = false;

                if (isValidDate)
                {
                    if (Manager.isAppSessionTimerRunning() && entry.getCertificate().getValid() != null)
                    {
                        isValidCert = entry.getCertificate().getValid();
                    }
                    else
                    {
                        try
                        {
                            isValidCert = CheckOcspOrCrl.checkCertificateOCSP(entry.getCertificate().getCertificate());
                            logger.info("=====> isValidCert " + isValidCert);

                        }
                        catch (ConnectException | SocketTimeoutException ex)
                        {
                            logger.error("Exception", ex);
                            logger.info("Can't connect to server validate certificate");
                            focusToComponent(jTableChooseCert);
                            Manager.closeToken();
                            return "NO_INTERNET_CONNECTION";

                        }
                        catch (Exception ex)
                        {
                            logger.error("Have error: ", ex);
                            focusToComponent(jTableChooseCert);
                            Manager.closeToken();
                            return "HAVE_ERROR";
                        }
                    }

                }
                if (isValidDate && isValidCert)
                {
                    model.addRow(new Object[]{
                        String.valueOf(i),
                        entry.getCertificate().getSubjectShortName(),
                        entry.getCertificate().getIssuerCN(),
                        DateTimeUtils.convertDateTimeToString(noBeforeDate, "dd/MM/yyyy"),
                        DateTimeUtils.convertDateTimeToString(noAfterDate, "dd/MM/yyyy"),
                        StringUtil.getText("main.screen.status.valid")});

                    entry.getCertificate().setValid(true);
                    numValidCert++;
                }
                else
                {
                    model.addRow(new Object[]{
                        String.valueOf(i),
                        entry.getCertificate().getSubjectShortName(),
                        entry.getCertificate().getIssuerCN(),
                        DateTimeUtils.convertDateTimeToString(noBeforeDate, "dd/MM/yyyy"),
                        DateTimeUtils.convertDateTimeToString(noAfterDate, "dd/MM/yyyy"),
                        StringUtil.getText("main.screen.status.invalid")});
                    entry.getCertificate().setValid(false);
                }
            }

            // Khong co chung thu phu hop tren usb dc dua ra thong bao
            if (taxCode != null && !"".equals(taxCode) && i == 0) {
                return "NO_CERTIFICATE_WITH_TAX";
            }

            logger.info("=====> Number of valid certificate  in usb-token: " + numValidCert);
            jTableChooseCert.setModel(model);
            jTableChooseCert.setRowHeight(25);
            jTableChooseCert.setVisible(true);
            jTableChooseCert.setColumnSelectionAllowed(false);
            jTableChooseCert.setRowSelectionAllowed(true);
            jTableChooseCert.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            CustomedComponentUtil.customTable(this, jTableChooseCert);

            if (numberSelect != -1) {
                jTableChooseCert.setRowSelectionInterval(numberSelect, numberSelect);
            }

            return "SUCCESS";

        } catch (Exception ex) {

            logger.error("Have error: ", ex);
            focusToComponent(jTableChooseCert);
            Manager.closeToken();
            return "HAVE_ERROR";
        }

    }



    private void focusToComponent(Component component) {
        component.requestFocus();
    }

    private javax.swing.ImageIcon getImageIcon(String name) {
        if (StringUtil.isNullOrEmpty(name)) {
            return new javax.swing.ImageIcon();
        }

        return new javax.swing.ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/Images/" + name)));
    }

    public void setWaitCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jButtonChooseCert.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jButtonExitLogin.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jButtonLogin.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jButtonSeePassword.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jLabelPin.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jPanelChooseCert.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jPanelGetPassword.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jPanelPassword.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jPasswordField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jScrollPane4.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jTableChooseCert.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void resetCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jButtonChooseCert.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonExitLogin.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonLogin.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonSeePassword.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jLabelPin.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jPanelChooseCert.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jPanelGetPassword.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jPanelPassword.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jPasswordField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        jScrollPane4.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jTableChooseCert.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void refresh() {
        jLabelPin.setText(StringUtil.getText("main.screen.pin"));
        jButtonSeePassword.setToolTipText(StringUtil.getText("see.pass"));
        jButtonLogin.setText(StringUtil.getText("authenticate"));
        jButtonExitLogin.setText(StringUtil.getText("main.screen.exit"));
        jButtonChooseCert.setText(StringUtil.getText("main.screen.choose"));
        jtitleFormLogin.setText(StringUtil.getText("choose.cert"));


        CustomedComponentUtil.updateTable(jTableChooseCert);
    }

    public void showMessageToUser(String message, String type) {
        CustomedComponentUtil.showMessageToUser(this, message, type);
    }

    public void appearOnTop() {
        setState(JFrame.NORMAL);
        setAlwaysOnTop(true);
        setAlwaysOnTop(false);
    }

    public boolean isIsTableOpen() {
        return isTableOpen;
    }

    public void setIsTableOpen(boolean isTableOpen) {
        this.isTableOpen = isTableOpen;
    }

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

    public viettel.custom.swing.RoundedCornerJButton getjButtonChooseCert() {
        return jButtonChooseCert;
    }

    public void setjButtonChooseCert(viettel.custom.swing.RoundedCornerJButton jButtonChooseCert) {
        this.jButtonChooseCert = jButtonChooseCert;
    }

    public viettel.custom.swing.RoundedCornerJButton getjButtonExitLogin() {
        return jButtonExitLogin;
    }

    public void setjButtonExitLogin(viettel.custom.swing.RoundedCornerJButton jButtonExitLogin) {
        this.jButtonExitLogin = jButtonExitLogin;
    }

    public viettel.custom.swing.RoundedCornerJButton getjButtonLogin() {
        return jButtonLogin;
    }

    public void setjButtonLogin(viettel.custom.swing.RoundedCornerJButton jButtonLogin) {
        this.jButtonLogin = jButtonLogin;
    }

    public javax.swing.JButton getjButtonSeePassword() {
        return jButtonSeePassword;
    }

    public void setjButtonSeePassword(javax.swing.JButton jButtonSeePassword) {
        this.jButtonSeePassword = jButtonSeePassword;
    }

    public javax.swing.JLabel getjLabelPin() {
        return jLabelPin;
    }

    public void setjLabelPin(javax.swing.JLabel jLabelPin) {
        this.jLabelPin = jLabelPin;
    }

    public javax.swing.JPanel getjPanelChooseCert() {
        return jPanelChooseCert;
    }

    public void setjPanelChooseCert(javax.swing.JPanel jPanelChooseCert) {
        this.jPanelChooseCert = jPanelChooseCert;
    }

    public viettel.custom.swing.RoundedCornerJPanel getjPanelGetPassword() {
        return jPanelGetPassword;
    }

    public void setjPanelGetPassword(viettel.custom.swing.RoundedCornerJPanel jPanelGetPassword) {
        this.jPanelGetPassword = jPanelGetPassword;
    }

    public javax.swing.JPanel getjPanelPassword() {
        return jPanelPassword;
    }

    public void setjPanelPassword(javax.swing.JPanel jPanelPassword) {
        this.jPanelPassword = jPanelPassword;
    }

    public javax.swing.JPasswordField getjPasswordField() {
        return jPasswordField;
    }

    public void setjPasswordField(javax.swing.JPasswordField jPasswordField) {
        this.jPasswordField = jPasswordField;
    }

    public javax.swing.JScrollPane getjScrollPane4() {
        return jScrollPane4;
    }

    public void setjScrollPane4(javax.swing.JScrollPane jScrollPane4) {
        this.jScrollPane4 = jScrollPane4;
    }

    public javax.swing.JTable getjTableChooseCert() {
        return jTableChooseCert;
    }

    public void setjTableChooseCert(javax.swing.JTable jTableChooseCert) {
        this.jTableChooseCert = jTableChooseCert;
    }

    public javax.swing.JLayeredPane getjLayeredPaneSignInvoice() {
        return jLayeredPaneSignInvoice;
    }

    public void setjLayeredPaneSignInvoice(javax.swing.JLayeredPane jLayeredPaneSignInvoice) {
        this.jLayeredPaneSignInvoice = jLayeredPaneSignInvoice;
    }

    public javax.swing.JLabel getJtitleFormLogin() {
        return jtitleFormLogin;
    }

    public void setJtitleFormLogin(javax.swing.JLabel jtitleFormLogin) {
        this.jtitleFormLogin = jtitleFormLogin;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private viettel.custom.swing.RoundedCornerJButton btnClo;
    private viettel.custom.swing.RoundedCornerJButton btnMiz;
    private viettel.custom.swing.RoundedCornerJButton jButtonChooseCert;
    private viettel.custom.swing.RoundedCornerJButton jButtonExitLogin;
    private viettel.custom.swing.RoundedCornerJButton jButtonLogin;
    private javax.swing.JButton jButtonSeePassword;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabelPin;
    private javax.swing.JLayeredPane jLayeredPaneSignInvoice;
    private javax.swing.JPanel jPanelChooseCert;
    private viettel.custom.swing.RoundedCornerJPanel jPanelGetPassword;
    private javax.swing.JPanel jPanelPassword;
    private javax.swing.JPasswordField jPasswordField;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JTable jTableChooseCert;
    private javax.swing.JLabel jtitleFormLogin;
    private javax.swing.JPanel pnTitleBar;
    // End of variables declaration//GEN-END:variables
}
