/*
 * Builds the base JavaFX dialog in which a user picks a key storage and enters credentials for a
 * request; subclasses assemble it into a specific form. The constructor creates an always-on-top,
 * non-resizable stage around a two-column grid and puts a header in row 0. Subclasses then call
 * the add methods in the order their rows should appear, and each one places its controls at
 * lastControlIndex. The storage combo box is backed by actualAllowedStorages, which loadSlotList
 * rebuilds from the request's storages and the readers currently attached. A close request leaves
 * an EmptyResponse, while subclasses set response themselves before closing on success.
 */
package kz.gov.quaberex.osgi.layer.basics.fx;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Provider;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.StringConverter;

import kz.gov.quaberex.kalkan.pcsc.PCSCUtils;
import kz.gov.quaberex.kalkan.pcsc.Smartcard;
import kz.gov.quaberex.knca.basics.data.AllowedStorage;
import kz.gov.quaberex.knca.basics.data.FileExtensions;
import kz.gov.quaberex.knca.basics.data.SmartcardStorage;
import kz.gov.quaberex.knca.basics.data.request.LayerRequest;
import kz.gov.quaberex.knca.basics.data.response.EmptyResponse;
import kz.gov.quaberex.knca.basics.data.response.LayerResponse;
import kz.gov.quaberex.osgi.layer.bundle.basics.BundleProvider;

import lombok.NonNull;

public abstract class AbstractStage {
    /**
     * Locale used by every localise lookup; the one-argument constructor sets it to Kazakh ("kk").
     */
    private Locale locale;
    /**
     * Backing list of storageComboBox: the storages that are usable right now, so a smartcard
     * storage with no matching reader is left out of it.
     */
    private ObservableList<AllowedStorage> actualAllowedStorages;
    protected javafx.stage.Stage stage;
    protected GridPane gridPane;
    protected Button submitButton;
    protected Button cancelButton;
    protected ComboBox<AllowedStorage> storageComboBox;
    protected ComboBox<Smartcard> terminalNameComboBox;
    protected TextField pathTextField;
    protected Button openFileBtn;
    protected PasswordField passwordField;
    protected PasswordField passwordConfirmField;
    /**
     * Next free grid row. The header takes row 0, so the first add call starts at row 1, and every
     * add method except addButtons advances it.
     */
    protected int lastControlIndex;
    protected List<AllowedStorage> allowedStorages = new ArrayList<>();
    /**
     * Location of the selected key store: the terminal name for tokens, or the path text for file
     * storages. The storage listener sets it, and so can subclasses.
     */
    protected String container;
    private LayerRequest request;
    /**
     * Result read through getResponse after showStage returns; it stays null until a subclass or a
     * close request sets it.
     */
    protected LayerResponse response;
    protected Provider provider = BundleProvider.KALKANCRYPT.getProvider();
    protected Label headerLabel;
    protected Label actionNameLabel;

    protected AbstractStage(@NonNull LayerRequest layerRequest){
        this(layerRequest, new Locale("kk"));
    }

    protected AbstractStage(@NonNull LayerRequest layerRequest, Locale locale){
        // Order matters here: createStage builds gridPane, which addPaneControls then fills, and
        // the list must exist before any add method wires it to the combo box.
        this.locale = locale;
        request = layerRequest;
        stage = createStage();
        actualAllowedStorages = FXCollections.observableArrayList();
        addPaneControls();
    }

    /**
     * Shows the stage and waits until it is closed.
     */
    public void showStage() {
        // Blocks until the window closes; JavaFX only allows this on the application thread.
        stage.showAndWait();
    }

