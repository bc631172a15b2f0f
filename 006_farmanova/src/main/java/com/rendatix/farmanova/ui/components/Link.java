/*
 * Button drawn as an underlined text link with a transparent background, 16-point Montserrat,
 * centered text and a maximum width of 170; a null colour falls back to the class default.
 */
package com.rendatix.farmanova.ui.components;

import javafx.scene.text.TextAlignment;

public class Link extends javafx.scene.control.Button {
  private static final String DEFAULT_COLOR = "#95C14E";

  public Link(String text, String color) {
    super(text);
    this.setTextAlignment(TextAlignment.CENTER);
    this.setLineSpacing(0.5);
    this.setStyle(
      "-fx-font-family: Montserrat;" +
      "-fx-font-size: 16;" +
      "-fx-text-fill:" + (color == null ? DEFAULT_COLOR : color) + ";" +
      "-fx-background-color:transparent;" +
      "-fx-underline: true;"
    );
    this.setMaxWidth(170);
  }

  public Link(String text) {
    this(text, null);
  }
}
