/*
 * Builds the modal PIN prompt shown before a smart-card signature: a dark header above a centred
 * password field, an authenticate button and a cancel link. The caller supplies a PinConsumer and
 * a cancel Runnable, usually through the static create factory. Authenticating hides the stage and
 * passes the typed PIN, wrapped in a KeyStore.PasswordProtection, to the consumer on a new thread.
 * Cancelling hides the stage and runs the cancel callback on the event thread.
 */
package com.rendatix.farmanova.ui.screens;

import com.rendatix.farmanova.ui.components.Button;
import com.rendatix.farmanova.ui.components.InputPassword;
import com.rendatix.farmanova.ui.components.Link;

import java.security.KeyStore;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;

public class PinWindow implements Screen {

    Scene main;
    PinConsumer pinConsumer;
    Runnable onCancel;
    Stage stage;

    /**
     * The scene fill is transparent, so only the rounded white background set in createContent is
     * painted; 595 by 395 is the fixed scene size.
     */
    public PinWindow(Stage stage, PinConsumer pinConsumer, Runnable onCancel) {
        this.stage = stage;
        this.pinConsumer = pinConsumer;
        this.onCancel = onCancel;
        this.main = new Scene(createContent(), 595, 395);
        this.main.setFill(Color.TRANSPARENT);
    }

    private Parent createContent() {
        VBox main = new VBox(
                createTop(),
                createCenter()
        );

        main.setPadding(new Insets(25));

        main.setStyle("""
            -fx-padding: 25px;-fx-background-color: white;-fx-background-radius: 15px;-fx-border-radius: 15px;\
            """);

        return main;
    }

    private StackPane createTop() {

        Text tittle = new Text("Su firma digital es requerida \npara el ingreso al sitio");
        tittle.setStyle("""
                -fx-font-family: Montserrat;\
                -fx-font-size: 21;\
                """);
        tittle.setFill(Color.WHITE);
        tittle.setTextAlignment(TextAlignment.CENTER);
        tittle.setLineSpacing(0.5);

        StackPane container = new StackPane(tittle);
        container.setMinHeight(106);
        container.setStyle("""
                -fx-background-color:#163169;\
                -fx-background-radius: 15px;\
                -fx-border-radius: 15px;\
                """);
        return container;
    }

    private VBox createCenter() {

        Text lb1 = new Text("Ingrese su clave de Firma Digital");
        lb1.setStyle("""
                -fx-font-family: Montserrat;\
                -fx-font-size: 17;\
                """);
        // These RGB fractions are the header colour #163169 divided by 255 channel by channel:
        // 0x16 is 22 and 22/255 ≈ 0.086, 0x31 is 49 and ≈ 0.192, 0x69 is 105 and ≈ 0.411.
        lb1.setFill(new Color(0.086, 0.192, 0.411, 1));
        lb1.setTextAlignment(TextAlignment.CENTER);
        lb1.setLineSpacing(0.5);
        VBox.setMargin(lb1, new Insets(0, 0, 20, 0));

        InputPassword input = new InputPassword();
        VBox.setMargin(input, new Insets(0, 0, 40, 0));

        Button btnOk = new Button("Autenticar");
        btnOk.setOnMouseClicked(ignored -> {
            // The field text is copied into a char array before the stage is hidden; an empty
            // field gives an empty array, which is passed on unchanged.
            char[] text = input.getText().toCharArray();
            stage.hide();

            // The PIN is handed over off the UI thread
            new Thread(() -> {
                try {
                    // Any Throwable the consumer lets escape is rethrown unchecked on this worker
                    // thread, where it ends the thread and never reaches the window.
                    pinConsumer.consume(new KeyStore.PasswordProtection(text));
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            }).start();
        });
        VBox.setMargin(btnOk, new Insets(0, 0, 10, 0));

        Link btnCancel = new Link("Cancelar");
        btnCancel.setOnMouseClicked(ignored -> {
            stage.hide();
            onCancel.run();
        });

        VBox container = new VBox(lb1, input, btnOk, btnCancel);
        container.setAlignment(Pos.CENTER);
        VBox.setVgrow(container, Priority.ALWAYS);
        return container;
    }

    @Override
    public Scene getScene(){
        return main;
    }

    /**
     * Reads args by position: args[0] must be the PinConsumer and args[1] the Runnable, otherwise
     * the cast or the array index throws.
     */
    public static Screen create(Stage stage, Object... args) {
        PinConsumer pinConsumer = (PinConsumer) args[0];
        Runnable onCancel = (Runnable) args[1];
        return new PinWindow(stage, pinConsumer, onCancel);
    }

    /**
     * Receives the entered PIN; it may throw any Throwable, which the button handler wraps.
     */
    public interface PinConsumer{
        void consume(KeyStore.PasswordProtection password) throws Throwable;
    }

}