    /**
     * Refreshes actualAllowedStorages from the attached readers. Each smartcard storage keeps only
     * readers whose type equals its storage name and is removed if none match. Other storages are
     * added once, and the contains checks stop a refresh from duplicating entries. Requires
     * storageComboBox to have been created by addStorageControls.
     */
    protected final void loadSlotList() {
        List<Smartcard> smartcards = PCSCUtils.loadSlotList();
        for (AllowedStorage allowedStorage : allowedStorages) {
            if (allowedStorage instanceof SmartcardStorage) {
                SmartcardStorage smartcardStorage = (SmartcardStorage) allowedStorage;
                // For example, with readers of types A, A and B, a storage named A receives both A
                // readers, and a storage named C is removed from the list.
                List<Smartcard> foundSmartcards = smartcards
                    .stream()
                    .filter(e -> e.getType().equals(smartcardStorage.getStorage().getName()))
                    .collect(Collectors.toList());
                if (foundSmartcards.isEmpty()) {
                    actualAllowedStorages.remove(smartcardStorage);
                    continue;
                }
                if (!actualAllowedStorages.contains(smartcardStorage)) {
                    actualAllowedStorages.add(smartcardStorage);
                }
                smartcardStorage.setSmartcards(foundSmartcards);
            } else if (!actualAllowedStorages.contains(allowedStorage)){
                actualAllowedStorages.add(allowedStorage);
            }
        }
        // The combo box shows actualAllowedStorages directly, so empty items mean no usable
        // storage, and the box is disabled.
        if (storageComboBox.getItems().isEmpty()){
            storageComboBox.setDisable(true);
        }else {
            storageComboBox.setDisable(false);
            // Clearing first makes the value pass through null, so the listener fires even when
            // the same storage stays first, and the terminal list is rebuilt from the refreshed
            // readers.
            storageComboBox.getSelectionModel().clearSelection();
            storageComboBox.getSelectionModel().selectFirst();
        }
    }

    private void addPaneControls() {
        headerLabel = new Label("Base Header");
        headerLabel.setId("headerLabel");
        headerLabel.setWrapText(true);
        headerLabel.setTextAlignment(TextAlignment.CENTER);
        // The header spans both columns; subclasses replace the placeholder text.
        gridPane.add(headerLabel, 0, 0,2,1);
        GridPane.setHalignment(headerLabel, HPos.CENTER);
        GridPane.setMargin(headerLabel, new Insets(10, 0, 10, 0));

        lastControlIndex++;
    }

    /**
     * Adds a row labelled with the action; actionNameLabel starts empty for subclasses to fill.
     */
    protected void addActionTypeLabels(){
        Label actionTypeLabel = new Label(localise("ui.label.action"));
        gridPane.add(actionTypeLabel, 0, lastControlIndex);

        actionNameLabel = new Label();
        actionNameLabel.setTextFill(Color.RED);
        actionNameLabel.setId("actionNameLabel");
        gridPane.add(actionNameLabel, 1, lastControlIndex);

        lastControlIndex++;
    }

    /**
     * Adds two rows. The first is the storage picker with a refresh button. In the second, a
     * reader picker and a read-only path field with a browse button share the same cell, and only
     * one of them is visible at a time. It ends by loading the request's storages and selecting
     * the first usable one, so the value listener has already run when this returns.
     */
    protected void addStorageControls() {
        Label keystoreLabel = new Label(localise("ui.label.keystore_type"));
        gridPane.add(keystoreLabel, 0, lastControlIndex);

        storageComboBox = new ComboBox<>(actualAllowedStorages);
        Button refreshButton = new Button("", loadImageFromResource("/imgs/refresh.png"));
        refreshButton.setTooltip(new Tooltip(localise("ui.button.refresh")));
        // Rescans readers, so cards attached after the dialog opened appear in the list.
        refreshButton.setOnAction(e -> loadSlotList());

        HBox storageHBox = new HBox();
        storageHBox.setSpacing(5);
        storageHBox.getChildren().addAll(storageComboBox, refreshButton);
        gridPane.add(storageHBox, 1, lastControlIndex);

        lastControlIndex++;

        Label locationLabel = new Label(localise("ui.label.keystore_location"));
        locationLabel.setWrapText(true);
        gridPane.add(locationLabel, 0, lastControlIndex);
        terminalNameComboBox = new ComboBox<>();
        // allow the controls to grow to size of column:
        HBox.setHgrow(terminalNameComboBox, Priority.ALWAYS);
        GridPane.setHgrow(terminalNameComboBox, Priority.ALWAYS);

        gridPane.add(terminalNameComboBox, 1, lastControlIndex);
        pathTextField = new TextField();
        // Read-only: the path changes only through the browse handler that subclasses attach to
        // openFileBtn.
        pathTextField.setEditable(false);
        openFileBtn = new Button("", loadImageFromResource("/imgs/open.png"));
        HBox pathHBox = new HBox();
        pathHBox.setSpacing(5);
        pathHBox.getChildren().addAll(pathTextField, openFileBtn);
        gridPane.add(pathHBox, 1, lastControlIndex);

        // The converter renders the selected value in the box, and the cell factory below renders
        // the dropdown entries; both show the localised storage name.
        storageComboBox.setConverter(new StringConverter<AllowedStorage>() {
            @Override
            public String toString(AllowedStorage object) {
                return object == null ? "" : localiseStorage(object);
            }
            @Override
            public AllowedStorage fromString(String string) {
                return null;
            }
        });

        terminalNameComboBox.setConverter(new StringConverter<Smartcard>() {
            @Override
            public String toString(Smartcard object) {
                return object == null ? "" : object.getTerminalName();
            }
            @Override
            public Smartcard fromString(String string) {
                return null;
            }
        });

        storageComboBox.setCellFactory(listView -> new ListCell<AllowedStorage>() {
            @Override
            protected void updateItem(AllowedStorage item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null) {
                    setText(localiseStorage(item));
                } else {
                    setText("");
                }
            }
        });

