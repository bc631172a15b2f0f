package eu.europa.esig.dss.token.view;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javafx.embed.swing.JFXPanel;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import viettel.custom.swing.RoundedCornerJButton;
import viettel.custom.swing.RoundedCornerJTextField;

/**
 * A fixed-size, borderless frame that draws its own title bar. It holds a header, a file-path row,
 * a JavaFX panel inside a scroll pane, and a row of action buttons.
 */
public class ViewInvoiceFrame extends JFrame {

    private RoundedCornerJButton btnClo;
    private RoundedCornerJButton btnMiz;
    private RoundedCornerJButton jButtonChooseFile;
    private RoundedCornerJButton jButtonPrintInvoice;
    private RoundedCornerJButton jButtonViewCertificate;
    private RoundedCornerJButton jButtonViewCertificateBuyer;
    private JFXPanel jFXPanelShowInvoice;
    private JFileChooser jInvoiceFileChooser;
    private RoundedCornerJTextField jInvoicePathTextFeld;
    private JLabel jLabel1;
    private JLabel jLabel16;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JScrollPane jPaneShowInvoice;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel pnTitleBar;

    /**
     * Creates every component anew and wires its layout and listeners, ending with pack(). Each
     * call replaces all the fields.
     */
    private void initComponents() {

        // The chooser is not added to any layout below; it is only held in a field.
        jInvoiceFileChooser = new JFileChooser();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        jPanel2 = new JPanel();
        jInvoicePathTextFeld = new RoundedCornerJTextField();
        jButtonChooseFile = new RoundedCornerJButton();
        jLabel1 = new JLabel();
        jPanel3 = new JPanel();
        jButtonPrintInvoice = new RoundedCornerJButton();
        jButtonViewCertificate = new RoundedCornerJButton();
        jButtonViewCertificateBuyer = new RoundedCornerJButton();
        jPaneShowInvoice = new JScrollPane();
        // Constructing a JFXPanel starts the JavaFX runtime, so JavaFX must be available on the
        // classpath before this frame is created.
        jFXPanelShowInvoice = new JFXPanel();
        pnTitleBar = new JPanel();
        jLabel16 = new JLabel();
        btnMiz = new RoundedCornerJButton();
        btnClo = new RoundedCornerJButton();

        // The window-manager close request is ignored here. Since the frame is undecorated there
        // is no native close box, so btnClo in the custom title bar is the close control.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setBackground(new Color(255, 255, 255));
        // Must run before pack() below: pack makes the frame displayable, and Frame.setUndecorated
        // throws IllegalComponentStateException on a displayable frame.
        setUndecorated(true);
        setResizable(false);

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));

        jLabel2.setIcon(getImageIcon("Logo.png"));

        // Style 1 is Font.BOLD and style 0 is Font.PLAIN.
        jLabel3.setFont(new Font("Arial", 1, 40)); 
        jLabel3.setForeground(new Color(89, 97, 100));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        // Unicode escapes keep this source file ASCII-only, so its encoding cannot change the
        // displayed text.
        jLabel3.setText("Xem h\u00f3a \u0111\u01a1n");

        jLabel5.setFont(new Font("Arial", 1, 24)); 
        jLabel5.setForeground(new Color(255, 255, 255));
        jLabel5.setIcon(getImageIcon("viettel-right-icon.png")); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The logo sits at the left, then a fixed 129 px gap and the 300 px title. The flexible
        // gap pushes jLabel5 against the right edge.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel2)
                .addGap(129, 129, 129)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel5)
                .addContainerGap())
        );
        // The title takes at least 54 px of height. The logo and right icon keep their own heights
        // and sit at the top.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel5))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));

        jInvoicePathTextFeld.setArcHeight(10);
        jInvoicePathTextFeld.setArcWidth(10);
        jInvoicePathTextFeld.setFocusColor(new Color(89, 97, 100));
        jInvoicePathTextFeld.setFont(new Font("Arial", 0, 12));
        jInvoicePathTextFeld.setThickness(2);
        jInvoicePathTextFeld.setUnfocusColor(new Color(153, 153, 153));

        jButtonChooseFile.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonChooseFile.setBackground(new Color(238, 0, 51));
        jButtonChooseFile.setBorder(null);
        jButtonChooseFile.setForeground(new Color(255, 255, 255));
        jButtonChooseFile.setText(StringUtil.getText("main.screen.open.file"));
        jButtonChooseFile.setArcHeight(10);
        jButtonChooseFile.setArcWidth(10);
        jButtonChooseFile.setArmedColor(new Color(224, 0, 51));
        jButtonChooseFile.setFocusPainted(false);
        jButtonChooseFile.setFont(new Font("Arial", 1, 12));
        jButtonChooseFile.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonChooseFile.setIconTextGap(10);
        jButtonChooseFile.setRollOverColor(new Color(224, 0, 51));
        // Kept equal to the background set above, as on every other button of this style.
        jButtonChooseFile.setStoredBackgroundColor(new Color(238, 0, 51));
        // mouseClicked fires only when press and release happen at the same point, and never on
        // keyboard activation. Keyboard use therefore depends on the key listener registered next,
        // not on an ActionListener.
        jButtonChooseFile.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jButtonChooseFileMouseClicked(evt);
            }

            
        });
        // Receives every key press while the button has focus, not just activation keys.
        jButtonChooseFile.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                jButtonChooseFileKeyPressed(evt);
            }
        });

        jLabel1.setFont(new Font("Arial", 0, 14));
        jLabel1.setText(StringUtil.getText("invoice.file.path"));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The fixed widths are 20 + 105 + 38 + 599 + 125 + 26 = 913 px. The flexible gap before
        // the button is the only part that grows, which keeps the button right-aligned with a 26
        // px margin.
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .addGap(38, 38, 38)
                .addComponent(jInvoicePathTextFeld, GroupLayout.PREFERRED_SIZE, 599, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonChooseFile, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addGap(26, 26, 26))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jInvoicePathTextFeld, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonChooseFile, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addContainerGap())
        );

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));

        jButtonPrintInvoice.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonPrintInvoice.setBackground(new Color(238, 0, 51));
        jButtonPrintInvoice.setBorder(null);
        jButtonPrintInvoice.setForeground(new Color(255, 255, 255));
        jButtonPrintInvoice.setText(StringUtil.getText("print"));
        jButtonPrintInvoice.setArcHeight(10);
        jButtonPrintInvoice.setArcWidth(10);
        jButtonPrintInvoice.setArmedColor(new Color(224, 0, 51));
        jButtonPrintInvoice.setFocusPainted(false);
        jButtonPrintInvoice.setFont(new Font("Arial", 1, 12));
        jButtonPrintInvoice.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonPrintInvoice.setIconTextGap(10);
        jButtonPrintInvoice.setRollOverColor(new Color(224, 0, 51));
        jButtonPrintInvoice.setStoredBackgroundColor(new Color(238, 0, 51));
        jButtonPrintInvoice.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jButtonPrintInvoiceMouseClicked(evt);
            }

           
        });
        jButtonPrintInvoice.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                jButtonPrintInvoiceKeyPressed(evt);
            }
        });

        jButtonViewCertificate.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonViewCertificate.setBackground(new Color(238, 0, 51));
        jButtonViewCertificate.setBorder(null);
        jButtonViewCertificate.setForeground(new Color(255, 255, 255));
        jButtonViewCertificate.setText(StringUtil.getText("view.cert"));
        jButtonViewCertificate.setArcHeight(10);
        jButtonViewCertificate.setArcWidth(10);
        jButtonViewCertificate.setArmedColor(new Color(224, 0, 51));
        jButtonViewCertificate.setFocusPainted(false);
        jButtonViewCertificate.setFont(new Font("Arial", 1, 12));
        jButtonViewCertificate.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonViewCertificate.setIconTextGap(10);
        jButtonViewCertificate.setRollOverColor(new Color(224, 0, 51));
        jButtonViewCertificate.setStoredBackgroundColor(new Color(238, 0, 51));
        jButtonViewCertificate.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jButtonViewCertificateMouseClicked(evt);
            }

         
        });
        jButtonViewCertificate.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                jButtonViewCertificateKeyPressed(evt);
            }
        });

        jButtonViewCertificateBuyer.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonViewCertificateBuyer.setBackground(new Color(238, 0, 51));
        jButtonViewCertificateBuyer.setBorder(null);
        jButtonViewCertificateBuyer.setForeground(new Color(255, 255, 255));
        jButtonViewCertificateBuyer.setText(StringUtil.getText("view.cert.buyer"));
        jButtonViewCertificateBuyer.setArcHeight(10);
        jButtonViewCertificateBuyer.setArcWidth(10);
        jButtonViewCertificateBuyer.setArmedColor(new Color(224, 0, 51));
        jButtonViewCertificateBuyer.setFocusPainted(false);
        jButtonViewCertificateBuyer.setFont(new Font("Arial", 1, 12));
        jButtonViewCertificateBuyer.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonViewCertificateBuyer.setIconTextGap(10);
        jButtonViewCertificateBuyer.setRollOverColor(new Color(224, 0, 51));
        jButtonViewCertificateBuyer.setStoredBackgroundColor(new Color(238, 0, 51));
        jButtonViewCertificateBuyer.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jButtonViewCertificateBuyerMouseClicked(evt);
            }

            
        });
        jButtonViewCertificateBuyer.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                jButtonViewCertificateBuyerKeyPressed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // The fixed 294 px leading gap sets where the button group starts. The trailing container
        // gap is flexible, so any extra width goes to the right of the buttons.
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(294, 294, 294)
                .addComponent(jButtonPrintInvoice, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonViewCertificate, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonViewCertificateBuyer, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonPrintInvoice, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonViewCertificate, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonViewCertificateBuyer, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPaneShowInvoice.setBackground(new Color(204, 255, 255));
        jPaneShowInvoice.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
        jPaneShowInvoice.setForeground(new Color(204, 255, 255));
        // The JFXPanel is the scroll pane's view, so content larger than the viewport scrolls
        // inside jPaneShowInvoice.
        jPaneShowInvoice.setViewportView(jFXPanelShowInvoice);

        pnTitleBar.setBackground(new Color(89, 97, 100));

        jLabel16.setFont(new Font("Arial", 1, 14));
        jLabel16.setForeground(new Color(255, 255, 255));
        jLabel16.setHorizontalAlignment(SwingConstants.CENTER);
        // getResource returns null if the image is not on the classpath, and new ImageIcon(null
        // URL) then throws NullPointerException, so the frame cannot be built without these
        // images.
        jLabel16.setIcon(new ImageIcon(getClass().getResource("/Images/favicon_s.png")));
        jLabel16.setText("SInvoice");
        jLabel16.setVerticalAlignment(SwingConstants.BOTTOM);

        btnMiz.setBackground(new Color(89, 97, 100));
        btnMiz.setIcon(new ImageIcon(getClass().getResource("/Images/min_w.png")));
        btnMiz.setArmedColor(new Color(120, 120, 120));
        btnMiz.setRollOverColor(new Color(120, 120, 120));
        btnMiz.setStoredBackgroundColor(new Color(89, 97, 100));
        // Unlike the content buttons, the title-bar buttons use ActionListener, which fires for
        // both mouse and keyboard activation.
        btnMiz.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnMizActionPerformed(evt);
            }
        });

        btnClo.setBackground(new Color(89, 97, 100));
        btnClo.setIcon(new ImageIcon(getClass().getResource("/Images/close_w.png")));
        btnClo.setArmedColor(new Color(120, 120, 120));
        btnClo.setRollOverColor(new Color(120, 120, 120));
        btnClo.setStoredBackgroundColor(new Color(89, 97, 100));
        btnClo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCloActionPerformed(evt);
            }
        });

        GroupLayout pnTitleBarLayout = new GroupLayout(pnTitleBar);
        pnTitleBar.setLayout(pnTitleBarLayout);
        pnTitleBarLayout.setHorizontalGroup(pnTitleBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnTitleBarLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addComponent(jLabel16)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnMiz, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnClo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
        );
        // The 3 px top gap and 1 px bottom gap set the title bar's height around its tallest item.
        pnTitleBarLayout.setVerticalGroup(pnTitleBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnTitleBarLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addGroup(pnTitleBarLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel16)
                    .addComponent(btnMiz, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnClo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(1, 1, 1))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPaneShowInvoice)
            .addComponent(pnTitleBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Stacks the rows top to bottom: title bar, header, path row, invoice pane, button row.
        // Every row except jPaneShowInvoice is pinned to its preferred height, so only the invoice
        // pane (preferred 489 px) takes extra height. The zero gaps make the first three rows
        // touch, and the 1 px gaps leave a thin line between the bordered panels.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(pnTitleBar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(1, 1, 1)
                .addComponent(jPaneShowInvoice, GroupLayout.DEFAULT_SIZE, 489, Short.MAX_VALUE)
                .addGap(1, 1, 1)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(1, 1, 1))
        );

        // Sizes the frame from the preferred sizes set above. Because the frame is not resizable,
        // this packed size is final; the jPanel2 row is the widest fixed row, at 913 px plus a
        // related gap and its border.
        pack();


    }
}
