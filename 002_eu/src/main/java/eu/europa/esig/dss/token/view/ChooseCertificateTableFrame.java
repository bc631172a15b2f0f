/*
 * Loads signing keys from a PKCS#11 token, using the library paths in the "libraries" property. It
 * checks each certificate's dates and OCSP status and fills a single-selection table, and each
 * setup call returns a status string that tells the caller how it went. The choose handlers expect
 * a setup call to have filled the table first, because both the lookup of a key and the mapping
 * from row to key depend on the list that setup builds. The tax-code variant keeps only
 * certificates whose subject carries a matching MST value. It stores them, with the tax code, in
 * static fields that the choose handlers read back. Choosing passes the key and tax code to
 * UsbTokenBussiness and hides the frame when that call returns true; failures are logged, reported
 * to the server over the websocket and shown to the user.
 */
package eu.europa.esig.dss.token.view;

import com.jalrolix.einvoice.verify.CheckOcspOrCrl;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.Pkcs11SignatureToken;
import eu.europa.esig.dss.token.connection.Manager;
import eu.europa.esig.dss.token.connection.WebsocketHandler;
import eu.europa.esig.dss.token.usb.UsbTokenBussiness;
import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.DateTimeUtils;
import eu.europa.esig.dss.token.utils.PropertiesUtils;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.awt.Component;
import java.awt.Toolkit;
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

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

import viettel.custom.swing.RoundedCornerJButton;

/**
 * Undecorated frame listing the certificates on a USB token so one can be chosen. The token scan
 * fills Manager's key list. Table rows are added in key-list order, so the selected row number,
 * converted to model order, is used as the list index.
 */
public class ChooseCertificateTableFrame extends JFrame {

    private static final Logger logger = Logger.getLogger(ChooseCertificateTableFrame.class.getName());

    /**
     * Tax code from the latest setup call. The no-argument setup resets it to null, which makes
     * the choose handlers fall back to Manager's full key list. Being static, it is shared by
     * every instance of this frame.
     */
    private static String taxCode = null;
    /**
     * Certificates that passed the tax-code filter, in the same order as the table rows built from
     * them. It is read only when taxCode is non-empty. Each tax-code setup replaces it with a
     * fresh list, while the no-argument setup leaves it untouched.
     */
    private static List<DSSPrivateKeyEntry> listSignPrivateKeys = new ArrayList<>();

    /**
     * Components must be built first, because initMoving attaches listeners to the title-bar panel
     * that initComponents creates; in the other order the panel would still be null.
     */
    public ChooseCertificateTableFrame() {
        initComponents();
        CustomedComponentUtil.setIconForFrame(this);
        initMoving(this);
    }