        // Swaps the location row between reader picker and path field, and resets container: to
        // the first reader's terminal name for a smartcard storage, otherwise to the current path
        // text. A smartcard storage with no readers leaves container unchanged.
        storageComboBox.valueProperty().addListener((obsValue, oldValue, newValue) -> {
            if (newValue != null) {
                boolean isToken = newValue.getStorage().isToken();
                pathHBox.setVisible(!isToken);
                terminalNameComboBox.setVisible(isToken);
                terminalNameComboBox.getItems().clear();
                if(newValue instanceof SmartcardStorage){
                    SmartcardStorage smartcardStorage = (SmartcardStorage) newValue;
                    terminalNameComboBox.getItems().addAll(smartcardStorage.getSmartcards());
                    if (!smartcardStorage.getSmartcards().isEmpty()){
                        terminalNameComboBox.setValue(terminalNameComboBox.getItems().get(0));
                        container = terminalNameComboBox.getItems().get(0).getTerminalName();
                    }
                }else {
                    container = pathTextField.getText();
                }
            }else {
                terminalNameComboBox.getItems().clear();
            }
        });

        // Runs after the listener is registered, so the first selection made by loadSlotList
        // already fills the location row.
        allowedStorages.addAll(request.getAllowedStorages());
        loadSlotList();

