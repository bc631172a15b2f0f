/*
 * Shows a dialog for generating a certificate signing request: the user picks a storage, a target
 * folder or reader, and a password. On confirm it records the container in a CsrResponse. For file
 * storages it keeps the request's default password; for tokens it opens the key store with the
 * typed password, which the caller can then read through getKeyStore and getStorage.
 */
package kz.gov.quaberex.osgi.layer.basics.fx;

import java.io.File;
import java.security.KeyStore;
import java.util.Locale;

import javafx.beans.binding.BooleanBinding;
import javafx.scene.control.Alert;

import kz.gov.quaberex.knca.basics.data.AllowedStorage;
import kz.gov.quaberex.knca.basics.data.FileStorage;
import kz.gov.quaberex.knca.basics.data.request.CsrRequest;
import kz.gov.quaberex.knca.basics.data.request.LayerRequest;
import kz.gov.quaberex.knca.basics.data.response.CsrResponse;
import kz.gov.quaberex.provider.utils.KeyStoreUtil;

import lombok.NonNull;

public class CsrStage extends AbstractStage {
    private KeyStore keyStore;
    private AllowedStorage storage;

    /**
     * layerRequest must be a CsrRequest, or the cast below throws ClassCastException.
     */
    public CsrStage(@NonNull LayerRequest layerRequest, Locale locale) {
        super(layerRequest, locale);
        CsrRequest request = (CsrRequest) layerRequest;

        // The handlers set up below use the controls these calls create, so the calls must come
        // first.
        addStorageControls();
        addPasswordControls();
        headerLabel.setText(localise("ui.label.generate_csr"));
        addButtons();

        openFileBtn.setOnAction(e -> {
            // A file storage's location here is a folder, not a file.
            File file = chooseFolder(null);
            if (file != null) {
                container = file.getPath();
                pathTextField.setText(container);
            }
        });

        submitButton.setText(localise("ui.button.confirm"));

        // When the storage changes, a token needs a typed password and starts empty; a file
        // storage gets the request's default password in a locked field.
        storageComboBox.valueProperty().addListener((obsValue, oldValue, newValue) -> {
            if (newValue != null){
                boolean isToken = newValue.getStorage().isToken();
                passwordField.setDisable(!isToken);
                if (isToken) {
                    passwordField.setText("");
                }else {
                    passwordField.setText(new String(request.getDefaultPassword()));
                }
            }
        });

        // Confirm stays disabled while the password is empty or no storage is usable.
        BooleanBinding booleanBinding = passwordField.textProperty().isEmpty()
            .or(storageComboBox.disabledProperty());

        submitButton.disableProperty().bind(booleanBinding);
        submitButton.setOnAction(e -> {
            AllowedStorage selectedStorage = storageComboBox.getSelectionModel().getSelectedItem();
            try {
                char[] password = passwordField.getText().toCharArray();
                response = CsrResponse.builder()
                        .container(container)
                        .build();
                // File storages need no key store here. Tokens are opened now, so a wrong password
                // or a missing card fails before the dialog closes.
                if (selectedStorage instanceof FileStorage) {
                    selectedStorage.setPassword(request.getDefaultPassword());
                } else {
                    keyStore = KeyStoreUtil.getKeyStore(
                            selectedStorage.getStorage(),
                            container, password,
                            provider
                    );
                    selectedStorage.setPassword(password);
                }
                storage = selectedStorage;
                stage.close();
            } catch (Exception exception) {
                exception.printStackTrace();
                showAlertWithMessage(
                        Alert.AlertType.ERROR,
                        localise("ui.text.error.keystore_not_loaded"),
                        exception.toString());
            }
        });
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public AllowedStorage getStorage() {
        return storage;
    }
}
