/*
 * Flat hand-cursor button that swaps its icon and its text and border color while the pointer is
 * over it. The constructor applies the first icon and color. processMouseEvent switches to the
 * second pair on MOUSE_ENTERED and restores the first on MOUSE_EXITED, then lets JButton handle
 * the event as usual.
 */
package it.tref.firma.swing.button;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicButton extends JButton {
    private static final long serialVersionUID = 5451269207562385946L;
    private static final Logger _log = LoggerFactory.getLogger(DynamicButton.class);
    private ImageIcon icon;
    private ImageIcon icon2;
    /**
     * Used as the text color and the 1-pixel border color rather than the fill; null keeps the
     * look-and-feel defaults.
     */
    private Color background;
    private Color backgroundHover;

    public DynamicButton(String text, String tooltipText, ImageIcon icon, ImageIcon icon2, Color background, Color backgroundHover, boolean bordo) {
        // Same as the full constructor, with the plain 16-point Tahoma font applied.
        this(text, tooltipText, icon, icon2, background, backgroundHover, bordo, true);
    }

    public DynamicButton(String text, String tooltipText,
            ImageIcon icon, ImageIcon icon2, Color background, Color backgroundHover, boolean bordo, boolean useTahomaFont) {
        this.icon = icon;
        this.icon2 = icon2;
        this.background = background;
        this.backgroundHover = backgroundHover;

        if (text != null) {
            setText(text);
        }
        if (tooltipText != null) {
            setToolTipText(tooltipText);
        }
        if (icon != null) {
            setIcon(icon);
        }
        if (background != null) {
            setForeground(background);
            setBorder(new LineBorder(background, 1));
        } else {
            background = getBackground();
        }
        if (useTahomaFont) {
            setFont(new Font("Tahoma", 0, 16)); // NOI18N
        }
        setMargin(new Insets(0, 0, 0, 0));
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Not opaque, so the parent's background shows through, and never focusable, so a click
        // takes no focus and draws no focus ring.
        setOpaque(false);
        setBorderPainted(bordo);
        setFocusable(false);
        setFocusPainted(false);
        setFocusTraversalKeysEnabled(false);
        setRequestFocusEnabled(false);
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // Dimensione bordo: 1
        switch (e.getID()) {
            case MouseEvent.MOUSE_ENTERED:
                // Icons swap only when both are set; colors swap only when a hover color is given.
                if (icon2 != null && icon != null)
                    this.setIcon(icon2);
                if (backgroundHover != null) {
                    this.setForeground(backgroundHover);
                    this.setBorder(new LineBorder(backgroundHover, 1));
                }
                break;
            case MouseEvent.MOUSE_EXITED:
                if (icon2 != null && icon != null)
                    this.setIcon(icon);
                if (backgroundHover != null) {
                    this.setForeground(background);
                    this.setBorder(new LineBorder(background, 1));
                }
                break;
        }
        // Must stay last: JButton's own mouse handling and the registered mouse listeners run
        // here, so without this call the button would not react to clicks.
        super.processMouseEvent(e);
    }

}
