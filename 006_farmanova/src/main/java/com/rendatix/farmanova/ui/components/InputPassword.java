/*
 * Password field styled with 15-point Montserrat, rounded corners, centered text, 10 by 15 padding
 * and a maximum width of 200. A null colour or background falls back to the class defaults, and
 * the colour sets both text-fill and the inner text colour of the typed characters.
 */
package com.rendatix.farmanova.ui.components;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.PasswordField;

public class InputPassword extends PasswordField {
  private static final String DEFAULT_COLOR = "#163169";
  private static final String DEFAULT_BG = "#d3d9eb";

  public InputPassword(String color, String background) {
    this.setMaxWidth(200);
    this.setPadding(new Insets(10, 15, 10, 15));
    this.setAlignment(Pos.CENTER);
    this.setStyle(
      "-fx-font-family: Montserrat;" +
      "-fx-font-size: 15;" +
      "-fx-text-fill:" + (color == null ? DEFAULT_COLOR : color) + ";" +
      "-fx-background-color:" + (background == null ? DEFAULT_BG : background) + ";" +
      "-fx-text-inner-color:" + (color == null ? DEFAULT_COLOR : color) + ";" +
      "-fx-background-radius: 20px;" +
      "-fx-border-radius: 20px;"
    );
  }

  public InputPassword() {
    this(null, null);
  }
}
