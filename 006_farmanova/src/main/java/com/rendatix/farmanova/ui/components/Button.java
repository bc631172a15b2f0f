/*
 * Rounded JavaFX button with bold 16-point Montserrat text, centered, and a maximum width of 170.
 * A null text colour or background falls back to the class defaults, and the one-argument
 * constructor uses both defaults.
 */
package com.rendatix.farmanova.ui.components;

import javafx.scene.text.TextAlignment;

public class Button extends javafx.scene.control.Button {
  private static final String DEFAULT_COLOR = "white";
  private static final String DEFAULT_BG = "#95C14E";


  public Button(String text, String color, String background) {
    super(text);
    this.setTextAlignment(TextAlignment.CENTER);
    this.setLineSpacing(0.5);
    this.setStyle(
      "-fx-font-family: Montserrat;" +
      "-fx-font-size: 16;" +
      "-fx-font-weight: bold;" +
      "-fx-background-color:" + (background == null ? DEFAULT_BG : background) + ";" +
      "-fx-text-fill:" + (color == null ? DEFAULT_COLOR : color) + ";" +
      "-fx-background-radius: 20px;" +
      "-fx-border-radius: 20px;"
    );
    this.setMaxWidth(170);
  }

  public Button(String text) {
    this(text, null, null);
  }
}
