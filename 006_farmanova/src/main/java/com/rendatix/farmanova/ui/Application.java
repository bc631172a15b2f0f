/*
 * Shows screens on a single JavaFX stage when asked from outside the FX thread. launch wraps
 * screen creation in a task posted through Platform.runLater. If start has not yet given the
 * controller a stage, the task is parked in pendingLaunch and the JavaFX runtime is launched, and
 * start runs it once the stage is stored. Later calls run the task at once and reuse the same
 * stage.
 */
package com.rendatix.farmanova.ui;

import com.rendatix.farmanova.ui.screens.Screen;

import java.util.HashMap;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.ImageIcon;

public class Application extends javafx.application.Application {

  private static ScreenController screenController = new ScreenController();
  /**
   * Holds the first screen request until start has a stage; it is cleared after running so it
   * fires only once.
   */
  private static Runnable pendingLaunch;

  @Override
  public void start(Stage primaryStage) throws Exception {
    primaryStage.initStyle(StageStyle.TRANSPARENT);
    // Dock icon
    String logoPath = "imgs/gfi.png";

    try {
      // Setting the dock icon may fail on some platforms; the failure is only printed
      com.apple.eawt.Application.getApplication().setDockIconImage(
        new ImageIcon(Application.class.getClassLoader().getResource(logoPath)).getImage()
      );
    }
    catch (RuntimeException | IllegalAccessError e) {
      e.printStackTrace();
    }

    // App icon (top-left)
    primaryStage.getIcons().add(new Image(Application.class.getResourceAsStream("/" + logoPath)));

    screenController.setStage(primaryStage);
    // Keeps the FX runtime alive after the last window hides, so later launch calls can reuse it;
    // the runtime can be launched only once per JVM.
    Platform.setImplicitExit(false);

    if (pendingLaunch != null) {
      pendingLaunch.run();
      pendingLaunch = null;
    }
  }

  public static void launch(Screen.Factory factory, Object... factoryArgs) {
    try {
      Runnable task = () -> Platform.runLater(() -> {
        // Create and inject the factory into screen
        Screen screen = factory.create(screenController.getStage(), factoryArgs);
        Scene scene = screen.getScene();
        // The screen's simple class name is the map key, so showing the same screen class again
        // replaces its earlier scene.
        String screenName = screen.getClass().getSimpleName();
        screenController.addScreen(screenName, scene).activate(screenName);
        Stage stage = screenController.getStage();
        stage.setAlwaysOnTop(true);
        stage.show();
        // The next block centers the window.
        Rectangle2D primScreenBounds = javafx.stage.Screen.getPrimary().getVisualBounds();
        // This runs after show so the stage has its real size: visual bounds of 1920x1040 and a
        // 400x300 stage give x 760 and y 370.
        stage.setX((primScreenBounds.getWidth() - stage.getWidth()) / 2);
        stage.setY((primScreenBounds.getHeight() - stage.getHeight()) / 2);
      });

      if (screenController.getStage() == null) {
        pendingLaunch = task;
        // This blocks the calling thread while the FX runtime runs; start executes the parked task
        // on the FX thread.
        launch();
      }
      else {
        task.run();
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private static class ScreenController {
    private HashMap<String, Scene> screenMap = new HashMap<>();
    private Stage stage;

    protected ScreenController addScreen(String name, Scene pane) {
      screenMap.put(name, pane);
      return this;
    }

    protected void removeScreen(String name) {
      screenMap.remove(name);
    }

    protected void activate(String name) {
      // Expects a name already added with addScreen; the stylesheet is attached each time the
      // scene is activated.
      Scene scene = screenMap.get(name);
      scene.getStylesheets().add(
        this.getClass().getResource("/stylesheets/javafxstyles.css").toExternalForm()
      );
      stage.setScene(screenMap.get(name));
    }

    public Stage getStage() {
      return stage;
    }

    public void setStage(Stage stage) {
      this.stage = stage;
    }
  }
}
