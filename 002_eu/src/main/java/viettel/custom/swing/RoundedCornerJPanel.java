/*
 * Paints a JPanel as a filled rounded shape with an outline whose colour callers switch through
 * setFocus.
 */
package viettel.custom.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.Serializable;

import javax.swing.JPanel;

/**
 * A panel drawn as a rounded rectangle, outlined in the focus colour while focused (a field inside
 * it has focus) and in the unfocus colour otherwise, with the given thickness.
 */
public class RoundedCornerJPanel extends JPanel implements Serializable {
	private int arcWidth;
	private int arcHeight;
	private Color focusColor;
	private Color unfocusColor;
	private int thickness;
	private boolean focus;

	public RoundedCornerJPanel() {
		// Non-opaque so that JPanel does not fill the whole rectangle; the corners outside the arc
		// show the parent.
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(getBackground());
		g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arcWidth, arcHeight);
		Color outline = focus ? focusColor : unfocusColor;
		if (outline != null && thickness > 0) {
			g2.setColor(outline);
			g2.setStroke(new BasicStroke(thickness));
			// A stroke straddles its path, so the rectangle is inset by half the thickness.
			// Thickness 4 on a 100-wide panel draws the path from 2 to 97, and the stroke covers 0
			// to 99.
			g2.drawRoundRect(thickness / 2, thickness / 2, getWidth() - 1 - thickness, getHeight() - 1 - thickness, arcWidth, arcHeight);
		}
		g2.dispose();
		super.paintComponent(g);
	}

	public void setArcWidth(int arcWidth) {
		this.arcWidth = arcWidth;
	}

	public void setArcHeight(int arcHeight) {
		this.arcHeight = arcHeight;
	}

	public void setFocusColor(Color focusColor) {
		this.focusColor = focusColor;
	}

	public void setUnfocusColor(Color unfocusColor) {
		this.unfocusColor = unfocusColor;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
		// Only this setter repaints; after the colour, arc or thickness setters, the panel changes
		// at its next repaint.
		repaint();
	}
}
