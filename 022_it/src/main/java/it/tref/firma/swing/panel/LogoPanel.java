/*
 * Shows the image bytes at their own size, left-aligned. ImageIcon decodes them, so bytes that
 * aren't an image show no picture.
 */
package it.tref.firma.swing.panel;

import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The service's logo at the top of the window.
 */
public class LogoPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public LogoPanel(byte[] image) {
		super(new FlowLayout(FlowLayout.LEFT));
		add(new JLabel(new ImageIcon(image)));
	}
}
