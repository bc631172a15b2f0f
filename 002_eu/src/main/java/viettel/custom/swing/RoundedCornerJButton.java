/*
 * Paints a JButton as a filled rounded rectangle whose colour follows the button model, then lets
 * JButton draw the text and icon on top.
 */
package viettel.custom.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.Serializable;

import javax.swing.JButton;

/**
 * A button drawn as a rounded rectangle: the stored background colour at rest, the roll-over
 * colour under the mouse, the armed colour while pressed. With focus on, a focused button gets a darker outline.
 */
public class RoundedCornerJButton extends JButton implements Serializable {
	private int arcWidth;
	private int arcHeight;
	private Color armedColor;
	private Color storedBackgroundColor;
	private Color rollOverColor;
	private boolean focus = true;

	public RoundedCornerJButton() {
		// With the standard fill and border turned off, only the rounded shape from paintComponent
		// is painted.
		setContentAreaFilled(false);
		setBorderPainted(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Colour choice: armed beats roll-over, which beats the stored colour. A null armed or
		// roll-over colour falls through, and with no stored colour the ordinary background is
		// used.
		Color fill = storedBackgroundColor != null ? storedBackgroundColor : getBackground();
		if (getModel().isArmed() && armedColor != null) {
			fill = armedColor;
		} else if (getModel().isRollover() && rollOverColor != null) {
			fill = rollOverColor;
		}
		g2.setColor(fill);
		// Width and height minus 1 keep the right and bottom edges inside the component. Arcs of
		// 0, the default, give square corners.
		g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arcWidth, arcHeight);
		if (focus && hasFocus()) {
			g2.setColor(fill.darker());
			g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arcWidth, arcHeight);
		}
		// The drawing used a copy of g, so disposing it leaves the caller's Graphics unchanged for
		// super.paintComponent.
		g2.dispose();
		super.paintComponent(g);
	}

	public void setArcWidth(int arcWidth) {
		this.arcWidth = arcWidth;
	}

	public void setArcHeight(int arcHeight) {
		this.arcHeight = arcHeight;
	}

	public void setArmedColor(Color armedColor) {
		this.armedColor = armedColor;
	}

	public void setRollOverColor(Color rollOverColor) {
		this.rollOverColor = rollOverColor;
	}

	public void setStoredBackgroundColor(Color storedBackgroundColor) {
		this.storedBackgroundColor = storedBackgroundColor;
		// Also sets the ordinary background, so getBackground agrees with the colour painted at
		// rest.
		setBackground(storedBackgroundColor);
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}
}
