/*
 * Links a component's mouse and focus events to HelpDialog. A Builder collects the owner, target
 * component, title, text, width, delay and position, either directly or from a Properties object
 * under a key prefix. build copies these values into a listener that has no setters. register
 * attaches the listener to a component: hovering or gaining focus shows the popup, and losing
 * focus hides it only if the popup belongs to this listener's component.
 */
package com.talronor.security.eclo.commons.help;

import com.talronor.security.eclo.commons.PropertiesUtils;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelpListener implements MouseListener, FocusListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(HelpListener.class);

	private Window owner;
	private Component component;
	private String title;
	private String text;
	private int width;
	private int hideDelay;

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private Window owner;
		private Component component;
		private String title;
		private String text;
		private int width = HelpDialog.DEFAULT_WIDTH;
		private int hideDelay = HelpDialog.DEFAULT_DELAY;
		private String position = HelpDialog.DEFAULT_POSITION;
		/**
		 * Read only by withPrefix; build does not copy it to the listener.
		 */
		private Properties properties;

		private Builder() {

		}

		/**
		 * Lets one configured builder act as a template: HelpUtils.addDialog copies it before
		 * setting the component and prefix, so the template itself is not changed.
		 */
		public Builder copy() {
			Builder builder = new Builder();
			builder.owner = owner;
			builder.component = component;
			builder.title = title;
			builder.text = text;
			builder.width = width;
			builder.hideDelay = hideDelay;
			builder.position = position;
			builder.properties = properties;

			return builder;
		}

		public Builder withOwner(Window aOwner) {
			this.owner = aOwner;
			return this;
		}

		public Builder withComponent(Component aComponent) {
			this.component = aComponent;
			return this;
		}

		public Builder withProperties(Properties theProperties) {
			this.properties = theProperties;
			return this;
		}

		/**
		 * Must follow withProperties. It reads the prefix plus ".title", ".text", ".width",
		 * ".hideDelay" and ".position", e.g. prefix "login.user" reads "login.user.title". A
		 * missing title or text comes back null from getProperty and overwrites any earlier value.
		 */
		public Builder withPrefix(String thePrefix) {
			if (properties == null)
				throw new NullPointerException("Properties was not set");
			withTitle(properties.getProperty(thePrefix + ".title"));
			withText(properties.getProperty(thePrefix + ".text"));
			withWidth(PropertiesUtils.getInt(properties, thePrefix + ".width", HelpDialog.DEFAULT_WIDTH));
			withHideDelay(PropertiesUtils.getInt(properties, thePrefix + ".hideDelay", HelpDialog.DEFAULT_DELAY));
			withPosition(PropertiesUtils.getString(properties, thePrefix + ".position", HelpDialog.DEFAULT_POSITION));
			return this;
		}

		public Builder withTitle(String theTitle) {
			this.title = theTitle;
			return this;
		}

		public Builder withText(String aText) {
			this.text = aText;
			return this;
		}

		public Builder withWidth(int aWidth) {
			this.width = aWidth;
			return this;
		}

		public Builder withHideDelay(int aHideDelay) {
			this.hideDelay = aHideDelay;
			return this;
		}

		public Builder withPosition(String aPosition) {
			this.position = aPosition;
			return this;
		}

		public HelpListener build() {
			HelpListener listener = new HelpListener();
			listener.owner = owner;
			listener.component = this.component;
			listener.title = title;
			listener.text = text;
			listener.width = width;
			listener.hideDelay = hideDelay;
			listener.position = position;
			return listener;
		}

	}

	/**
	 * Declared here but always set by build, with the same default as the Builder.
	 */
	private String position = HelpDialog.DEFAULT_POSITION;

	private HelpListener() {

	}

	/**
	 * Whitespace-only text counts as absent; HelpUtils uses this to skip registration.
	 */
	public boolean hasText() {
		return text != null && !text.trim().isEmpty();
	}

	/**
	 * The registered component may differ from the builder's component; the dialog is always
	 * placed against the builder's component.
	 */
	public void register(Component aComponent) {
		aComponent.addMouseListener(this);
		aComponent.addFocusListener(this);
	}

	@Override
	public void mouseClicked(MouseEvent me) {
	}

	@Override
	public void mousePressed(MouseEvent me) {
	}

	@Override
	public void mouseReleased(MouseEvent me) {

	}

	@Override
	public void mouseEntered(MouseEvent me) {
		// Hover shows the popup unless a popup is visible while its component has focus; in that
		// case hovering any registered component leaves it alone.
		if (!HelpDialog.isConnectedComponentFocused() || !HelpDialog.isVisible()) {
			HelpDialog.show(owner, component, title, text, width, hideDelay, position);
		}
	}

	@Override
	public void mouseExited(MouseEvent me) {
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Focus shows a popup only when none is visible, so an open popup for another component is
		// kept.
		if (!HelpDialog.isVisible()) {
			HelpDialog.show(owner, component, title, text, width, hideDelay, position);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Hides only when the current popup was placed for this listener's component, so a popup
		// opened by another component stays.
		if (HelpDialog.isRelativeTo(component)) {
			HelpDialog.hide();
		}
	}
}
