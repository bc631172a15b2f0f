/*
 * A modal Swing dialog that lists certificates in a table with one checkbox column, shows the
 * details of the highlighted row, and reports whether the user confirmed a choice. The constructor
 * runs a fixed sequence: initComponents builds the widgets with a placeholder model, setTableModel
 * swaps in the real model with its listeners and localized headers, fillCertTable adds one row per
 * entry, and showCertInfo(0) fills the details panel. The caller's list is shared by reference, so
 * row i always stands for list element i. showDialog blocks until OK or Cancel hides the dialog
 * and then returns the result; after OK, each checked entry carries setSelected(true).
 */
package pl.com.dorlalor.provider.gui.impl;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.type.ReturnValue;
import pl.com.dorlalor.utils.ChangeFontUtils;
import pl.com.dorlalor.utils.ComponentUtils;
import pl.com.dorlalor.utils.KeyUsageUtils;
import pl.com.dorlalor.utils.StringUtils;

public class CertificateSelectDialog extends JDialog
{
    private static final Logger log = LoggerFactory.getLogger(CertificateSelectDialog.class);

    /**
     * When true, the table model clears every other checkbox whenever any checkbox changes, so at
     * most one entry can be checked.
     */
    private boolean m_singleSelect;
    /**
     * Starts as RET_CANCEL and becomes RET_OK only in okButtonActionPerformed, so any other way of
     * hiding the dialog reports a cancel.
     */
    private ReturnValue m_retValue;
    /**
     * Held by reference, not copied; selection flags are written back into these same CertEntry
     * objects, and table row order matches list order.
     */
    private List<CertEntry> m_crtList; 
    /**
     * Index of the checkbox column, read by the model, the listeners and the OK handler; it is
     * static, so every instance shares it.
     */
    private static int checkIndex = 0;
    /**
     * Assigned by the list-based constructor before setTableModel reads header titles from it;
     * later read by the OK warning and by the accessibility text.
     */
    static ResourceBundle resourceBundle; 
    Logger logger = LoggerFactory.getLogger(CertificateSelectDialog.class);

    /**
     * crtList must hold at least one entry, because showCertInfo(0) calls get(0) and an empty list
     * makes it throw IndexOutOfBoundsException.
     */
    public CertificateSelectDialog(Window owner, String title, List<CertEntry> crtList, boolean singleSelect)
    {
        super(owner);
        resourceBundle = ResourceBundle.getBundle("Locale.lang");
        m_singleSelect = singleSelect;
        m_retValue = ReturnValue.RET_CANCEL;
        // Must run first, because it creates certificateTable and the column objects that the next
        // two calls configure.
        initComponents();
        // Replaces the model before any rows are added, so fillCertTable fills the single-select
        // model rather than the designer placeholder.
        setTableModel();
        fillCertTable(crtList);
        // Shows the first entry's details even though no table row is highlighted yet.
        showCertInfo(0);
        setTitle(title);
        setAccessibleDescription();
    }
    
