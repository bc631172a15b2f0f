package com.talronor.security.eclo.commons;

import com.talronor.security.eclo.commons.translation.Translations;

import java.awt.Component;
import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers only, so it is never instantiated.
 */
public class DesktopUtils {

    private static Logger logger = LoggerFactory.getLogger(DesktopUtils.class);

    private DesktopUtils() {}

    /**
     * Otwiera podaną stronę WWW w przeglądarce systemowej. W wypadku błędu wyświetlane jest okno błędu
     * z podanej komponentu nadrzędnego.
     *
     * @param address Adres strony WWW.
     * @param parentComponent Komponent nadrzędny - uzywany w przypadku błędu do wyświetlenia komunikatu.
     */
    public static void openWebsite(URI address, Component parentComponent) {
        try {
            Desktop desktop = Desktop.getDesktop();
            desktop.browse(address);
        } catch (Throwable ex) {
            logger.error("Error while opening website: " + address, ex);
            Translations translations = Translations.getInstance();
            String title = translations.getTranslation("DesktopUtils.openWebsite.error.title");
            String message = translations.getTranslation("DesktopUtils.openWebsite.error.message", ex.toString(), address);

            // A wrapping 6-row, 30-column text area keeps a long exception text from widening the
            // dialog. Caret position 0 keeps the start visible, and the non-opaque area blends
            // with the dialog.
            JTextArea textArea = new JTextArea(message, 6, 30);
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
            textArea.setCaretPosition(0);
            textArea.setEditable(false);
            textArea.setOpaque(false);

            // Invoke message dialog
            JOptionPane.showMessageDialog(parentComponent, textArea, title, JOptionPane.PLAIN_MESSAGE);
        }
    }

}
