/*
 * Shows a borderless red wait dialog with an animated icon above a bold white message, shared as
 * one lazily created instance. getInstance builds it on the first call and keeps that first parent
 * window for centering. setMessage, show and hide only queue work on the Swing event thread, so
 * they can be called from a background task. Because invokeLater runs tasks in the order they were
 * queued, show(message) sets the text before the dialog appears. Each text change or show repacks
 * the dialog and centers it again over the parent.
 */
package com.talronor.security.eclo.commons;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Okienko dialogowe zawierające napis oraz animację pokazującą
 * przetwarzanie.
 */
public class LoadingDialog {
    /** Kolor tła */
    private static final Color BACKGROUND_COLOR = new Color(215, 15, 49);

    /** Kolor wiadomości */
    private static final Color MESSAGE_COLOR = Color.WHITE;

    /** Czcionka do wiadomości */
    private static final Font MESSAGE_FONT = UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD);

    /**
     * Point size of the bold label font, copied from MESSAGE_FONT in the constructor; it is -1
     * only until then.
     */
    private float defaultFontSize = -1;

    /**
     * Singleton instance
     */
    private static LoadingDialog instance = null;
    private Window parentWindow = null;

    private JDialog dialog;
    private JLabel icon;
    private JLabel messageLabel;

    public static LoadingDialog getInstance(Window parent) {
        // The parent passed here counts only on the first call; every later call returns the same
        // dialog, still centered over that first window.
        if (instance == null)
            instance = new LoadingDialog(parent);
        return instance;
    }

    private LoadingDialog(Window parent) {
        this.parentWindow = parent;
        dialog = new JDialog();
        dialog.setUndecorated(true);
        // Floor size, so a short or empty message still gives a visible box; the later pack calls
        // cannot shrink the window below it.
        dialog.setMinimumSize(new Dimension(200, 100));
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        dialog.setLocationRelativeTo(parent);
        dialog.setName("loadingDialogEcloCommons");

        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new GridBagLayout());
        contentPane.setBackground(BACKGROUND_COLOR);

        ImageIcon imageIcon = new ImageIcon(getClass().getResource("/loader.gif"));
        icon = new JLabel(imageIcon);
        GridBagConstraints iconConstraints = new GridBagConstraints();
        iconConstraints.gridx = 0;
        iconConstraints.gridy = 0;
        // The icon sits in row 0 and the message in row 1 of the grid; together the two insets
        // leave a 25-pixel margin on every outer edge.
        iconConstraints.insets = new Insets(25, 25, 10, 25);

        contentPane.add(icon, iconConstraints);

        messageLabel = new JLabel();
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setVerticalAlignment(SwingConstants.CENTER);
        messageLabel.setForeground(MESSAGE_COLOR);
        messageLabel.setFont(MESSAGE_FONT);
        defaultFontSize = MESSAGE_FONT.getSize();
        setDefaultFontSize();

        GridBagConstraints messageConstraints = new GridBagConstraints();
        messageConstraints.gridx = 0;
        messageConstraints.gridy = 1;
        messageConstraints.insets = new Insets(0, 25, 25, 25);

        contentPane.add(messageLabel, messageConstraints);
    }

    public void setMessage(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                messageLabel.setText(message);
                recalculateSizeAndPosition();
            }
        });
    }

    public void show() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                recalculateSizeAndPosition();
                dialog.setVisible(true);
            }
        });
    }

    public void show(String message) {
        setMessage(message);
        show();
    }

    public void hide() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                dialog.setVisible(false);
                // Disposing frees the native window, yet the singleton stays usable: a later show
                // packs it and makes it visible again.
                dialog.dispose();
            }
        });
    }

    private void recalculateSizeAndPosition() {
        // Pack first so the size needed by the new text is known, then center using that size.
        dialog.pack();
        dialog.setLocationRelativeTo(parentWindow);
    }

    public JDialog getLoadingDialogComponent() {
        return dialog;
    }

    public void setDefaultFontSize() {
        // Puts the label back to the bold default size, undoing any other font size set on it.
        messageLabel.setFont(MESSAGE_FONT.deriveFont(defaultFontSize));
    }

}