    /**
     * Stores the list and adds one row per entry in list order, which is the mapping
     * okButtonActionPerformed relies on when it indexes m_crtList by row.
     */
    private void fillCertTable(List<CertEntry> crtList) {

        m_crtList = crtList;
        DefaultTableModel table = (DefaultTableModel) certificateTable.getModel();
        for (CertEntry crt : m_crtList)
        {
            // Clears any flag left over from an earlier use of the same entries, so only rows
            // checked in this dialog end up selected.
            crt.setSelected(false);
            // Columns are: checkbox (unchecked), subject CN, issuer CN, short valid-to date and
            // serial number; the CN columns fall back to the full DN when no CN part exists.
            table.addRow(new Object[] { false, getCNorfullDN(crt.getSubject()), getCNorfullDN(crt.getIssuer()),
                    crt.getShortValidTotDate(), crt.getSerialNumber() });
        }
        // The details panel follows the highlighted row, which is separate from the checkbox
        // state.
        certificateTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                showCertInfo(certificateTable.getSelectedRow());
            }
        });
        
        certificateTable.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent evt) {
               
            }
        });
    }
    
    private void setTableModel()
    {
        Vector<String> columnNames = new Vector<String>();
        columnNames.add("");
        columnNames.add("");
        columnNames.add("");
        columnNames.add("");
        columnNames.add("");

        // With automatic column creation off, setModel keeps the existing TableColumn objects, so
        // the 20-pixel checkbox column width set in initComponents survives the model swap.
        certificateTable.setAutoCreateColumnsFromModel(false);
        // The five empty column names only give the model its column count; the visible header
        // titles are set on the column model further down.
        certificateTable.setModel(new DefaultTableModel(columnNames, 0)
        {
            Class<?>[] columnTypes = new Class<?>[] { Boolean.class, String.class, String.class, String.class,
                    String.class };
            // Only the checkbox column accepts edits; the text columns are read-only.
            boolean[] columnEditable = new boolean[] { true, false, false, false, false };

            public Class<?> getColumnClass(int columnIndex)
            {
                return columnTypes[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return columnEditable[columnIndex];
            }
            
            // Reentrancy guard: a nested setValueAt arriving while the clearing loop runs, for
            // example from a listener reacting to a fired update, is dropped instead of starting
            // another pass.
            private boolean ImInLoop = false;
            
            // Every checkbox change, whether from the editor, Enter or a mouse press, passes
            // through here. With three rows in single-select mode, setting row 1 to true stores
            // true in row 1 and false in rows 0 and 2; setting a row to false also clears the
            // others, leaving none checked.
            public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                if (columnIndex == checkIndex && m_singleSelect) {
                    if (!ImInLoop) {
                        ImInLoop = true;
                        Boolean bol = (Boolean) aValue;
                        super.setValueAt(aValue, rowIndex, columnIndex);
                        
                        // Goes through super.setValueAt so that these clearing writes do not
                        // re-enter this override.
                        for (int i = 0; i < getRowCount(); i++) {
                            if (i != rowIndex) {
                                super.setValueAt(false, i, columnIndex);
                            }
                        }
                        ImInLoop = false;
                    }
                    } else {
                    // In multi-select mode, and for every non-checkbox column, the value is stored
                    // as given.
                    super.setValueAt(aValue, rowIndex, columnIndex);
                }
            }
        });
        
        // TextTableRenderer reads these colours back from the table, so the highlighted row looks
        // the same in every text column.
        certificateTable.setSelectionBackground(new Color(215, 15, 49));  
        certificateTable.setSelectionForeground(Color.white);
        
        // Column 0 keeps JTable's default Boolean renderer, which draws a checkbox because
        // getColumnClass returns Boolean.class.
        certificateTable.getColumnModel().getColumn(1).setCellRenderer(new TextTableRenderer());
        certificateTable.getColumnModel().getColumn(2).setCellRenderer(new TextTableRenderer());
        certificateTable.getColumnModel().getColumn(3).setCellRenderer(new TextTableRenderer());
        certificateTable.getColumnModel().getColumn(4).setCellRenderer(new TextTableRenderer());

        // Gives keyboard users a way to check rows: Enter toggles the highlighted row and Tab
        // moves focus to the subject text area.
        certificateTable.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e) {
                final JTable table = (JTable)e.getSource();
                int row = table.getSelectedRow();
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Returns without changes when no row is highlighted.
                    if (row == -1) {
                        return;
                    }
                    boolean current = (boolean) (CertificateSelectDialog.this.certificateTable.getModel()
                            .getValueAt(row, checkIndex));
                    // The toggle goes through the model's setValueAt, so single-select clearing
                    // applies here too.
                    CertificateSelectDialog.this.certificateTable.getModel().setValueAt(!current, row, checkIndex);
                    int rows = CertificateSelectDialog.this.certificateTable.getModel().getRowCount();
                    if (rows >= 2)
                    {
                        // Moves the highlight up one row, wrapping to the end: with 3 rows, row 0
                        // gives floorMod(-1, 3) = 2. JTable's own Enter binding runs after key
                        // listeners and moves the highlight down one row, so the two together
                        // leave the highlight on the toggled row.
                        int rowToSelect = Math.floorMod(row - 1, rows);
                        CertificateSelectDialog.this.certificateTable.setRowSelectionInterval(rowToSelect, rowToSelect);
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_TAB)
                {
                    CertificateSelectDialog.this.dnLabel.requestFocus();
                }

            }
        });

        // A press anywhere in a row toggles that row's checkbox, not only a press on the checkbox
        // cell.
        certificateTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                JTable table = (JTable) me.getSource();
                Point p = me.getPoint();
                int row = table.rowAtPoint(p);
                boolean current = (boolean) (CertificateSelectDialog.this.certificateTable.getModel()
                        .getValueAt(row, checkIndex));
                CertificateSelectDialog.this.certificateTable.getModel().setValueAt(!current, row, checkIndex);
            }

        });

        JTableHeader th = certificateTable.getTableHeader();
        
        TableColumnModel tcm = th.getColumnModel();
        // The first title is empty because column 0 holds only the checkbox; the last title reuses
        // a key from another dialog's bundle entries.
        String[] titles = new String[] { "",
                resourceBundle.getString("CertificateSelectDialog.labelSubject.text"),
                resourceBundle.getString("CertificateSelectDialog.labelIssuer.text"),
                resourceBundle.getString("CertificateSelectDialog.labelValidity.text"),
                resourceBundle.getString("ChooseDeviceDialog.labelSN.text")
                };
        
        ChangeFontUtils.scaleWindowFontsToSpecificSize(this, true, true);
        
        // Headers are set on the existing columns, one title per column in order, and repainted so
        // the new text shows at once.
        for (int i = 0; i < titles.length; i++)
        {
            TableColumn tc = tcm.getColumn(i);
            tc.setHeaderValue(titles[i]);
        }
        th.repaint();
    }

    
    /**
     * i must be a valid index into m_crtList. Fills the serial number, the subject and issuer DNs
     * wrapped at 90 characters, the validity range as "from - to", and the key-usage line.
     */
    private void showCertInfo(int i) {
        snLabel.setText(m_crtList.get(i).getSerialNumber());
        dnLabel.setText(splitDnLines(m_crtList.get(i).getSubject(), 90));
        // Resets the caret so the scroll pane shows the start of a long DN rather than wherever
        // the caret was left.
        dnLabel.setCaretPosition(0);
        issuerDNLabel.setText(splitDnLines(m_crtList.get(i).getIssuer(), 90));
        issuerDNLabel.setCaretPosition(0);
        dateLabel.setText(m_crtList.get(i).getShortValidityFrom() + " - " + m_crtList.get(i).getShortValidTotDate());

        List<KeyUsageUtils.KeyUsage> usages = KeyUsageUtils.getKeyUsageString(m_crtList.get(i).getCert());
        String extendedKeyUsageTxt = KeyUsageUtils.getExtendedKeyUsageDescription(m_crtList.get(i).getCert());
        // The separator is added only when extended usages exist: key usages "A" with extended "B"
        // give "A, B", while an empty extended text gives just "A".
        if (extendedKeyUsageTxt.length() > 0) {
            extendedKeyUsageTxt = ", " + extendedKeyUsageTxt;
        }

        usageLabel.setText(KeyUsageUtils.getKeyUsageDescription(usages) + extendedKeyUsageTxt);
    }
    
    /**
     * Rejoins the ", "-separated DN parts and starts a new line whenever the current line's part
     * lengths plus the next part would exceed lineSize; separators are not counted. With lineSize
     * 10, "CN=Test, O=Org, C=PL" has parts of length 8, 5 and 4: 8 starts the line, 8+5=13 breaks,
     * and 5+4=9 fits, giving "CN=Test\nO=Org, C=PL". A part longer than lineSize still stays whole
     * on its own line.
     */
    private String splitDnLines(String dn, int lineSize) {
        
        String[] dnLines = dn.split(", ");
        String out = "";
        int lineLen = 0;
        for (String dnLine : dnLines) {
            int tt = lineLen + dnLine.length();
            // The first part is never preceded by a break, and a break replaces the ", " separator
            // rather than following it.
            if (!out.isEmpty() && lineLen + dnLine.length() > lineSize) {
                out = out + "\n";
                lineLen = 0;
            } else if (!out.isEmpty()) {
                out = out + ", ";
            }

            out = out + dnLine;
            lineLen += dnLine.length();
        }
        return out;
    }
    
    /**
     * Returns the text after the first three characters of the first part containing "CN=", so
     * "CN=Root CA, O=X" gives "Root CA"; when no part contains it, the whole DN is returned.
     */
    private String getCNorfullDN(String dn) {
        
        String[] dnLines = dn.split(", ");
        for (String dnLine : dnLines) {
            if (dnLine.contains("CN=")) {
                return dnLine.substring(3);
            }
        }
        return dn;
    }

    /**
     * Builds only the designer layout and disposes on close; the table keeps the placeholder model
     * from initComponents, and no certificate list or header titles are set.
     */
    public CertificateSelectDialog(Dialog owner)
    {
        super(owner);
        initComponents();
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        m_retValue = ReturnValue.RET_CANCEL;
    }

    /**
     * Because the dialog is modal, setVisible(true) blocks until OK or Cancel hides it, so the
     * value returned is the user's final choice.
     */
    public ReturnValue showDialog()
    {
        
        setAlwaysOnTop(true);
        setModal(true);
        setVisible(true);
        setFocusable(true);
        return m_retValue;
    }

    /**
     * Marks each checked row's entry as selected, relying on rows being in list order. If nothing
     * is checked, a warning is shown and the dialog stays open with m_retValue unchanged.
     */
    private void okButtonActionPerformed(ActionEvent e)
    {
        final DefaultTableModel table = (DefaultTableModel) certificateTable.getModel();
        Boolean wasSelect = false;
        for (int i=0; i < m_crtList.size(); i++) {
            if ((boolean) (certificateTable.getModel().getValueAt(i, checkIndex))) {
                m_crtList.get(i).setSelected(true);
                wasSelect = true;
            }
        }
        // Entries are only ever set to true here; unchecked entries stay false because
        // fillCertTable cleared them all.
        if (!wasSelect) {
            JOptionPane.showMessageDialog(this,
                    ComponentUtils.wrapTextToMainWindowWidth(resourceBundle.getString("CertificateSelectDialog.NoSelectCert.Msg")),
                    resourceBundle.getString("CertificateSelectDialog.NoSelectCrt.Title"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        m_retValue = ReturnValue.RET_OK;
        setFocusable(false);
        // Hiding the dialog releases the blocked setVisible call in showDialog, which then returns
        // RET_OK.
        setVisible(false);
    }

    /**
     * Hides the dialog with RET_CANCEL; no entry has been marked, since only the OK path sets
     * flags.
     */
    private void cancelButtonActionPerformed(ActionEvent e)
    {
        m_retValue = ReturnValue.RET_CANCEL;
        setVisible(false);
    }

    /**
     * Builds the widget tree: a titled list panel holding the table above a details panel, then a
     * button bar with a logo, OK and Cancel. The table model created here is a placeholder that
     * setTableModel replaces, while its column widths are kept. The dialog is packed and centred
     * on its owner.
     */
    @SuppressWarnings("all")
    private void initComponents() {
        ResourceBundle bundle = ResourceBundle.getBundle("Locale.lang");
        //JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        dialogPane = new JPanel();
        CertListPanel = new JPanel();
        scrollPane1 = new JScrollPane();
        certificateTable = new JTable();
        certDetailsPanel = new JPanel();
        labelCrtSerialNumber = new JLabel();
        snLabel = new JLabel();
        separator1 = new JSeparator();
        labelSubject = new JLabel();
        scrollPane2 = new JScrollPane();
        dnLabel = new JTextArea();
        panel2 = new JPanel();
        separator2 = new JSeparator();
        labelIssuer = new JLabel();
        scrollPane3 = new JScrollPane();
        issuerDNLabel = new JTextArea();
        panel3 = new JPanel();
        separator3 = new JSeparator();
        labelValidity = new JLabel();
        dateLabel = new JLabel();
        separator4 = new JSeparator();
        labelKeyUsage = new JLabel();
        usageLabel = new JLabel();
        buttonBar = new JPanel();
        label1 = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();

        //======== this ========
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // This minimum size applies to the dialog window, not to the table or the details panel.
        setMinimumSize(new Dimension(200, 100));
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBackground(Color.white);
            dialogPane.setFocusCycleRoot(true);
            dialogPane.setLayout(new FormLayout(
                "472dlu:grow",
                "fill:default:grow, $lgap, bottom:42dlu"));

            //======== CertListPanel ========
            {
                CertListPanel.setBackground(Color.white);
                CertListPanel.setBorder(new TitledBorder(null, bundle.getString("CertificateSelectDialog.CertListPanel.border"),
                    TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION,
                    new Font("Tahoma", Font.BOLD, 13), new Color(215, 15, 49)));
                CertListPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                CertListPanel.setLayout(new FormLayout(
                    "198dlu, $lcgap, right:249dlu:grow",
                    "fill:96dlu:grow, fill:default:grow"));

                //======== scrollPane1 ========
                {
                    scrollPane1.setBackground(Color.white);
                    scrollPane1.setOpaque(false);

                    //---- certificateTable ----
                    certificateTable.setModel(new DefaultTableModel(
                        new Object[][] {
                        },
                        new String[] {
                            "c1", "c2", "c3", "c4", "c5"
                        }
                    ) {
                        Class<?>[] columnTypes = new Class<?>[] {
                            Boolean.class, String.class, String.class, String.class, String.class
                        };
                        boolean[] columnEditable = new boolean[] {
                            false, true, true, true, true
                        };
                        @Override
                        public Class<?> getColumnClass(int columnIndex) {
                            return columnTypes[columnIndex];
                        }
                        @Override
                        public boolean isCellEditable(int rowIndex, int columnIndex) {
                            return columnEditable[columnIndex];
                        }
                    });
                    {
                        TableColumnModel cm = certificateTable.getColumnModel();
                        // Fixes the checkbox column at 20 pixels, so it cannot be resized and the
                        // text columns share the remaining width.
                        cm.getColumn(0).setMinWidth(20);
                        cm.getColumn(0).setMaxWidth(20);
                        cm.getColumn(0).setPreferredWidth(20);
                    }
                    // Only one row can be highlighted at a time; this is independent of how many
                    // checkboxes are ticked.
                    certificateTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    certificateTable.setRowMargin(5);
                    certificateTable.setIntercellSpacing(new Dimension(1, 5));
                    certificateTable.setRowHeight(20);
                    scrollPane1.setViewportView(certificateTable);
                }
                // The table's scroll pane spans all three columns of the first row; the details
                // panel fills the second row below it.
                CertListPanel.add(scrollPane1, new CellConstraints(1, 1, 3, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(5, 7, 5, 5)));

                //======== certDetailsPanel ========
                {
                    certDetailsPanel.setBackground(Color.white);
                    certDetailsPanel.setBorder(new TitledBorder(null, bundle.getString("CertificateSelectDialog.certDetailsPanel.border"),
                        TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION,
                        new Font("Tahoma", Font.BOLD, 13), new Color(215, 15, 49)));
                    certDetailsPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                    certDetailsPanel.setLayout(new FormLayout(
                        "6dlu, $lcgap, default, $lcgap, 290dlu:grow, $lcgap, 8dlu",
                        "2dlu, $lgap, default, $lgap, 4dlu, $lgap, default, $lgap, fill:default:grow(0.1), $lgap, 4dlu, $lgap, default, $lgap, fill:default:grow(0.1), $lgap, 5dlu, $lgap, default, $lgap, 4dlu, $lgap, default"));

                    //---- labelCrtSerialNumber ----
                    labelCrtSerialNumber.setText(bundle.getString("CertificateSelectDialog.labelCrtSerialNumber.text"));
                    labelCrtSerialNumber.setFont(new Font("Tahoma", Font.BOLD, 12));
                    labelCrtSerialNumber.setForeground(new Color(215, 15, 49));
                    certDetailsPanel.add(labelCrtSerialNumber, CC.xy(3, 3));

                    //---- snLabel ----
                    snLabel.setText("<sn>");
                    snLabel.setAutoscrolls(true);
                    snLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
                    certDetailsPanel.add(snLabel, CC.xy(5, 3, CC.RIGHT, CC.DEFAULT));

                    //---- separator1 ----
                    separator1.setForeground(SystemColor.inactiveCaption);
                    certDetailsPanel.add(separator1, CC.xywh(3, 5, 3, 1));

                    //---- labelSubject ----
                    labelSubject.setText(bundle.getString("CertificateSelectDialog.labelSubject.text"));
                    labelSubject.setFont(new Font("Tahoma", Font.BOLD, 12));
                    labelSubject.setForeground(new Color(215, 15, 49));
                    certDetailsPanel.add(labelSubject, CC.xy(3, 7));

                    //======== scrollPane2 ========
                    {
                        scrollPane2.setPreferredSize(new Dimension(364, 46));
                        scrollPane2.setMinimumSize(new Dimension(100, 46));
                        scrollPane2.setFocusTraversalPolicyProvider(true);
                        scrollPane2.setBorder(null);

                        //---- dnLabel ----
                        dnLabel.setText("<dn>");
                        dnLabel.setAutoscrolls(true);
                        dnLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
                        dnLabel.setLineWrap(true);
                        dnLabel.setEditable(false);
                        dnLabel.setMargin(new Insets(0, 5, 0, 0));
                        scrollPane2.setViewportView(dnLabel);
                    }
                    certDetailsPanel.add(scrollPane2, CC.xywh(3, 9, 3, 1));

                    //======== panel2 ========
                    {
                        panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
                    }
                    certDetailsPanel.add(panel2, CC.xy(5, 9, CC.FILL, CC.FILL));

                    //---- separator2 ----
                    separator2.setForeground(SystemColor.inactiveCaption);
                    certDetailsPanel.add(separator2, CC.xywh(3, 11, 3, 1));

                    //---- labelIssuer ----
                    labelIssuer.setText(bundle.getString("CertificateSelectDialog.labelIssuer.text"));
                    labelIssuer.setFont(new Font("Tahoma", Font.BOLD, 12));
                    labelIssuer.setForeground(new Color(215, 15, 49));
                    certDetailsPanel.add(labelIssuer, CC.xy(3, 13));

                    //======== scrollPane3 ========
                    {
                        scrollPane3.setOpaque(false);
                        scrollPane3.setPreferredSize(new Dimension(364, 46));
                        scrollPane3.setBorder(null);

                        //---- issuerDNLabel ----
                        issuerDNLabel.setText("<issuerDN>");
                        issuerDNLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
                        issuerDNLabel.setLineWrap(true);
                        issuerDNLabel.setPreferredSize(new Dimension(364, 40));
                        issuerDNLabel.setEditable(false);
                        issuerDNLabel.setCaretPosition(4);
                        issuerDNLabel.setMargin(new Insets(0, 5, 0, 0));
                        issuerDNLabel.setBorder(null);
                        scrollPane3.setViewportView(issuerDNLabel);
                    }
                    certDetailsPanel.add(scrollPane3, CC.xywh(3, 15, 3, 1));

                    //======== panel3 ========
                    {
                        panel3.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                        panel3.setLayout(new BoxLayout(panel3, BoxLayout.X_AXIS));
                    }
                    certDetailsPanel.add(panel3, CC.xy(5, 15, CC.FILL, CC.FILL));

                    //---- separator3 ----
                    separator3.setForeground(SystemColor.inactiveCaption);
                    certDetailsPanel.add(separator3, CC.xywh(3, 17, 3, 1));

                    //---- labelValidity ----
                    labelValidity.setText(bundle.getString("CertificateSelectDialog.labelValidity.text"));
                    labelValidity.setFont(new Font("Tahoma", Font.BOLD, 12));
                    labelValidity.setForeground(new Color(215, 15, 49));
                    certDetailsPanel.add(labelValidity, CC.xy(3, 19));

                    //---- dateLabel ----
                    dateLabel.setText("<data>");
                    dateLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
                    certDetailsPanel.add(dateLabel, CC.xy(5, 19, CC.RIGHT, CC.DEFAULT));

                    //---- separator4 ----
                    separator4.setForeground(SystemColor.inactiveCaption);
                    certDetailsPanel.add(separator4, CC.xywh(3, 21, 3, 1));

                    //---- labelKeyUsage ----
                    labelKeyUsage.setText(bundle.getString("CertificateSelectDialog.labelKeyUsage.text"));
                    labelKeyUsage.setFont(new Font("Tahoma", Font.BOLD, 12));
                    labelKeyUsage.setForeground(new Color(215, 15, 49));
                    certDetailsPanel.add(labelKeyUsage, CC.xy(3, 23));

                    //---- usageLabel ----
                    usageLabel.setText("<usage>");
                    usageLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
                    certDetailsPanel.add(usageLabel, CC.xy(5, 23, CC.RIGHT, CC.DEFAULT));
                }
                CertListPanel.add(certDetailsPanel, new CellConstraints(1, 2, 3, 1, CellConstraints.FILL, CellConstraints.FILL, new Insets(0, 5, 5, 5)));
            }
            dialogPane.add(CertListPanel, new CellConstraints(1, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL, new Insets(5, 10, 0, 10)));

            //======== buttonBar ========
            {
                buttonBar.setBorder(Borders.createEmptyBorder("5dlu, 0dlu, 0dlu, 0dlu"));
                buttonBar.setBackground(Color.white);
                buttonBar.setLayout(new FormLayout(
                    "2*($lcgap, default), $glue, [57dlu,pref], $lcgap, [55dlu,pref]",
                    "38dlu"));

                //---- label1 ----
                label1.setIcon(new ImageIcon(getClass().getResource("/sc-logo.png")));
                buttonBar.add(label1, new CellConstraints(2, 1, 1, 1, CellConstraints.FILL, CellConstraints.CENTER, new Insets(5, 0, 0, 0)));

                //---- okButton ----
                okButton.setText(bundle.getString("CertificateSelectDialog.okButton.text"));
                // Both buttons call the handlers above, which set m_retValue before hiding the
                // dialog.
                okButton.addActionListener(e -> okButtonActionPerformed(e));
                buttonBar.add(okButton, CC.xy(6, 1));

                //---- cancelButton ----
                cancelButton.setText(bundle.getString("CertificateSelectDialog.cancelButton.text"));
                cancelButton.addActionListener(e -> cancelButtonActionPerformed(e));
                buttonBar.add(cancelButton, CC.xy(8, 1));
            }
            // The button bar spans rows 2 and 3 of the dialog layout, the gap row and the 42dlu
            // bottom row.
            dialogPane.add(buttonBar, new CellConstraints(1, 2, 1, 2, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 10)));
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(getOwner());
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel dialogPane;
    private JPanel CertListPanel;
    private JScrollPane scrollPane1;
    private JTable certificateTable;
    private JPanel certDetailsPanel;
    private JLabel labelCrtSerialNumber;
    private JLabel snLabel;
    private JSeparator separator1;
    private JLabel labelSubject;
    private JScrollPane scrollPane2;
    private JTextArea dnLabel;
    private JPanel panel2;
    private JSeparator separator2;
    private JLabel labelIssuer;
    private JScrollPane scrollPane3;
    private JTextArea issuerDNLabel;
    private JPanel panel3;
    private JSeparator separator3;
    private JLabel labelValidity;
    private JLabel dateLabel;
    private JSeparator separator4;
    private JLabel labelKeyUsage;
    private JLabel usageLabel;
    private JPanel buttonBar;
    private JLabel label1;
    private JButton okButton;
    private JButton cancelButton;
    // JFormDesigner - End of variables declaration  //GEN-END:variables

    class TextTableRenderer extends JTextArea implements TableCellRenderer {
        public TextTableRenderer() {
            setOpaque(true);
            setLineWrap(true);
            setWrapStyleWord(true);

        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

            setText((value == null) ? "" : value.toString());
            // Setting the width to the column width first makes getPreferredSize return the
            // wrapped height at that width.
            setSize(table.getColumnModel().getColumn(column).getWidth(), getPreferredSize().height + 6);
            // Adds 6 pixels of padding, so a preferred height of 16 gives a 22-pixel row. Column 1
            // always resets the row height to its own need, while the other columns only raise it
            // when their text is taller.
            if ((table.getRowHeight(row) < getPreferredSize().height) || column == 1) {
                table.setRowHeight(row, getPreferredSize().height + 6);
            }
            
            // set the font of this renderer only, scaled to the current size level
            setFont(new Font("Tahoma", Font.BOLD,
                    (int) ChangeFontUtils.calculateNewSizeBasedOnCurrentSizeLevel(12)));
            
            return this;
        }
    }
    
    /**
     * Fills the bundle's list-description pattern with the platform-specific focus-switching key
     * hint and the select-key hint, then adds the result to the table's tooltip and accessible
     * description.
     */
    private void setAccessibleDescription() {
        StringUtils.extendTooltipWithAccessibleDescription(certificateTable, MessageFormat
                .format(resourceBundle.getString("Accessibility.tab.certificateSelectionList"), StringUtils.getProperOSVersionResourceBundleString("Accessibility.tab.switchFocus.keyBindings"), resourceBundle.getString("Accessibility.tab.select.keyBindings")));
        
    }

}
