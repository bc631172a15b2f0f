/*
 * Builds a transparent panel holding a link-styled button and places it into a caller's
 * GridBag-laid-out panel. A caller gets an Adder from adder(), sets the text and URI and,
 * optionally, the grid cell and BorderLayout region, then calls add. add creates the panel,
 * inserts it using the default constraints with the chosen cell, and puts the button inside it.
 * Clicking the button passes the URI and the button's parent to DesktopUtils.openWebsite.
 */
package com.talronor.security.eclo.commons.help;

import com.talronor.security.eclo.commons.DesktopUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JPanel;

public class FullHelpPanel extends JPanel {

	public static Adder adder() {
		return new Adder();
	}

	public static class Adder {

		private String helpText;

		private URI helpUri;

		private int gridx = 0;

		private int gridy = 1;

		/**
		 * A BorderLayout region name that is passed unchanged to the panel's add, so a name
		 * BorderLayout does not know makes that add fail.
		 */
		private String linkPosition = BorderLayout.SOUTH;

		private Adder() {
			// empty
		}

		public Adder withHelpText(String helpText) {
			this.helpText = helpText;
			return this;
		}

		public Adder withHelpUri(URI helpUri) {
			this.helpUri = helpUri;
			return this;
		}

		public Adder withGridx(int gridx) {
			this.gridx = gridx;
			return this;
		}

		public Adder withGridy(int gridy) {
			this.gridy = gridy;
			return this;
		}

		public Adder withLinkPosition(String linkPosition) {
			this.linkPosition = linkPosition;
			return this;
		}

		/**
		 * Text and URI are checked before anything is created, so a missing value throws and
		 * leaves panelMain untouched; the constraints object is passed as the add constraint, so
		 * panelMain is expected to use GridBagLayout.
		 */
		public FullHelpPanel add(JPanel panelMain) {
			if (helpText == null) {
				throw new IllegalArgumentException("Help text is required");
			}
			if (helpUri == null) {
				throw new IllegalArgumentException("Help URI is required");
			}
			GridBagConstraints constraints = getDefaultConstraints();
			constraints.gridx = gridx;
			constraints.gridy = gridy;

			FullHelpPanel fullHelpPanel = new FullHelpPanel();
			panelMain.add(fullHelpPanel, constraints);

			JButton linkButton = new FullHelpLinkButton(helpText, helpUri);
			fullHelpPanel.add(linkButton, linkPosition);
			return fullHelpPanel;
		}

		/**
		 * Only the insets, anchor and fill reach add, because add overwrites gridx and gridy with
		 * the Adder's values, whose defaults are also 0 and 1.
		 */
		public static GridBagConstraints getDefaultConstraints() {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints.anchor = GridBagConstraints.SOUTH;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			return gridBagConstraints;
		}

	}

	private FullHelpPanel() {
		// BorderLayout lets the button sit in whichever region linkPosition names.
		setLayout(new BorderLayout(0, 0));
		setOpaque(false);
		setFocusable(false);
	}

	private static class FullHelpLinkButton extends JButton {

		public FullHelpLinkButton(String helpText, URI helpUri) {
			setText(helpText);
			setForeground(Color.BLUE);
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			// links design
			setOpaque(false);
			setContentAreaFilled(false);
			setBorderPainted(false);
			setBorder(null);
			setFocusable(false);
			// click listener
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// getParent() is evaluated at click time, so it returns the FullHelpPanel that
					// the button was added to.
					DesktopUtils.openWebsite(helpUri, getParent());
				}
			});
		}
	}

}
