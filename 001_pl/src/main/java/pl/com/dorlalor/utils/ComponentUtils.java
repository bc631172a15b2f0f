/*
 * Swing sizing helpers. They fix a component's current size as its minimum, set background alpha
 * from a percentage, wrap over-wide dialog text in width-limited HTML, and predict whether a
 * component scaled for a given font-size level fits on the screen. Sizes are multiplied by a
 * screen scale taken from the user configuration as a percentage, where -1 means 100. The wrap
 * width is computed from the screen once and then cached.
 */
package pl.com.dorlalor.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.provider.gui.impl.ChangeFontSizeButton.FontSize;
import pl.com.dorlalor.provider.impl.UserConfiguration;
import pl.com.dorlalor.utils.OsUtils.OSType;

public class ComponentUtils {

    private static final Logger log = LoggerFactory.getLogger(ComponentUtils.class);
    private static JOptionPane mockOptionPane = null;
    /**
     * MessageFormat pattern: {0} is the paragraph width in pixels with no decimals, and {1} is the
     * text.
     */
    private static String dialogTextHtmlBody = "<html><body><p style=\"width: {0,number,#}px;\">{1}</p></body></html>";
    /**
     * -1 means not yet computed. It is set on the first wrap to 70% of the screen width and kept
     * from then on.
     */
    private static int screenWidth = -1;

    public static void setCurrentSizeAsMinimal(Component component) {
        // A component with this exact name keeps its existing minimum size.
        if (component.getName() != null && component.getName().equals("loadingDialogEcloCommons")) {
            return;
        }
        component.setMinimumSize(new Dimension(component.getWidth(), component.getHeight()));
    }

    private static void setComponentBackgroundTransparency(Component component, int transparency) {
        if (transparency >= 0 && transparency <= 100) {
            Color backgroundColor = component.getBackground();
            // The percentage becomes alpha through integer arithmetic: 50 gives 50 × 255 / 100 =
            // 127, 0 is fully transparent and 100 gives 255. The RGB values are kept.
            component.setBackground(new Color(backgroundColor.getRed(), backgroundColor.getGreen(),
                backgroundColor.getBlue(), transparency * 255 / 100));
        } else {
            log.error("Transparency must a value between 0 and 100.");
        }
    }

    public static void setComponentBackgroundTransparent(Component component) {
        setComponentBackgroundTransparency(component, 0);
    }

    public static void setComponentBackgroundNonTransparent(Component component) {
        setComponentBackgroundTransparency(component, 100);
    }

    public static Dimension getScreenResolution() {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    private static Double getSystemScreenScale() {
        double screenScale = UserConfiguration.getInstance().getScreenScale();
        // -1 stands for an unset scale and is treated as 100%. A setting of 150 yields 1.5.
        if (screenScale == -1) {
            screenScale = 100;
        }
        return screenScale / 100;
    }

    public static String wrapTextToMainWindowWidth(String text) {
        if (screenWidth == -1) {
            screenWidth = (int) (getScreenResolution().width * 0.7);
        }
        // A fresh option pane is created only to obtain font metrics for the chosen default font.
        mockOptionPane = new JOptionPane();
        Font font = UIManager.getFont(
            OsUtils.getOperatingSystmeType() == OSType.Windows ? "OptionPane.messageFont" : "Label.font");
        FontMetrics defaultLabelFontMetrics = mockOptionPane.getFontMetrics(font);
        double screenScale = getSystemScreenScale();
        // For example, text 1000px wide at scale 1.5 measures 1500. On a 1920px screen the limit
        // is 1344, so the text is wrapped in a paragraph 1344 / 1.5 = 896px wide.
        int textWidth = (int) (defaultLabelFontMetrics.stringWidth(text) * screenScale);

        if (textWidth > screenWidth) {
            return MessageFormat.format(dialogTextHtmlBody, screenWidth / screenScale, text);
        }
        return text;
    }

    private static Dimension calculateNewSize(Dimension dimension, double multiplier) {
        return new Dimension((int) (dimension.getWidth() * multiplier), (int) (dimension.getHeight() * multiplier));
    }

    private static Dimension getRealSize(Dimension dimension) {
        double screenScale = getSystemScreenScale();
        return calculateNewSize(dimension, screenScale);
    }

    private static Dimension getRealScreenResolution() {
        return getRealSize(getScreenResolution());
    }

    public static boolean checkIfComponentWillFitScreenResolution(Component component, FontSize fontSize) {
        // Preferred size × screen scale × windowSizeMultiplier raised to the level's ordinal. This
        // predicts the window size without resizing anything.
        Dimension windowSizeScaledToFontSize = calculateNewSize(getRealSize(component.getPreferredSize()),
            ChangeFontUtils.simulateWindowMultiplierForSpecificFontSize(fontSize));
        Dimension realScreenResolution = getRealScreenResolution();
        log.debug("FontSize ordinal: " + fontSize.ordinal() + ", Screen resolution: "
            + realScreenResolution.toString() + ", window resultion: " + windowSizeScaledToFontSize.toString());
        // A window fits only if it is strictly smaller than the screen in both width and height;
        // an equal width or height counts as not fitting.
        if (windowSizeScaledToFontSize.getWidth() >= realScreenResolution.getWidth()) {
            return false;
        }

        if (windowSizeScaledToFontSize.getHeight() >= realScreenResolution.getHeight()) {
            return false;
        }

        return true;
    }
}
