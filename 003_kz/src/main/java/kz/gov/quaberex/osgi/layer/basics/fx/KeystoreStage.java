/*
 * Builds the key-selection window that follows storage opening. Every entry of the signing
 * request's alias map that holds an X.509 certificate becomes a ViewableCert, and it is marked
 * disabled when its extended key usages do not cover the required set or when a non-empty chain
 * fails PKIX validation. The sorted items go into a ListView whose cells show subject details and
 * validity, and each enabled item a cell renders raises correspondingKeysCount, which drives the
 * header text. Submitting needs a selected, enabled, currently valid certificate, and it then
 * stores a KeystoreResponse and closes the stage.
 */
package kz.gov.quaberex.osgi.layer.basics.fx;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import kz.gov.quaberex.kalkan.asn1.knca.KNCAObjectIdentifiers;
import kz.gov.quaberex.kalkan.asn1.x509.KeyPurposeId;
import kz.gov.quaberex.kalkan.asn1.x509.X509Name;
import kz.gov.quaberex.knca.basics.data.ViewableCert;
import kz.gov.quaberex.knca.basics.data.request.LayerRequest;
import kz.gov.quaberex.knca.basics.data.request.SigningRequest;
import kz.gov.quaberex.knca.basics.data.response.KeystoreResponse;
import kz.gov.quaberex.provider.exception.ProviderUtilException;
import kz.gov.quaberex.provider.utils.PKIXUtil;
import kz.gov.quaberex.provider.utils.X509Util;

import lombok.NonNull;

/**
 * Stage for choosing a keystore entry
 */
public class KeystoreStage extends AbstractStage {

    /**
     * One formatter shared by all cells for the validity dates, as day.month.year with 24-hour
     * time.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private SigningRequest request;
    /**
     * Starts at 0, so the header shows the "not found" text until a cell renders an enabled item.
     */
    private IntegerProperty correspondingKeysCount = new SimpleIntegerProperty(0);

