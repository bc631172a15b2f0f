/*
 * Attaches help popups configured from properties to Swing components and marks text fields with a
 * question-mark icon. addDialog builds a listener from a copy of the template builder. Only when
 * the configured text is non-blank does it register the listener and add the icon, which is drawn
 * only on JTextField instances.
 */
package com.talronor.security.eclo.commons.help;

import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelpUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(HelpUtils.class);

	public static final String HELP_URL_PROPERTY = "Help.url";

	public static final String ICON_RESOURCE = "/questionmark.png";

	private HelpUtils() {
	}

	/**
	 * A component with no usable text under the prefix gets neither a listener nor an icon.
	 */
	public static void addDialog(HelpListener.Builder theBuilder, JComponent theComponent, String thePropPrefix) {
		HelpListener helpListener = theBuilder.copy().withComponent(theComponent).withPrefix(thePropPrefix).build();
		if (helpListener.hasText()) {
			helpListener.register(theComponent);
			addIcon(theComponent);
		}
	}

	public static void addIcon(JComponent theComponent) {
		if (theComponent instanceof JTextField) {
			addIcon((JTextField) theComponent);
		}
	}

	public static void addIcon(JTextField theField) {
		try {
			// get image
			BufferedImage helpImage = ImageIO.read(HelpUtils.class.getResource(ICON_RESOURCE));
			ImageIcon helpIcon = new ImageIcon(helpImage);
			int width = helpIcon.getIconWidth();
			int height = helpIcon.getIconHeight();

			// prepare label
			JLabel label = new JLabel(helpIcon);
			// Placed using the field's current width, 1 px from the right and 2 px from the top;
			// e.g. width 200 and icon width 16 give x=183. The right margin of 1+width keeps text
			// from running under the icon.
			label.setBounds(theField.getWidth() - (1 + width), 2, width, height);
			// A null layout lets the label keep the bounds set here.
			theField.setLayout(null);
			theField.setMargin(new Insets(1, 1, 1, 1 + width));

			// add into field
			theField.add(label);
		} catch (Throwable e) {
			// Any failure, including a missing resource, is logged instead of thrown.
			LOGGER.error("Error while adding icon to text field", e);
		}
	}

}
