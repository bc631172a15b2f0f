/*
 * Provides a JTextField that draws a rounded outline and treats only that rounded rectangle as its
 * hit area. The outline colour follows a focus flag. Mouse and focus listeners added by each
 * constructor set the flag and a line border in the focus or unfocus colour, and paintComponent
 * and paintBorder both read the flag to choose the stroke colour. Only the no-argument constructor
 * also installs a cut/copy/paste popup menu with labels from StringUtil.getText and 8 pixels of
 * left padding. Arc sizes and thickness start at zero and both colours at null until the setters
 * are called.
 */
package viettel.custom.swing;

import eu.europa.esig.dss.token.utils.StringUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.io.Serializable;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultEditorKit;

public class RoundedCornerJTextField extends JTextField implements Serializable {
	private int arcWidth;
	private int arcHeight;
	private Color focusColor;
	private Color unfocusColor;
	private int thickness;
	/**
	 * Cached hit-test shape that contains rebuilds when it is absent or its bounds differ from
	 * getBounds().
	 */
	private Shape shape;
	/**
	 * Set by a mouse press or focus gain, cleared on focus loss, and read by both paint methods.
	 */
	private boolean focus;

	public RoundedCornerJTextField() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent evt) {
				focus = true;
				setBorder(BorderFactory.createLineBorder(focusColor, thickness));
				if (evt.getButton() == MouseEvent.BUTTON3) {
					// The menu is rebuilt only when its first item's text differs from the current
					// "cut" label, which requires the popup menu installed by customPopupMenu,
					// whose first item is cut.
					if (!StringUtil.getText("cut").equals(((JMenuItem) getComponentPopupMenu().getComponent(0)).getText())) {
						customPopupMenu();
					}
				}
			}
		});

		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				focus = true;
				// The empty border adds an 8-pixel left inset inside the line so text does not sit
				// against the outline.
				setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(focusColor, thickness), new EmptyBorder(0, 8, 0, 0)));
			}

			@Override
			public void focusLost(FocusEvent evt) {
				focus = false;
				setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(unfocusColor, thickness), new EmptyBorder(0, 8, 0, 0)));
			}
		});
		// Installs the menu once at construction; a right click rebuilds it only when the labels
		// no longer match.
		customPopupMenu();
	}

	/**
	 * Unlike the no-argument constructor, this one adds no popup menu and no left padding to its
	 * borders.
	 */
	public RoundedCornerJTextField(int arcWidth, int arcHeight) {
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent evt) {
				focus = true;
				setBorder(BorderFactory.createLineBorder(focusColor, thickness));
			}
		});

		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				focus = true;
				setBorder(BorderFactory.createLineBorder(focusColor, thickness));
			}

			@Override
			public void focusLost(FocusEvent evt) {
				focus = false;
				setBorder(BorderFactory.createLineBorder(unfocusColor, thickness));
			}
		});
	}

	public RoundedCornerJTextField(String text) {
		super(text);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent evt) {
				setBorder(BorderFactory.createLineBorder(focusColor, thickness));
				focus = true;
			}
		});

		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				focus = true;
				setBorder(BorderFactory.createLineBorder(focusColor, thickness));
			}

			@Override
			public void focusLost(FocusEvent evt) {
				focus = false;
				setBorder(BorderFactory.createLineBorder(unfocusColor, thickness));
			}
		});
	}

	protected void paintComponent(Graphics g) {
		if (focus) {
			g.setColor(focusColor);
		} else {
			g.setColor(unfocusColor);
		}
		// Subtracting 1 keeps the stroke inside the component: a 100x30 field is outlined from
		// (0,0) to (99,29).
		g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arcWidth, arcHeight);
		super.paintComponent(g);
	}

	@Override
	protected void paintBorder(Graphics g) {
		// Painting goes through a copy of g, so the antialiasing hint does not carry over to later
		// painting with the caller's graphics.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (focus) {
			g2d.setColor(focusColor);
		} else {
			g2d.setColor(unfocusColor);
		}
		g2d.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arcWidth, arcHeight);
	}

	@Override
	public boolean contains(int x, int y) {
		// For a 100x30 field the rebuilt shape is a rounded rectangle at 0,0 of width 99 and
		// height 29, using the current arc sizes.
		if (shape == null || !shape.getBounds().equals(getBounds())) {
			shape = new RoundRectangle2D.Double(0, 0, getWidth() - 1, getHeight() - 1, arcWidth, arcHeight);
		}
		// Points in the cut-off corners fall outside the rounded rectangle, so mouse events there
		// are not taken as hits on the field.
		return shape.contains(x, y);
	}

	/**
	 * DefaultEditorKit actions work on whichever text component has focus; only their label and
	 * displayed accelerator are set here.
	 */
	private void customPopupMenu() {
		JPopupMenu menu = new JPopupMenu();

		Action cut = new DefaultEditorKit.CutAction();
		cut.putValue(Action.NAME, StringUtil.getText("cut"));
		cut.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(" control X"));
		menu.add(cut);

		Action copy = new DefaultEditorKit.CopyAction();
		copy.putValue(Action.NAME, StringUtil.getText("copy"));
		copy.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(" control C"));
		menu.add(copy);

		Action paste = new DefaultEditorKit.PasteAction();
		paste.putValue(Action.NAME, StringUtil.getText("paste"));
		paste.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(" control V"));
		menu.add(paste);

		setComponentPopupMenu(menu);
	}

	public int getArcWidth() {
		return arcWidth;
	}

	public void setArcWidth(int arcWidth) {
		this.arcWidth = arcWidth;
	}

	public int getArcHeight() {
		return arcHeight;
	}

	public void setArcHeight(int arcHeight) {
		this.arcHeight = arcHeight;
	}

	public Color getFocusColor() {
		return focusColor;
	}

	public void setFocusColor(Color focusColor) {
		this.focusColor = focusColor;
	}

	public Color getUnfocusColor() {
		return unfocusColor;
	}

	public void setUnfocusColor(Color unfocusColor) {
		this.unfocusColor = unfocusColor;
	}

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public boolean isFocus() {
		return focus;
	}

	/**
	 * Only the flag changes and no repaint is requested, so the outline colour updates on the next
	 * paint.
	 */
	public void setFocus(boolean focus) {
		this.focus = focus;
	}
	
	public static void main(String[] args) {
		System.out.println("Hello world");
	}
}