        // The second row of this method, the location row, ends here.
        lastControlIndex++;
    }


    protected void addPasswordControls() {
        Label passwordLabel = new Label(localise("ui.label.password"));
        gridPane.add(passwordLabel, 0, lastControlIndex);
        passwordField = new PasswordField();
        Button showPasswordButton = new Button("", loadImageFromResource("/imgs/eye.png"));
        // Holding the eye button reveals the password. Pressing moves the text into the prompt,
        // which is drawn unmasked while the field is empty, and releasing moves it back.
        showPasswordButton.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> {
            passwordField.setPromptText(passwordField.getText());
            passwordField.clear();
        });
        showPasswordButton.addEventFilter(MouseEvent.MOUSE_RELEASED, e -> {
            passwordField.setText(passwordField.getPromptText());
            passwordField.setPromptText("");
        });
        HBox passwordHBox = new HBox();
        passwordHBox.setSpacing(5);
        passwordHBox.getChildren().addAll(passwordField, showPasswordButton);
        gridPane.add(passwordHBox, 1, lastControlIndex);

        lastControlIndex++;
    }

    /**
     * Same press-and-hold reveal as addPasswordControls, applied to the confirmation field.
     */
    protected void addPasswordConfirmControls(){
        Label passwordConfirmLabel = new Label(localise("ui.label.password_confirm"));
        gridPane.add(passwordConfirmLabel, 0, lastControlIndex);
        passwordConfirmField = new PasswordField();
        Button passwordConfirmButton = new Button("", loadImageFromResource("/imgs/eye.png"));
        passwordConfirmButton.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> {
            passwordConfirmField.setPromptText(passwordConfirmField.getText());
            passwordConfirmField.clear();
        });
        passwordConfirmButton.addEventFilter(MouseEvent.MOUSE_RELEASED, e -> {
            passwordConfirmField.setText(passwordConfirmField.getPromptText());
            passwordConfirmField.setPromptText("");
        });
        HBox passwordConfirmHBox = new HBox();
        passwordConfirmHBox.setSpacing(5);
        passwordConfirmHBox.getChildren().addAll(passwordConfirmField, passwordConfirmButton);
        gridPane.add(passwordConfirmHBox, 1, lastControlIndex);

        lastControlIndex++;
    }

    /**
     * Adds OK and Cancel across both columns without advancing lastControlIndex, so it belongs
     * last. OK answers Enter as the default button, and Cancel answers Escape.
     */
    protected void addButtons(){
        submitButton = new Button(localise("ui.button.ok"));
        submitButton.setDefaultButton(true);
        submitButton.setPrefWidth(100);
        cancelButton = new Button(localise("ui.button.cancel"));
        cancelButton.setPrefWidth(100);
        cancelButton.setCancelButton(true);
        // Firing a close request, rather than calling close, runs the stage's onCloseRequest
        // handler, so cancelling yields an EmptyResponse.
        cancelButton.setOnAction(e -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
        HBox buttonsHBox = new HBox(20, submitButton, cancelButton);
        buttonsHBox.setAlignment(Pos.CENTER);
        gridPane.add(buttonsHBox, 0, lastControlIndex, 2,1);
        GridPane.setMargin(buttonsHBox, new Insets(10, 0, 10, 0));
    }

    protected ImageView loadImageFromResource(String imageFilePath){
        try(InputStream resourceAsStream = getClass().getResourceAsStream(imageFilePath)) {
            return new ImageView(new Image(resourceAsStream));
        }catch (Exception e){
            // missing or unreadable image: fall back to an empty view
        }
        return new ImageView();
    }

    private GridPane createGridPane() {
        GridPane gridPane = new GridPane();
        gridPane.setAlignment(Pos.CENTER);
        gridPane.setPadding(new Insets(10, 20, 10, 20));
        gridPane.setHgap(10);
        gridPane.setVgap(10);

        // Column 0 holds labels at a preferred 150 px. Column 1 holds the inputs: at least 200 px,
        // preferred 250 px, and it takes any extra width.
        ColumnConstraints columnOneConstraints = new ColumnConstraints(150, 150, Double.MAX_VALUE);
        columnOneConstraints.setHalignment(HPos.LEFT);
        ColumnConstraints columnTwoConstrains = new ColumnConstraints(200, 250, Double.MAX_VALUE);
        columnTwoConstrains.setHgrow(Priority.ALWAYS);

        gridPane.getColumnConstraints().addAll(columnOneConstraints, columnTwoConstrains);

        return gridPane;
    }

    private javafx.stage.Stage createStage(){
        javafx.stage.Stage stage = new javafx.stage.Stage();
        stage.setAlwaysOnTop(true);
        addIcon(stage);
        stage.setTitle("NCALayer");

        gridPane = createGridPane();

        Scene scene = new Scene(gridPane);
        scene.getStylesheets().add(getClass().getResource("/styles/stylesheet.css").toExternalForm());
        stage.setScene(scene);

        stage.setResizable(false);
        stage.centerOnScreen();
        // Only close requests, from the window or the cancel button, reach this handler;
        // stage.close() does not, so a response set before closing is kept.
        stage.setOnCloseRequest(e -> {
            response = new EmptyResponse();
        });
        return stage;
    }

    /**
     * Opens a file dialog, optionally filtered to one extension group, and returns the chosen
     * file, or null when the user cancels.
     */
    public File chooseFile(String initialFilePath, FileExtensions fileExtension) {
        FileChooser fileChooser = new FileChooser();
        if(fileExtension != null && !fileExtension.equals(FileExtensions.ALL)) {
            FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(fileExtension.getDesc(), fileExtension.getExts());
            fileChooser.getExtensionFilters().add(extFilter);
        }
        if (initialFilePath != null && !initialFilePath.trim().isEmpty()) {
            File initialDir = new File(initialFilePath);
            // A path to an existing file starts the dialog in its parent folder; for example, an
            // existing "/home/u/key.p12" opens "/home/u". A path that does not exist is ignored.
            if (initialDir.isFile()) {
                initialDir = initialDir.getAbsoluteFile().getParentFile();
            }
            if (Files.exists(initialDir.toPath())) {
                fileChooser.setInitialDirectory(initialDir);
            }
        }
        fileChooser.setTitle(localise("ui.window.title.choose_file"));

        // A tiny transparent, always-on-top stage owns the dialog so that it opens above other
        // windows; it is closed as soon as the dialog returns.
        javafx.stage.Stage stage = createTransparentStage();
        File f = fileChooser.showOpenDialog(stage);
        stage.close();
        return f;
    }

    /**
     * Works like chooseFile but picks a folder, with the same title key and the same
     * initial-folder rules.
     */
    public File chooseFolder(String initialFilePath) {
        DirectoryChooser dirChooser = new DirectoryChooser();

        dirChooser.setTitle(localise("ui.window.title.choose_file"));
        if (initialFilePath != null && !initialFilePath.trim().isEmpty()) {
            File initialDir = new File(initialFilePath);
            if (initialDir.isFile()) {
                initialDir = initialDir.getAbsoluteFile().getParentFile();
            }
            if (Files.exists(initialDir.toPath())) {
                dirChooser.setInitialDirectory(initialDir);
            }
        }

        javafx.stage.Stage stage = createTransparentStage();
        File f = dirChooser.showDialog(stage);
        stage.close();
        return f;
    }

    private javafx.stage.Stage createTransparentStage() {
        javafx.stage.Stage stage = new javafx.stage.Stage();
        stage.setWidth(10);
        stage.setHeight(10);
        stage.setAlwaysOnTop(true);
        addIcon(stage);
        stage.initStyle(StageStyle.TRANSPARENT);
        stage.centerOnScreen();
        stage.show();
        return stage;
    }
    /**
     * Sets the window icon from /icon.png when that resource exists; a read failure is printed and
     * the window keeps its default icon.
     */
    private void addIcon(javafx.stage.Stage stage){
        try {
            URL url = AbstractStage.class.getResource("/icon.png");
            if (url != null) {
                InputStream iconStream = url.openStream();
                stage.getIcons().add(new Image(iconStream));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the i18n/Basics bundle for the stage's locale on each call. A missing key is returned
     * as-is, so an untranslated label shows its key instead of throwing.
     */
    protected String localise(String key) {
        ResourceBundle bundle = ResourceBundle.getBundle("i18n/Basics", locale);
        if(bundle.containsKey(key))
            return bundle.getString(key);
        return key;
    }

    private String localiseStorage(AllowedStorage object) {
        // The key comes from the storage constant's name in lower case; for example, a constant
        // FOO maps to ui.text.storage.foo.
        return localise("ui.text.storage." + object.getStorage().name().toLowerCase());
    }

    /**
     * Shows the alert without blocking and owned by the stage, so it stays with the dialog while
     * the caller carries on.
     */
    protected void showAlert(Alert.AlertType alertType, String title, String header, String message) {
        Alert alert = new Alert(alertType);
        alert.setHeaderText(header);
        alert.setTitle(title);
        alert.setContentText(message);
        alert.initOwner(stage);
        alert.show();
    }

    protected void showAlertWithHeader(Alert.AlertType alertType, String header) {
        // Uses the fixed window title and no content text.
        showAlert(alertType, "NCALayer", header, null);
    }

    protected void showAlertWithMessage(Alert.AlertType alertType, String header, String message) {
        showAlert(alertType, "NCALayer", header, message);
    }

    public LayerResponse getResponse() {
        return response;
    }

    public Provider getProvider() {
        return provider;
    }
}
