/*
 * Shows one non-focusable, word-wrapped text popup at a time next to a component and hides it
 * after a delay. All state is static. show first hides any current dialog, builds a new one,
 * records its component and restarts a single shared one-shot Swing timer with the requested
 * delay. When the timer fires, the dialog closes unless the recorded component has focus. The
 * query methods let listeners decide whether to show or hide.
 */
package com.talronor.security.eclo.commons.help;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelpDialog {

	private static Logger logger = LoggerFactory.getLogger(HelpDialog.class);

	public static final int DEFAULT_WIDTH = 300;

	public static final int DEFAULT_DELAY = 3000;

	public static final String POSITION_RIGHT = "right";

	public static final String POSITION_LEFT = "left";

	public static final String DEFAULT_POSITION = POSITION_RIGHT;

	/**
	 * The single open dialog, or null after hide; isVisible depends on this being cleared.
	 */
	private static JDialog dialog = null;

	/**
	 * The component of the current or last popup; hide does not clear it, so isRelativeTo and
	 * isConnectedComponentFocused keep answering for the last one shown.
	 */
	private static Component component = null;

	private static Timer timer = null;

	static {
		// Created once for the class; setRepeats(false) makes each restart fire only once.
		timer = new Timer(DEFAULT_DELAY, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A focused component keeps its popup after the delay, and a later show or hide
				// closes it.
				if (!component.hasFocus())
					hide();
			}
		});
		timer.setRepeats(false);
	}

	private HelpDialog() {

	}

	public static void show(Window owner, Component component, String title, String text, int width, int hideDelay, String position) {
		// Hiding first ensures that at most one dialog exists.
		hide();
		JTextArea helpText = new JTextArea();
		helpText.setText(text);
		// - forces the text area to present text from first line not last
		helpText.setCaretPosition(0);
		helpText.setWrapStyleWord(true);
		helpText.setLineWrap(true);
		helpText.setEditable(false);
		helpText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		helpText.setMargin(new Insets(2, 3, 2, 3));
		dialog = new JDialog(owner);
		dialog.setResizable(true);
		dialog.getContentPane().setLayout(new BorderLayout(0, 0));
		dialog.getContentPane().add(helpText, BorderLayout.CENTER);
		dialog.setTitle(title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// A non-focusable window keeps keyboard focus in the owner window while the popup shows.
		dialog.setFocusableWindowState(false);

		// Height 0 leaves the height to pack, so the width works as a floor.
		dialog.setMinimumSize(new Dimension(width, 0));
		if (component != null) {
			// getLocationOnScreen needs the component to be showing; with a null component the
			// dialog keeps its default location.
			Point location = getDialogLocation(position, component.getLocationOnScreen(), component.getSize(), dialog.getSize());
			dialog.setLocation(location);
		}

		HelpDialog.component = component;
		dialog.pack();
		dialog.setVisible(true);
		ensureAllTextIsVisible(helpText);
		timer.setInitialDelay(hideDelay);
		timer.setDelay(hideDelay);
		// Both delays are set before restart, so the new hideDelay applies even while the timer is
		// still running for an earlier popup.
		timer.restart();
	}

	private static void ensureAllTextIsVisible(JTextArea helpText) {
		try {
			// grow the text area so that the end of the text fits in it
			Document document = helpText.getDocument();
			int last = document.getLength();
			// modelToView gives the rectangle just after the last character, e.g. y=30, height=14
			// makes the area at least 44 pixels high before pack; it can be null while the area
			// has no size yet, hence the check.
			Rectangle r = helpText.modelToView(last);
			if (r != null) {
				helpText.setSize(helpText.getWidth(), Math.max(helpText.getHeight(), r.height + r.y));
				helpText.doLayout();
				dialog.pack();
			}
		} catch (BadLocationException e) {
			logger.error("Error while resizing texta area.", e);
		}
	}

	/**
	 * Example: component at x=100, width 80, dialog width 300 gives x=180 for right and x=-200 for
	 * left; y matches the component's top, any other position leaves x at 0, and a null position
	 * throws.
	 */
	private static Point getDialogLocation(String position, Point componentLocation, Dimension componentSize, Dimension dialogSize) {
		Point location = new Point(0, 0);
		if (position.equals(POSITION_LEFT)) {
			location.x = componentLocation.x - dialogSize.width;
		} else if (position.equals(POSITION_RIGHT)) {
			location.x = componentLocation.x + componentSize.width;
		}
		location.y = componentLocation.y;
		return location;
	}

	/**
	 * Does nothing when no dialog is showing; nulling after dispose makes isVisible report false.
	 */
	public static void hide() {
		if (isVisible()) {
			dialog.dispose();
			dialog = null;
		}
	}

	public static boolean isVisible() {
		return dialog != null && dialog.isVisible();
	}

	public static boolean isRelativeTo(Component aComponent) {
		return aComponent == component;
	}

	public static boolean isConnectedComponentFocused() {
		return component != null && component.hasFocus();
	}
}