    public KeystoreStage(@NonNull LayerRequest layerRequest, Locale locale) {

        super(layerRequest, locale);
        // The constructor needs a SigningRequest; any other LayerRequest type fails this cast.
        request = (SigningRequest) layerRequest;

        List<ViewableCert> certs = FXCollections.observableArrayList(
                request.getAliasToEntry().entrySet().stream()
                        // оставляем только записи с сертификатом
                        .filter(m -> m.getValue() != null && (m.getValue().getX509Certificate() != null))
                        .map(e -> {
            // The filter above already dropped entries with a null value or certificate, so cert
            // is non-null here.
            X509Certificate cert = e.getValue().getX509Certificate();
            // Signer params must be set on the request before this stage is built, as Stage does.
            Set<String> extKeyUsages = request.getSignerParams().getExtKeyUsages();
            boolean disabled = false;
            try {
                // A missing extension yields null, which is treated as an empty set: any non-empty
                // requirement then disables the entry, and an empty requirement keeps it enabled.
                List<String> certExtKeyUsages = cert.getExtendedKeyUsage();
                Set<String> currentExtKeyUsages = certExtKeyUsages != null ? new HashSet<>(certExtKeyUsages) : new HashSet<>();
                // When clientAuth is required and the certificate's signature algorithm OID
                // matches gost3411_2015_with_gost3410_2015_512, clientAuth counts as present. For
                // example, required {clientAuth} with no extension and that algorithm leaves the
                // entry enabled.
                if (extKeyUsages.contains(KeyPurposeId.id_kp_clientAuth.getId()) && cert.getSigAlgOID().equals(KNCAObjectIdentifiers.gost3411_2015_with_gost3410_2015_512.getId()))
                    currentExtKeyUsages.add(KeyPurposeId.id_kp_clientAuth.getId());
                // For example, required {A, B} against certificate usages {A} fails containsAll
                // and disables the entry.
                if (!currentExtKeyUsages.containsAll(extKeyUsages)) {
                    disabled = true;
                }
            } catch (CertificateParsingException ex) {
                // An unparsable extension aborts building the whole stage rather than disabling
                // one entry.
                throw new IllegalStateException(ex);
            }
            List<X509Certificate> chain = request.getSignerParams().getChain();

            // An empty chain skips validation, so only the usage check decides; Stage passes an
            // empty list.
            if(!chain.isEmpty()) {
                // Expiry is allowed here, so an expired certificate is not disabled; expiry is
                // instead shown in red in the cell and refused on submit.
                PKIXUtil pkixUtil = new PKIXUtil(cert, chain).allowExpired();
                try {
                    pkixUtil.validate();
                } catch (ProviderUtilException ex) {
                    ex.printStackTrace();
                    // A chain that fails validation disables the entry but leaves the other
                    // entries in the list.
                    disabled = true;
                }
            }

            return ViewableCert.builder()
                    .certificate(cert)
                    .alias(e.getKey())
                    .commonName(e.getValue().getSubjectCn())
                    .disabled(disabled)
                    .build();
        }).collect(Collectors.toList()));

        // Orders items by ViewableCert's own natural ordering.
        Collections.sort(certs);

        @SuppressWarnings("unchecked")
        ListView<ViewableCert> listView = new ListView(FXCollections.observableList(certs));
        // The list spans two grid columns at the current row, and the row index moves on so later
        // controls go below it.
        gridPane.add(listView, 0, lastControlIndex, 2, 1);
        lastControlIndex++;
        // кастомизируем lisCell
        listView.setCellFactory(param -> new KeystoreEntriesListCell());
        // Recomputed whenever correspondingKeysCount changes, switching between the choose-key and
        // not-found texts.
        headerLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            if(correspondingKeysCount.get() > 0)
                return localise("ui.label.choose_key");
            else return localise("ui.label.corresponding_key_not_found");
        }, correspondingKeysCount));

        addButtons();
        submitButton.setText(localise("ui.button.sign"));
        // The button stays disabled while nothing is selected.
        submitButton.disableProperty().bind(Bindings.isEmpty(listView.getSelectionModel().getSelectedItems()));
        submitButton.setOnAction(event -> {
            if(listView.getItems().isEmpty()) {
                return;
            }
            ViewableCert selectedItem = listView.getSelectionModel().getSelectedItem();
            // A disabled entry is never returned, even when it is the current selection.
            if(selectedItem == null || selectedItem.isDisabled()) return;

            // проверка на валидность сертификата
            X509Certificate cert = selectedItem.getCertificate();
            if (cert != null) {
                // An expired or not-yet-valid certificate shows an error and keeps the window open
                // for another choice.
                if (!isWithinValidityPeriod(cert)) {
                    showAlertWithHeader(Alert.AlertType.ERROR, localise("ui.text.error.cert_expired"));
                    return;
                }

                // The response is set before closing, so a caller that reads getResponse after the
                // window closes gets the selection.
                response = new KeystoreResponse(selectedItem);
                stage.close();
            }
        });

    }

    /**
     * Both comparisons are strict, so the exact notBefore or notAfter instant counts as outside
     * the period.
     */
    private boolean isWithinValidityPeriod(X509Certificate cert) {
        Date now = new Date();
        Date notBefore = cert.getNotBefore();
        Date notAfter = cert.getNotAfter();

        return now.after(notBefore) && now.before(notAfter);
    }

    /**
     * Renders each entry as a vertical box of labels and applies the item's disabled flag to the
     * cell.
     */
    private class KeystoreEntriesListCell extends ListCell<ViewableCert> {
        @Override
        protected void updateItem(ViewableCert item, boolean empty) {
            super.updateItem(item, empty);
            // Empty rows get no content.
            if(empty || item == null)
                return;
            X509Certificate cert = item.getCertificate();
            Label commonName = new Label(localise("ui.label.cert.common_name") + item.getCommonName());
            Label validityPeriod = new Label(localise("ui.label.cert.validity_period") + dateFormat.format(cert.getNotBefore()) + " - " + dateFormat.format(cert.getNotAfter()));
            if (!isWithinValidityPeriod(cert))
                validityPeriod.setTextFill(Color.DARKRED);

            VBox vbox = new VBox();
            vbox.setSpacing(1);
            vbox.setPadding(new Insets(3, 3, 3, 3));
            vbox.getChildren().addAll(commonName);

            // The organisation name and BIN lines appear only when the subject has an OU value;
            // the BIN label shows that first OU, and the organisation line shows the first O
            // value.
            X509Name x509Name = X509Util.getSubjectDN(cert);
            String bin = X509Util.getRdn(x509Name, X509Name.OU, 0);
            if (bin != null) {
                Label binLabel = new Label(localise("ui.label.cert.bin") + bin);
                Label organizationName = new Label(localise("ui.label.cert.organization_name") + X509Util.getRdn(x509Name, X509Name.O, 0));
                vbox.getChildren().addAll(organizationName, binLabel);
            }
            vbox.getChildren().add(validityPeriod);
            setGraphic(vbox);
            // After the cell takes the item's disabled state, only an enabled cell adds to the
            // count that the header reads.
            setDisable(item.isDisabled());
            if(!isDisabled())
                correspondingKeysCount.set(correspondingKeysCount.get() + 1);
        }
    }
}
