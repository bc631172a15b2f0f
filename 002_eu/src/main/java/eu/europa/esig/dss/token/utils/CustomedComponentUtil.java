/*
 * Gives the screens one way to show localized messages, ask yes/no questions and style certificate
 * tables. Message text and titles come from StringUtil.getText, so callers pass language keys, not
 * text. Every method here works on Swing components and belongs on the event thread.
 */
package eu.europa.esig.dss.token.utils;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Message boxes, confirmations, table style and frame icon shared by the screens.
 */
public class CustomedComponentUtil {

    /**
     * Shows the text of the language key; type "error" shows an error box, any other an information box.
     */
    public static void showMessageToUser(String key, String type) {
        showMessageToUser(null, key, type);
    }

    public static void showMessageToUser(Component parent, String key, String type) {
        // The title is the text of the key error or notification. A null type is not equal to
        // error, so it gives an information box. A null parent centres the box on the screen.
        JOptionPane.showMessageDialog(parent, StringUtil.getText(key), StringUtil.getText("error".equals(type) ? "error" : "notification"),
                "error".equals(type) ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Asks a yes / no question: JOptionPane.YES_OPTION (0) or NO_OPTION (1).
     */
    public static int showOptionToUser(String title, String message) {
        // Closing the dialog without choosing returns JOptionPane.CLOSED_OPTION (-1), so callers
        // should test for YES_OPTION rather than compare against NO_OPTION.
        return JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION);
    }

    /**
     * Certificate table style: one selected row at a time, centred cells, bold header.
     */
    public static void customTable(JFrame frame, JTable table) {
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(28);
        table.getTableHeader().setFont(table.getTableHeader().getFont().deriveFont(Font.BOLD));
        table.getTableHeader().setReorderingAllowed(false);
        DefaultTableCellRenderer centre = new DefaultTableCellRenderer();
        centre.setHorizontalAlignment(SwingConstants.CENTER);
        // Only the columns present now get the centring renderer; columns added later keep the
        // default one.
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(centre);
        }
        updateTable(table);
    }

    public static void updateTable(JTable table) {
        table.revalidate();
        table.repaint();
    }

    public static void setIconForFrame(JFrame frame) {
        frame.setIconImage(Toolkit.getDefaultToolkit().getImage(CustomedComponentUtil.class.getResource("/Images/favicon_s.png")));
    }
}
