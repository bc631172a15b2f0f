/*
 * Shows the window for opening a key storage. The user picks a storage type, a PKCS12 file path or
 * a smartcard terminal, and a password. On submit the KeyStore is loaded through KeyStoreUtil with
 * the stage's provider and its entries are read into a StorageResponse. The loaded keystore and
 * password stay readable through the generated getters. An empty storage or a loading failure
 * shows an error and leaves the window open.
 */
package kz.gov.quaberex.osgi.layer.basics.fx;

import java.io.File;
import java.security.KeyStore;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

import javafx.beans.binding.BooleanBinding;
import javafx.scene.control.Alert;

import kz.gov.quaberex.kalkan.pcsc.Smartcard;
import kz.gov.quaberex.knca.basics.data.AllowedStorage;
import kz.gov.quaberex.knca.basics.data.FileExtensions;
import kz.gov.quaberex.knca.basics.data.request.LayerRequest;
import kz.gov.quaberex.knca.basics.data.request.SigningRequest;
import kz.gov.quaberex.knca.basics.data.response.StorageResponse;
import kz.gov.quaberex.provider.utils.KeyStoreUtil;
import kz.gov.quaberex.reference.KeyStoreEntry;

import lombok.Getter;
import lombok.NonNull;

/**
 * Lombok generates getKeyStore and getPassword, which Stage reads after the window closes.
 */
@Getter
public class StorageStage extends AbstractStage {

    private KeyStore keyStore;
    private char[] password;

    public StorageStage(@NonNull LayerRequest layerRequest, Locale locale) {
        super(layerRequest, locale);
        SigningRequest request = (SigningRequest) layerRequest;

        addActionTypeLabels();
        addStorageControls();
        addPasswordControls();

        headerLabel.setText(MessageFormat.format(localise("ui.label.origin"), request.getOrigin()));
        actionNameLabel.setText(localise("ui.text.signing"));

        addButtons();

        // установка обработчика событий на кнопку для открытия файла
        openFileBtn.setOnAction(event -> {
            // The file chooser offers only PKCS12 extensions, and a cancelled choice leaves the
            // path field unchanged.
            File file = chooseFile(null, FileExtensions.PKCS12);
            if (file != null) {
                pathTextField.setText(file.getPath());
            }
        });

        // подключение
        submitButton.setText(localise("ui.button.open"));
        // привязываем disableProperty
        BooleanBinding booleanBinding = passwordField.textProperty().isEmpty().or(storageComboBox.disabledProperty());
        submitButton.disableProperty().bind(booleanBinding);
        // обработчик событий нажатия на кнопку для загрузки KeyStore
        submitButton.setOnAction(event -> {
            AllowedStorage storage = storageComboBox.getSelectionModel().getSelectedItem();
            // For a token the container is the terminal name of the selected smartcard, and for a
            // file it is the typed path.
            if (storage.getStorage().isToken()) {
                container = ((Smartcard) terminalNameComboBox.getSelectionModel().getSelectedItem()).getTerminalName();
            } else {
                container = pathTextField.getText();
            }

            try {
                // The password is stored before loading, so it stays set even when loading fails.
                password = passwordField.getText().toCharArray();
                keyStore = KeyStoreUtil.getKeyStore(storage.getStorage(), container, password, provider);
                Map<String, KeyStoreEntry> aliasToEntry = KeyStoreUtil.getKeyStoreEntries(keyStore, password);
                // A storage with no entries yields no response and keeps the window open.
                if(aliasToEntry.isEmpty()) {
                    showAlertWithHeader(Alert.AlertType.ERROR, localise("ui.text.error.empty_storage"));
                    return;
                }
                // The response carries only the entries, while the keystore and password stay in
                // the fields for the getters.
                response = StorageResponse.builder().aliasToEntry(aliasToEntry).build();
                stage.close();

            } catch (Exception ex) {
                // Any loading or reading failure is printed and shown in an alert, and the user
                // can retry.
                ex.printStackTrace();
                showAlertWithMessage(Alert.AlertType.ERROR, localise("ui.text.error.keystore_not_loaded"), ex.toString());
                return;
            }

        });
    }
}
