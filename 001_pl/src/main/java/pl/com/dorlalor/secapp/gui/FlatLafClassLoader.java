/*
 * Installs the FlatLaf light look and feel for Swing, then overrides the inactive text field
 * foreground colour with a mid grey; an unsupported look and feel is only logged.
 */
package pl.com.dorlalor.secapp.gui;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import pl.com.dorlalor.secapp.utils.CommonUtils;

public class FlatLafClassLoader {


    public static void loadFlatLightLaf() {
        try {
            UIManager.setLookAndFeel(new FlatLightLaf());
            UIManager.put("TextField.inactiveForeground", new Color(90, 90, 90));
        } catch (UnsupportedLookAndFeelException ex) {
            CommonUtils.logStackTrace(ex);
        }
    }
}
