/*
 * Shows and hides a loading dialog obtained from LoadingDialog for a parent window, and does
 * nothing when the form is switched off. The wasDisplay flag makes the first show after
 * construction or after hide reset and scale the dialog's fonts and display it, while later shows
 * only replace the message.
 */
package pl.com.dorlalor.secapp.security;

import com.talronor.security.eclo.commons.LoadingDialog;

import java.awt.Window;

import pl.com.dorlalor.utils.ChangeFontUtils;

public class WaitFormManager {
    private LoadingDialog loadingDialog = null;
    private Boolean showWaitForm = true;
    private Boolean wasDisplay = false;

    /**
     * Konstruktor
     * @param showWaitForm
     */
    public WaitFormManager(Window parent, Boolean showWaitForm) {
        loadingDialog = LoadingDialog.getInstance(parent);
        this.showWaitForm = showWaitForm;
    }

    /**
     * Wyswietla okno informacyjne
     * @param msg
     */
    public void show(String msg) {
        // showWaitForm is unboxed here, so it must not be null; null or empty messages are ignored
        // below.
        if (!showWaitForm) {
            return;
        }

        if (msg != null && !msg.isEmpty()) {
            if (!wasDisplay) {
                loadingDialog.setDefaultFontSize();
                ChangeFontUtils.scaleWindowFontsToSpecificSize(loadingDialog.getLoadingDialogComponent(), false, true);
                loadingDialog.show(msg);
                wasDisplay = true;
            } else {
                loadingDialog.setMessage(msg);
            }
        }
    }

    /**
     * Ukrywanie okna informacyjnego
     */
    public void hide() {
        if (wasDisplay) {
            loadingDialog.hide();
            wasDisplay = false;
        }
    }
}