    /**
     * Lets the undecorated frame be dragged by its title bar. A press records the pointer offset
     * inside the panel in x and y, and each drag moves the frame so that this offset stays under
     * the pointer. Example: pressing at (40, 10) and dragging to screen point (500, 300) puts the
     * frame at (460, 290).
     */
    private void initMoving(final JFrame frame) {
        pnTitleBar1.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                x = e.getX();
                y = e.getY();
            }
        });
        pnTitleBar1.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                frame.setLocation(e.getXOnScreen() - x, e.getYOnScreen() - y);
            }
        });
    }

    /**
     * Builds and lays out the widgets. The table starts with four empty placeholder rows under
     * fixed headers; a setup call later replaces that model with a fresh one built from the
     * token's keys.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

        jPanelChooseCert = new javax.swing.JPanel();
        jButtonChooseCert = new RoundedCornerJButton();
        jScrollPane4 = new javax.swing.JScrollPane();
        jTableChooseCert = new javax.swing.JTable();
        jPanelTitle = new javax.swing.JPanel();
        jtitleFormLogin = new javax.swing.JLabel();
        pnTitleBar1 = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        btnMiz1 = new RoundedCornerJButton();
        btnClo1 = new RoundedCornerJButton();

        setBackground(new java.awt.Color(255, 255, 255));
        // With the system title bar removed, pnTitleBar1 and its minimize and close buttons take
        // its place, and initMoving supplies dragging.
        setUndecorated(true);
        setResizable(false);

        jPanelChooseCert.setBackground(new java.awt.Color(255, 255, 255));
        jPanelChooseCert.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jPanelChooseCert.setPreferredSize(new java.awt.Dimension(651, 300));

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
        // This listener reacts to mouse clicks, not to action events, so keyboard use is handled
        // separately by the key listener below, which handles only Enter.
        jButtonChooseCert.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jButtonChooseCertMouseClicked(evt);
            }
        });
        jButtonChooseCert.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jButtonChooseCertKeyPressed(evt);
            }
        });

        jScrollPane4.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane4.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jScrollPane4.setForeground(new java.awt.Color(255, 255, 255));
        jScrollPane4.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

        // An auto-created row sorter lets header clicks reorder rows, so view row indexes can
        // differ from model indexes; the choose handlers convert them before indexing the key
        // lists. JTable creates a new sorter each time setModel is called.
        jTableChooseCert.setAutoCreateRowSorter(true);
        jTableChooseCert.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jTableChooseCert.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        // Placeholder model only; every setup call swaps it for a new read-only model, so these
        // headers and empty rows are never used for choosing.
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
        // Setup turns column selection off again and switches to single-row selection once it
        // installs its model.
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

        javax.swing.GroupLayout jPanelChooseCertLayout = new javax.swing.GroupLayout(jPanelChooseCert);
        jPanelChooseCert.setLayout(jPanelChooseCertLayout);
        jPanelChooseCertLayout.setHorizontalGroup(
            jPanelChooseCertLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelChooseCertLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonChooseCert, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(273, 273, 273))
            .addComponent(jScrollPane4, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
        );
        jPanelChooseCertLayout.setVerticalGroup(
            jPanelChooseCertLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelChooseCertLayout.createSequentialGroup()
                .addComponent(jScrollPane4, javax.swing.GroupLayout.PREFERRED_SIZE, 192, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(26, 26, 26)
                .addComponent(jButtonChooseCert, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(22, 22, 22))
        );

        jPanelTitle.setBackground(new java.awt.Color(255, 255, 255));
        jPanelTitle.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));

        jtitleFormLogin.setBackground(new java.awt.Color(255, 153, 0));
        jtitleFormLogin.setFont(new java.awt.Font("Arial", 1, 24)); // NOI18N
        jtitleFormLogin.setForeground(new java.awt.Color(89, 97, 100));
        jtitleFormLogin.setText(StringUtil.getText("choose.cert"));

        javax.swing.GroupLayout jPanelTitleLayout = new javax.swing.GroupLayout(jPanelTitle);
        jPanelTitle.setLayout(jPanelTitleLayout);
        jPanelTitleLayout.setHorizontalGroup(
            jPanelTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelTitleLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jtitleFormLogin)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelTitleLayout.setVerticalGroup(
            jPanelTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelTitleLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jtitleFormLogin)
                .addContainerGap(33, Short.MAX_VALUE))
        );

        pnTitleBar1.setBackground(new java.awt.Color(89, 97, 100));

        jLabel17.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        jLabel17.setForeground(new java.awt.Color(255, 255, 255));
        jLabel17.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel17.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/favicon_s.png"))); // NOI18N
        jLabel17.setText("SInvoice");
        jLabel17.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);

        btnMiz1.setBackground(new java.awt.Color(89, 97, 100));
        btnMiz1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/min_w.png"))); // NOI18N
        btnMiz1.setArmedColor(new java.awt.Color(120, 120, 120));
        btnMiz1.setRollOverColor(new java.awt.Color(120, 120, 120));
        btnMiz1.setStoredBackgroundColor(new java.awt.Color(89, 97, 100));
        btnMiz1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnMiz1ActionPerformed(evt);
            }
        });

        btnClo1.setBackground(new java.awt.Color(89, 97, 100));
        btnClo1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/close_w.png"))); // NOI18N
        btnClo1.setArmedColor(new java.awt.Color(120, 120, 120));
        btnClo1.setRollOverColor(new java.awt.Color(120, 120, 120));
        btnClo1.setStoredBackgroundColor(new java.awt.Color(89, 97, 100));
        btnClo1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnClo1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnTitleBar1Layout = new javax.swing.GroupLayout(pnTitleBar1);
        pnTitleBar1.setLayout(pnTitleBar1Layout);
        pnTitleBar1Layout.setHorizontalGroup(
            pnTitleBar1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnTitleBar1Layout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addComponent(jLabel17)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnMiz1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnClo1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
        );
        pnTitleBar1Layout.setVerticalGroup(
            pnTitleBar1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnTitleBar1Layout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addGroup(pnTitleBar1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel17)
                    .addComponent(btnMiz1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnClo1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(1, 1, 1))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanelChooseCert, javax.swing.GroupLayout.DEFAULT_SIZE, 702, Short.MAX_VALUE)
            .addComponent(jPanelTitle, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(pnTitleBar1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(pnTitleBar1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jPanelChooseCert, javax.swing.GroupLayout.PREFERRED_SIZE, 277, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(1, 1, 1))
        );

        // Sizes the frame to the preferred sizes given by the group layouts above, since the frame
        // is not resizable.
        pack();
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * Maps the selected table row to a key and hands it on. The status check reads the view row,
	 * because getValueAt takes view indexes, and only then is the row converted to a model index
	 * for the list lookup. Example: if sorting shows model row 2 at the top, selecting that row
	 * yields view 0, which is converted to 2, so the third key is used.
	 */
	private void jButtonChooseCertMouseClicked(MouseEvent evt) {
        try {
            int indexSelected = this.jTableChooseCert.getSelectedRow();
            // getSelectedRow returns -1 when no row is selected.
            if (indexSelected < 0) {
                showMessageToUser("not.choose.cert.yet", "error");
                return;
            }
            // Column 5 holds the localized status text that setup wrote. A cell equal to the
            // invalid text blocks the choice before any key is looked up.
            if (StringUtil.getText("main.screen.status.invalid").equals(this.jTableChooseCert.getValueAt(indexSelected, 5))) {
                showMessageToUser("message.invalid.cert", "error");
                return;
            }
            indexSelected = this.jTableChooseCert.convertRowIndexToModel(indexSelected);
            DSSPrivateKeyEntry key = Manager.getListSignPrivateKeys().get(indexSelected);
            // With a tax code, the rows were built from the filtered static list, so its index is
            // the one that matches. Otherwise the rows follow Manager's list. Example: if Manager
            // holds keys A, B and C and only C matches the tax code, row 0 must map to C, not to
            // A.
            if (taxCode != null && !taxCode.isEmpty()
                    && listSignPrivateKeys != null && !listSignPrivateKeys.isEmpty()) {
                key = listSignPrivateKeys.get(indexSelected);
            }
            // Only a true result hides the frame; a false result keeps it on screen with the
            // selection unchanged.
            boolean isSucess = UsbTokenBussiness.sendChoosenCertificate(key, taxCode);
            if (isSucess) {
                this.setVisible(false);
            }
        } catch (Exception e) {
            // Any failure is logged, reported to the server as HAVE_ERROR, shown to the user, and
            // the frame is hidden. A failure of the websocket send is only logged, so the user
            // still sees the message.
            logger.error("Have error: ", e);
            try {
                WebsocketHandler.sendMessageToServer("HAVE_ERROR");
            } catch (Exception ex) {
                logger.error("Have error: ", ex);
            }
            showMessageToUser("message.error", "error");
            this.setVisible(false);
        }
    }

    /**
     * Same choose logic as the mouse handler, run only for the Enter key; other keys are ignored.
     */
    private void jButtonChooseCertKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            try {
                int indexSelected = this.jTableChooseCert.getSelectedRow();
                if (indexSelected < 0) {
                    showMessageToUser("not.choose.cert.yet", "error");
                    return;
                }
                if (StringUtil.getText("main.screen.status.invalid").equals(this.jTableChooseCert.getValueAt(indexSelected, 5))) {
                    showMessageToUser("message.invalid.cert", "error");
                    return;
                }
                indexSelected = this.jTableChooseCert.convertRowIndexToModel(indexSelected);
                DSSPrivateKeyEntry key = Manager.getListSignPrivateKeys().get(indexSelected);
                if (taxCode != null && !taxCode.isEmpty()
                        && listSignPrivateKeys != null && !listSignPrivateKeys.isEmpty()) {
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
                showMessageToUser("message.error", "error");
                this.setVisible(false);
            }
        }
    }

    private void jTableChooseCertMouseClicked(MouseEvent evt) {

    }

    private void btnMiz1ActionPerformed(java.awt.event.ActionEvent evt) {
        // The frame has no system title bar, so this button is the way to minimize it.
        this.setState(ICONIFIED);
    }

    private void btnClo1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Fires a WINDOW_CLOSING event instead of disposing the frame directly. The frame's
        // default close operation and any window listeners then decide what closing does, as they
        // would for a native close button.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Fills the table with every key on the token and returns SUCCESS, NO_CERT_IN_USB,
     * NO_INTERNET_CONNECTION_SETUP_TABLE or HAVE_ERROR. While the app session timer runs, the
     * token is not rescanned, and the key list and validity flags cached by the earlier scan are
     * reused. Every error return first requests focus on the table and closes the token through
     * Manager.closeToken.
     */
    public String setupChooseCertificateTable() {
        // Clearing the tax code makes the choose handlers use Manager's full list, which matches
        // the rows built here.
        taxCode = null;
        try {
            if (!Manager.isAppSessionTimerRunning()) {
                String listFileLib = PropertiesUtils.getResource("libraries");
                // The "libraries" property is a ';'-separated list of PKCS#11 file names, each
                // looked up under %windir%\system32, or absolute paths taken as they are.
                String[] pkcs11LibraryNames = listFileLib.split(";");
                // Starts from a fresh list and no token, so nothing from an earlier scan survives
                // if no library works.
                Manager.setListSignPrivateKeys(new ArrayList<DSSPrivateKeyEntry>());
                Manager.setToken(null);
                boolean notHaveCert = true;
                // Tries each library in turn and stops at the first one that yields keys. A
                // missing file, a failure while reading keys, or an empty key list moves on to the
                // next entry. Example: with "a.dll;b.dll" and no a.dll on disk, only b.dll is
                // tried. The token from the last attempt stays set in Manager.
                for (int i = 0; i < pkcs11LibraryNames.length; i++) {
                    String pkcs11LibraryFileName = new File(pkcs11LibraryNames[i]).isAbsolute() ? pkcs11LibraryNames[i]
                            : System.getenv("windir") + "\\system32\\" + pkcs11LibraryNames[i];
                    File pkcs11LibraryFile = new File(pkcs11LibraryFileName);
                    if (!pkcs11LibraryFile.exists()) {
                        continue;
                    }
                    // The token is built with the password that Manager holds. A failure to log in
                    // or read keys is caught below, and the next library is tried.
                    Manager.setToken(new Pkcs11SignatureToken(pkcs11LibraryFileName, Manager.getUsbTokenPassword().toCharArray()));
                    try {
                        // Clearing drops anything left by a previous library attempt, so the list
                        // holds keys from a single library only.
                        Manager.getListSignPrivateKeys().clear();
                        List<DSSPrivateKeyEntry> keys = Manager.getToken().getKeys();
                        Manager.getListSignPrivateKeys().addAll(keys);
                        if (Manager.getListSignPrivateKeys().isEmpty()) {
                            continue;
                        }
                        notHaveCert = false;
                        break;
                    } catch (Exception ex) {
                        logger.info("File: can''t login to get keys " + pkcs11LibraryFileName);
                        logger.error("Exception", ex);
                    }
                }
                // notHaveCert stays true unless some library produced at least one key; in that
                // case the token is closed and the caller learns that there is no certificate.
                if (notHaveCert || Manager.getListSignPrivateKeys() == null || Manager.getListSignPrivateKeys().isEmpty()) {
                    focusToComponent(jTableChooseCert);
                    Manager.closeToken();
                    return "NO_CERT_IN_USB";
                }
            }

            // i counts the keys processed so far. Before the increment it is the model row of the
            // current entry; after it, it is the 1-based number shown in the first column.
            // numberSelect is the row to preselect, or -1 for none.
            int i = 0;
            int numberSelect = -1;
            // A new read-only model replaces the placeholder. It is installed only after the loop,
            // so an early return leaves the previous table content on screen.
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
            // Each key adds exactly one row, valid or not, in list order. This keeps the row index
            // equal to the index in Manager's list, which the choose handlers rely on.
            for (DSSPrivateKeyEntry entry : Manager.getListSignPrivateKeys()) {
                // The configured default serial is compared with the certificate serial as
                // uppercase hexadecimal. Example: serial 255 gives FF, so a configured "ff " also
                // matches after toUpperCase and trim. If several keys match, the last one wins.
                if (Manager.getConfigObject() != null
                        && !StringUtil.isNullOrEmpty(Manager.getDefaultCertSerial())) {
                    String serialUpper = Manager.getDefaultCertSerial().toUpperCase().trim();
                    String entrySerial = entry.getCertificate().getSerialNumber().toString(16).toUpperCase();
                    if (serialUpper != null && !"".equals(serialUpper) && serialUpper.equals(entrySerial)) {
                        numberSelect = i;
                    }
                }
                logger.info("=====> entry.getCertificate().getSerialNumber():" + entry.getCertificate().getSerialNumber().toString(16).toUpperCase());
                i++;
                //Kiem tra cer thoi gian
                Date today = new Date();
                Date noBeforeDate = entry.getCertificate().getNotBefore();
                Date noAfterDate = entry.getCertificate().getNotAfter();
                logger.info("=====> Enterprise : " + entry.getCertificate().getSubjectShortName());
                // Both bounds are strict, so at exactly notBefore or notAfter the certificate
                // counts as out of date. Out-of-date certificates skip the OCSP query and are
                // shown as invalid.
                boolean isValidDate = today.after(noBeforeDate) && today.before(noAfterDate);
                boolean isValidCert = false;
                if (isValidDate) {
                    //Kiem tra OCSP
                    if (Manager.isAppSessionTimerRunning() && entry.getCertificate().getValid() != null) {
                        isValidCert = entry.getCertificate().getValid();
                    } else {
                        try {
                            isValidCert = CheckOcspOrCrl.checkCertificateOCSP(entry.getCertificate().getCertificate());
                            logger.info("=====> isValidCert " + isValidCert);
                        } catch (ConnectException | SocketTimeoutException ex) {
                            logger.info("Can't connect to server validate certificate");
                            logger.error("Exception", ex);
                            focusToComponent(jTableChooseCert);
                            Manager.closeToken();
                            return "NO_INTERNET_CONNECTION_SETUP_TABLE";
                        } catch (Exception ex) {
                            logger.error("Have error: ", ex);
                            focusToComponent(jTableChooseCert);
                            Manager.closeToken();
                            return "HAVE_ERROR";
                        }
                    }
                }
                // Both branches add a row and store the outcome on the certificate. Later setup
                // calls in the same session read that stored value instead of querying again.
                if (isValidDate && isValidCert) {
                    model.addRow(new Object[]{
                        String.valueOf(i),
                        entry.getCertificate().getSubjectShortName(),
                        entry.getCertificate().getIssuerCN(),
                        DateTimeUtils.convertDateTimeToString(noBeforeDate, "dd/MM/yyyy"),
                        DateTimeUtils.convertDateTimeToString(noAfterDate, "dd/MM/yyyy"),
                        StringUtil.getText("main.screen.status.valid"),});
                    entry.getCertificate().setValid(true);
                    numValidCert ++;
                } else {
                    model.addRow(new Object[]{
                        String.valueOf(i),
                        entry.getCertificate().getSubjectShortName(),
                        entry.getCertificate().getIssuerCN(),
                        DateTimeUtils.convertDateTimeToString(noBeforeDate, "dd/MM/yyyy"),
                        DateTimeUtils.convertDateTimeToString(noAfterDate, "dd/MM/yyyy"),
                        StringUtil.getText("main.screen.status.invalid"),});
                    entry.getCertificate().setValid(false);
                }
            }
            logger.info("=====> Number of valid certificate  in usb-token: " + numValidCert);
            jTableChooseCert.setModel(model);
            jTableChooseCert.setRowHeight(25);
            jTableChooseCert.setVisible(true);
            // Single-row selection matches the choose handlers, which read just one selected row.
            jTableChooseCert.setColumnSelectionAllowed(false);
            jTableChooseCert.setRowSelectionAllowed(true);
            jTableChooseCert.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            CustomedComponentUtil.customTable(this, jTableChooseCert);
            // numberSelect is a model index but is applied as a view index. The two coincide here
            // because the sorter that setModel has just created starts unsorted.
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

    /**
     * Runs the same token scan and checks as the no-argument setup, but lists only keys whose
     * subject names the given tax code, and stores those keys in row order in the static list.
     * Besides the other statuses, it returns NO_CERTIFICATE_WITH_TAX when no key matches. A null
     * taxCode never matches, so it always ends with that status.
     */
    public String setupChooseCertificateTable(String taxCode) {
        // Stored statically so the choose handlers, which run later on UI events, know to map rows
        // through the filtered list.
        ChooseCertificateTableFrame.taxCode = taxCode;
        try {
            if (!Manager.isAppSessionTimerRunning()) {
                String listFileLib = PropertiesUtils.getResource("libraries");
                String[] pkcs11LibraryNames = listFileLib.split(";");
                Manager.setListSignPrivateKeys(new ArrayList<DSSPrivateKeyEntry>());
                Manager.setToken(null);
                boolean notHaveCert = true;
                for (int i = 0; i < pkcs11LibraryNames.length; i++) {
                    String pkcs11LibraryFileName = new File(pkcs11LibraryNames[i]).isAbsolute() ? pkcs11LibraryNames[i]
                            : System.getenv("windir") + "\\system32\\" + pkcs11LibraryNames[i];
                    File pkcs11LibraryFile = new File(pkcs11LibraryFileName);
                    if (!pkcs11LibraryFile.exists()) {
                        continue;
                    }
                    Manager.setToken(new Pkcs11SignatureToken(pkcs11LibraryFileName, Manager.getUsbTokenPassword().toCharArray()));
                    try {
                        Manager.getListSignPrivateKeys().clear();
                        List<DSSPrivateKeyEntry> keys = Manager.getToken().getKeys();
                        Manager.getListSignPrivateKeys().addAll(keys);
                        if (Manager.getListSignPrivateKeys().isEmpty()) {
                            continue;
                        }
                        notHaveCert = false;
                        break;
                    } catch (Exception ex) {
                        logger.info("File: can''t login to get keys " + pkcs11LibraryFileName);
                        logger.error("Exception", ex);
                    }
                }
                if (notHaveCert || Manager.getListSignPrivateKeys() == null || Manager.getListSignPrivateKeys().isEmpty()) {
                    focusToComponent(jTableChooseCert);
                    Manager.closeToken();
                    return "NO_CERT_IN_USB";
                }
            }
            // Rebuilt on every call so its indexes line up with the rows of this table only.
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
            for (DSSPrivateKeyEntry entry : Manager.getListSignPrivateKeys()) {
                String dn = entry.getCertificate().getSubjectDN().toString();
                // Đổi OID sang dạng UID
                if (dn != null && dn.length() > 0 && dn.contains("OID.0.9.2342.19200300.100.1.1")) {
                    dn = dn.replace("OID.0.9.2342.19200300.100.1.1", "UID");
                }
                // Splitting on commas is plain text splitting, so a comma inside an attribute
                // value also splits that value.
                String[] parts = dn.split(",");
                boolean isExist = false;
                // Example: for the part " UID=MST:0101234567", splitting on ':' gives " UID=MST"
                // and "0101234567", so cerTaxCode is 0101234567. If a part has a further colon,
                // only the text between the first two colons is kept. Parts without the prefix
                // leave cerTaxCode empty, so an empty taxCode matches any such part.
                for (String part : parts) {
                    // Tìm UID=MST:xxxxxxxx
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
                // Keys that do not match are skipped before i is incremented, so i, the row
                // indexes and the static list count matching keys only.
                if (!isExist) {
                    continue;
                }
                // numberSelect takes i before the increment, so it indexes the filtered list and
                // the table, not Manager's list.
                if (Manager.getConfigObject() != null
                        && !StringUtil.isNullOrEmpty(Manager.getDefaultCertSerial())) {
                    String serialUpper = Manager.getDefaultCertSerial().toUpperCase().trim();
                    String entrySerial = entry.getCertificate().getSerialNumber().toString(16).toUpperCase();
                    if (serialUpper != null && !"".equals(serialUpper) && serialUpper.equals(entrySerial)) {
                        numberSelect = i;
                    }
                }
                // Đập vào list
                listSignPrivateKeys.add(entry);
                logger.info("=====> entry.getCertificate().getSerialNumber():" + entry.getCertificate().getSerialNumber().toString(16).toUpperCase());
                i++;
                //Kiem tra cer thoi gian
                Date today = new Date();
                Date noBeforeDate = entry.getCertificate().getNotBefore();
                Date noAfterDate = entry.getCertificate().getNotAfter();
                logger.info("=====> Enterprise : " + entry.getCertificate().getSubjectShortName());
                boolean isValidDate = today.after(noBeforeDate) && today.before(noAfterDate);
                boolean isValidCert = false;
                if (isValidDate) {
                    //Kiem tra OCSP
                    if (Manager.isAppSessionTimerRunning() && entry.getCertificate().getValid() != null) {
                        isValidCert = entry.getCertificate().getValid();
                    } else {
                        try {
                            isValidCert = CheckOcspOrCrl.checkCertificateOCSP(entry.getCertificate().getCertificate());
                            logger.info("=====> isValidCert " + isValidCert);
                        } catch (ConnectException| SocketTimeoutException ex) {
                            logger.info("Can't connect to server validate certificate");
                            logger.error("Exception", ex);
                            focusToComponent(jTableChooseCert);
                            Manager.closeToken();
                            return "NO_INTERNET_CONNECTION_SETUP_TABLE";
                        } catch (Exception ex) {
                            logger.error("Have error: ", ex);
                            focusToComponent(jTableChooseCert);
                            Manager.closeToken();
                            return "HAVE_ERROR"; 
                        }
                    }
                }
                if (isValidDate && isValidCert) {
                    model.addRow(new Object[]{
                        String.valueOf(i),
                        entry.getCertificate().getSubjectShortName(),
                        entry.getCertificate().getIssuerCN(),
                        DateTimeUtils.convertDateTimeToString(noBeforeDate, "dd/MM/yyyy"),
                        DateTimeUtils.convertDateTimeToString(noAfterDate, "dd/MM/yyyy"),
                        StringUtil.getText("main.screen.status.valid"),});
                    entry.getCertificate().setValid(true);
                    numValidCert ++;
                } else {
                    model.addRow(new Object[]{
                        String.valueOf(i),
                        entry.getCertificate().getSubjectShortName(),
                        entry.getCertificate().getIssuerCN(),
                        DateTimeUtils.convertDateTimeToString(noBeforeDate, "dd/MM/yyyy"),
                        DateTimeUtils.convertDateTimeToString(noAfterDate, "dd/MM/yyyy"),
                        StringUtil.getText("main.screen.status.invalid"),});
                    entry.getCertificate().setValid(false);
                }
            }
            // i stays 0 only when no key matched. This return skips installing the model and,
            // unlike the other failure returns, leaves the token open.
            if (i == 0) {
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

    /**
     * A null or empty name gives an empty icon; otherwise the image is loaded from the Images
     * folder on the classpath.
     */
    private ImageIcon getImageIcon(String name) {
        if (StringUtil.isNullOrEmpty(name)) {
            return new ImageIcon();
        }
        return new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/Images/" + name)));
    }

    /**
     * Delegates to the shared helper with this frame as parent. Callers in this class pass a
     * message key such as "message.error" and the type "error".
     */
    public void showMessageToUser(String message, String type) {
        CustomedComponentUtil.showMessageToUser(this, message, type);
    }

    public void appearOnTop() {
        // Restores the frame if minimized. Turning always-on-top on and then off raises it above
        // other windows once without keeping it pinned there.
        this.setState(JFrame.NORMAL);
        this.setAlwaysOnTop(true);
        this.setAlwaysOnTop(false);
    }

    public boolean isSigning() {
        // Reads the signing flag held in Manager; this frame never changes it.
        return Manager.isIsSigning();
    }

    private void focusToComponent(Component component) {
        // Used on every failure return of the setup calls, so keyboard focus lands on the table
        // when the caller shows the frame.
        component.requestFocus();
    }

    public void refresh() {
        // Re-reads the localized texts of the button and title, for example after a language
        // change, then lets CustomedComponentUtil update the table.
        jButtonChooseCert.setText(StringUtil.getText("main.screen.choose"));
        jtitleFormLogin.setText(StringUtil.getText("choose.cert"));
        CustomedComponentUtil.updateTable(jTableChooseCert);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private RoundedCornerJButton btnClo1;
    private RoundedCornerJButton btnMiz1;
    private RoundedCornerJButton jButtonChooseCert;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JPanel jPanelChooseCert;
    private javax.swing.JPanel jPanelTitle;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JTable jTableChooseCert;
    private javax.swing.JLabel jtitleFormLogin;
    private javax.swing.JPanel pnTitleBar1;
    // End of variables declaration//GEN-END:variables

    private int x;
    /**
     * Pointer offset inside the title bar at the last press, written by the press listener in
     * initMoving and read by its drag listener.
     */
    private int y;
}
