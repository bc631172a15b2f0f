/*
 * A screen supplies its Scene; Factory builds one from a stage and arguments.
 */
package com.rendatix.farmanova.ui.screens;

import javafx.scene.Scene;
import javafx.stage.Stage;

public interface Screen {

    Scene getScene();

    interface Factory{
        Screen create(Stage stage, Object... args);
    }
}
