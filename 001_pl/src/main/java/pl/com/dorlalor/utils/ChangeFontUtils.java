package pl.com.dorlalor.utils;

import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.provider.gui.impl.ChangeFontSizeButton;
import pl.com.dorlalor.provider.gui.impl.ChangeFontSizeButton.FontSize;
import pl.com.dorlalor.provider.gui.impl.PasswordDialog;
import pl.com.dorlalor.provider.impl.UserConfiguration;
import pl.com.dorlalor.utils.OsUtils.OSType;

/**
 * Scales Swing fonts, window sizes, look-and-feel defaults and check box or radio button icons to
 * the font-size level that ChangeFontSizeButton currently reports. That level's ordinal is the
 * exponent: fonts are scaled by fontSizeMultiplier raised to it and windows by
 * windowSizeMultiplier raised to it, so ordinal 0 leaves sizes unchanged. For a window,
 * scaleWindowFontsToSpecificSize sets firstRadioButtonLoop, walks the component tree through
 * changeFontsRecurse, optionally calls resizeWindow, and then refreshes the tree's look and feel.
 * initializeClassToAbstractButtonMap has to run before any check box or radio button is scaled,
 * because the tree walk looks up a mock button in that map. All state is static and shared: the
 * two lazily built maps, the font multiplier and the first-pass flag.
 */
public class ChangeFontUtils {

    private static final Logger logger = LoggerFactory.getLogger(ChangeFontUtils.class);
    /**
     * Maps an exact component class to the UIManager key of its default font. It is built on the
     * first isFontDefault call and reused after that.
     */
    private static Map<Class, String> classToUIManagerStringMap = null;
    /**
     * Maps an exact class (JCheckBox or JRadioButton) to a mock button. Icons are painted against
     * the mock, and the mock also receives the scaled icons.
     */
    private static Map<Class, AbstractButton> classToAbstractButtonMap = null;
    /**
     * The per-level font factor, read once from the user configuration when the class loads.
     * Assigning it later changes every calculation made after that point.
     */
    public static double fontSizeMultiplier = UserConfiguration.getInstance().getScaleMultiplier();
    /**
     * The per-level window factor. For example, ordinal 2 gives 1.16 squared, which is about
     * 1.3456.
     */
    public static final float windowSizeMultiplier = 1.16f;
    /**
     * Indexed by the current font-size ordinal, so it holds one FormLayout spec for each level
     * from ordinal 0 to ordinal 2.
     */
    private static final String[] formLayoutRowAndColumnSpecs = {"30dlu:g", "35dlu:g", "40dlu:g"};
    /**
     * Set to true at the start of each window pass and cleared after the first button state is
     * scaled. As a result, only the first check box or radio button in a pass gets the extra
     * unselected-state scaling.
     */
    public static boolean firstRadioButtonLoop = false;

    /**
     * Scales a size by fontSizeMultiplier raised to the current level ordinal. For example, size
     * 12 with multiplier 1.2 at ordinal 2 gives 12 × 1.44 = 17.28.
     */
    public static double calculateNewSizeBasedOnCurrentSizeLevel(int size) {
        return size * Math.pow(fontSizeMultiplier, ChangeFontSizeButton.getCurrentlyChosenFontSize().ordinal());
    }

    /**
     * Keys are matched by exact class. The later lookup uses component.getClass(), so an instance
     * of a subclass of JCheckBox or JRadioButton finds no mock button.
     */
    public static void initializeClassToAbstractButtonMap(JCheckBox mockCheckBox, JRadioButton mockRadioButton) {
        classToAbstractButtonMap = Stream.of(new AbstractMap.SimpleEntry[] {
            new AbstractMap.SimpleEntry(JCheckBox.class, mockCheckBox),
            new AbstractMap.SimpleEntry(JRadioButton.class, mockRadioButton)
        }).collect(Collectors.toMap(e -> (Class) e.getKey(), e -> (AbstractButton) e.getValue()));
    }

    /**
     * Multiplies the font size of the component and all of its descendants by the absolute value
     * of the multiplier, depth first. A null component, or one whose simple class name is
     * NativeWebBrowser, is skipped together with its whole subtree.
     */
    public static void changeFontsRecurse(Component component, double multiplier, boolean changeOnlyNotDefault) {
        if (component == null || component.getClass().getSimpleName().equals("NativeWebBrowser")) {
            return;
        }
        Font font = component.getFont();
        if (font != null) {
            boolean continueChangingTheFont = true;
            // When changeOnlyNotDefault is set, any component other than a JPanel whose font size
            // still equals its look-and-feel default is left alone. JPanels are always scaled,
            // which also lets their titled borders be checked.
            if (changeOnlyNotDefault && !(component instanceof JPanel)) {
                if (isFontDefault(component)) {
                    continueChangingTheFont = false;
                }
            }
            if (continueChangingTheFont) {
                checkIfTitledBorderAndResizeIfSo(component, multiplier);
                float newFontSize = font.getSize();
                // A negative multiplier acts as its magnitude. For example, a 12pt font with
                // multiplier 1.44 becomes 17.28pt through deriveFont.
                newFontSize = (float) (newFontSize * Math.abs(multiplier));
                component.setFont(font.deriveFont(newFontSize));
            }
            // Check boxes and radio buttons get their icons rebuilt whenever the selected icon is
            // missing or does not match the font's line height. This happens even when the font
            // itself was skipped above.
            if ((component instanceof JRadioButton || component instanceof JCheckBox)
                && !isAbstractButtonAndItsFontTheSameSize((AbstractButton) component)) {
                scaleAbstractButton((AbstractButton) component, classToAbstractButtonMap.get(component.getClass()));
            }
        }
        // The cast holds for Swing JComponents, which extend Container. Children are visited even
        // when this component's font is null.
        for (Component otherComponent : ((Container) component).getComponents()) {
            changeFontsRecurse(otherComponent, multiplier, changeOnlyNotDefault);
        }
    }

    /**
     * At the STANDARD level nothing is scaled, and only the window's current size is stored as its
     * minimum. At any other level, fonts are multiplied relative to their current sizes.
     */
    public static void scaleWindowFontsToSpecificSize(Component rootComponent, boolean resizeWindow,
        boolean changeOnlyNotDefault) {

        ChangeFontSizeButton.FontSize fontSize = ChangeFontSizeButton.getCurrentlyChosenFontSize();
        if (fontSize == ChangeFontSizeButton.FontSize.STANDARD) {
            ComponentUtils.setCurrentSizeAsMinimal(rootComponent);
            return;
        }
        // For example, a multiplier of 1.2 at ordinal 2 gives 1.44, which is applied to every font
        // in the tree.
        double fontSizeCalculatedMultiplier = Math.pow(fontSizeMultiplier,
            ChangeFontSizeButton.getCurrentlyChosenFontSize().ordinal());

        // Reset before the walk so the first button scaled in this pass gets the extra
        // unselected-state scaling.
        firstRadioButtonLoop = true;
        changeFontsRecurse(rootComponent, fontSizeCalculatedMultiplier, changeOnlyNotDefault);
        if (resizeWindow) {
            resizeWindow(rootComponent, Optional.empty());
        }
        // Reapplies the look and feel to the whole tree so the new fonts and icons are laid out
        // and painted.
        SwingUtilities.updateComponentTreeUI(rootComponent);

    }

    /**
     * Scales a JPanel's titled-border font unless it equals UIManager's TitledBorder.font under
     * Font.equals. Default-font borders therefore follow whatever changeUIDefaultFontProperties
     * stored.
     */
    private static void checkIfTitledBorderAndResizeIfSo(Component component, double multiplier) {
        if (component instanceof JPanel && ((JPanel) component).getBorder() instanceof TitledBorder) {
            TitledBorder titledBorder = (TitledBorder) ((JPanel) component).getBorder();
            Font titledBorderFont = titledBorder.getTitleFont();
            Font defaultTitledBorderFont = (Font) UIManager.get("TitledBorder.font");
            if (titledBorderFont.equals(defaultTitledBorderFont)) {
                // skip default titled border font size
                return;
            }

            float newFontSize = titledBorderFont.getSize();
            newFontSize = (float) (newFontSize * Math.abs(multiplier));
            titledBorder.setTitleFont(titledBorderFont.deriveFont(newFontSize));
        }
    }

    private static boolean isFontDefault(Component component) {
        if (classToUIManagerStringMap == null) {
            logger.debug("Filling classToUIManagerStringMap...");
            classToUIManagerStringMap = Stream.of(new AbstractMap.SimpleEntry[] {
                new AbstractMap.SimpleEntry(JLabel.class, "Label.font"),
                new AbstractMap.SimpleEntry(JList.class, "List.font"),
                new AbstractMap.SimpleEntry(JComboBox.class, "ComboBox.font"),
                new AbstractMap.SimpleEntry(JRadioButton.class, "RadioButton.font"),
                new AbstractMap.SimpleEntry(JTextField.class, "TextField.font"),
                new AbstractMap.SimpleEntry(JToggleButton.class, "ToggleButton.font"),
                new AbstractMap.SimpleEntry(JButton.class, "Button.font"),
                new AbstractMap.SimpleEntry(JTextArea.class, "TextArea.font"),
                new AbstractMap.SimpleEntry(JPasswordField.class, "PasswordField.font"),
                new AbstractMap.SimpleEntry(JFormattedTextField.class, "FormattedTextField.font"),
                new AbstractMap.SimpleEntry(JTextPane.class, "TextPane.font"),
                new AbstractMap.SimpleEntry(JTableHeader.class, "TableHeader.font"),
                new AbstractMap.SimpleEntry(JToolTip.class, "ToolTip.font")
            }).collect(Collectors.toMap(e -> (Class) e.getKey(), e -> (String) e.getValue()));
        }

        // A class that is not in the map is reported as default. This includes subclasses of the
        // listed classes, because getClass() is matched exactly, so such components are skipped
        // when changeOnlyNotDefault is set.
        String fontString = classToUIManagerStringMap.getOrDefault(component.getClass(), null);
        if (fontString == null) {
            return true;
        }
        Font componentFont = component.getFont();
        Font defaultFont = (Font) UIManager.get(fontString);
        // Only point sizes are compared, so a different family or style of the same size still
        // counts as default.
        return componentFont.getSize() == defaultFont.getSize();
    }

    /**
     * The multiplier is the value passed in, or windowSizeMultiplier (1.16) when none is passed. A
     * PasswordDialog adds 0.1 to it, and at LARGEST it also widens the base size by 100px. That
     * widened base is read only in the non-JFrame branch.
     */
    public static void resizeWindow(Component rootComponent, Optional<Double> multiplierFromButtonClick) {
        Dimension rootDimension = rootComponent.getSize();
        double multiplier = multiplierFromButtonClick.orElse((double) ChangeFontUtils.windowSizeMultiplier);
        if (rootComponent instanceof PasswordDialog) {
            multiplier += 0.1f;
            if (ChangeFontSizeButton.getCurrentlyChosenFontSize() == FontSize.LARGEST) {
                rootDimension = new Dimension(rootDimension.width + 100, rootDimension.height);
            }
        }
        // A JFrame is sized from its preferred size rather than its current size. Width and
        // minimum width are multiplied once, not per level, and height is kept.
        if (rootComponent instanceof JFrame) {
            Dimension rootPreferredSize = rootComponent.getPreferredSize();
            rootComponent.setSize(new Dimension((int) (rootPreferredSize.getWidth() * multiplier),
                (int) rootPreferredSize.getHeight()));

            Dimension rootMinimumDimension = rootComponent.getMinimumSize();
            rootComponent.setMinimumSize(new Dimension((int) (rootMinimumDimension.getWidth() * multiplier),
                (int) rootMinimumDimension.getHeight()));
        } else {
            // Any other root scales both width and height by the multiplier raised to the current
            // ordinal. For example, 400×300 with 1.16 at ordinal 2 becomes 538×403 after the int
            // casts. That size then becomes the minimum.
            rootComponent
                .setSize(
                    new Dimension(
                        (int) (rootDimension.getWidth()
                            * Math.pow(multiplier, ChangeFontSizeButton.getCurrentlyChosenFontSize().ordinal())),
                        (int) (rootDimension.getHeight()
                            * Math.pow(multiplier,
                                ChangeFontSizeButton.getCurrentlyChosenFontSize().ordinal()))));

            ComponentUtils.setCurrentSizeAsMinimal(rootComponent);
        }
    }

    /**
     * Each call multiplies the stored UIManager font again, so two calls with 1.2 leave it at 1.44
     * times the original. A missing key is logged and left unchanged.
     */
    public static void changeFontPropertyInUIManager(String propertyKey, double multiplier) {
        Font font = (Font) UIManager.get(propertyKey);
        if (font == null) {
            logger.error(propertyKey + " property key not found in UIManager.");
            return;
        }
        float fontSize = font.getSize();
        fontSize = (float) (fontSize * Math.abs(multiplier));
        UIManager.put(propertyKey, font.deriveFont(fontSize));
    }

    /**
     * The stored icon has to be an ImageIcon for the cast. Its image is replaced in place by a
     * smoothly scaled copy, and the same icon object is stored back.
     */
    public static void changeIconPropertyInUIManager(String propertyKey, double multiplier) {
        ImageIcon icon = (ImageIcon) UIManager.getIcon(propertyKey);
        if (icon == null) {
            logger.error(propertyKey + " property key not found in UIManager.");
            return;
        }
        icon.setImage(icon.getImage().getScaledInstance((int) (icon.getIconWidth() * Math.abs(multiplier)),
            (int) (icon.getIconHeight() * Math.abs(multiplier)), Image.SCALE_SMOOTH));

        UIManager.put(propertyKey, icon);
    }

    /**
     * Scales each listed look-and-feel default font once per call, adding the two OptionPane fonts
     * on Windows only. Components created afterwards pick up the new defaults.
     */
    public static void changeUIDefaultFontProperties(double fontSizeMultiplier) {
        if (OsUtils.getOperatingSystmeType() == OSType.Windows) {
            ChangeFontUtils.changeFontPropertyInUIManager("OptionPane.messageFont", fontSizeMultiplier);
            ChangeFontUtils.changeFontPropertyInUIManager("OptionPane.buttonFont", fontSizeMultiplier);
        }
        ChangeFontUtils.changeFontPropertyInUIManager("ToolTip.font", fontSizeMultiplier);
        ChangeFontUtils.changeFontPropertyInUIManager("Label.font", fontSizeMultiplier);
        ChangeFontUtils.changeFontPropertyInUIManager("List.font", fontSizeMultiplier);
        ChangeFontUtils.changeFontPropertyInUIManager("ComboBox.font", fontSizeMultiplier);
        ChangeFontUtils.changeFontPropertyInUIManager("RadioButton.font", fontSizeMultiplier);
        ChangeFontUtils.changeFontPropertyInUIManager("TextField.font", fontSizeMultiplier);
        ChangeFontUtils.changeFontPropertyInUIManager("ToggleButton.font", fontSizeMultiplier);
        ChangeFontUtils.changeFontPropertyInUIManager("Button.font", fontSizeMultiplier);
        ChangeFontUtils.changeFontPropertyInUIManager("TitledBorder.font", fontSizeMultiplier);
        ChangeFontUtils.changeFontPropertyInUIManager("TextArea.font", fontSizeMultiplier);
        ChangeFontUtils.changeFontPropertyInUIManager("PasswordField.font", fontSizeMultiplier);
        ChangeFontUtils.changeFontPropertyInUIManager("FormattedTextField.font", fontSizeMultiplier);
        ChangeFontUtils.changeFontPropertyInUIManager("TextPane.font", fontSizeMultiplier);
        ChangeFontUtils.changeFontPropertyInUIManager("TableHeader.font", fontSizeMultiplier);
        ChangeFontUtils.changeFontPropertyInUIManager("InternalFrame.titleFont", fontSizeMultiplier);
    }

    /**
     * Clears the border and stops border painting, but only on buttons that currently have a
     * border.
     */
    private static void removeBorderIfPresent(ChangeFontSizeButton button) {
        if (button.getBorder() != null) {
            button.setBorder(null);
            button.setBorderPainted(false);
            button.repaint();
        }
    }

    /**
     * Removes every button's border, then gives a 1px red line border to the first button whose
     * own size equals the given level. If no button matches, the failure is logged and all buttons
     * are left without a border.
     */
    public static void changeCurrentlySelectedButtonBorder(List<ChangeFontSizeButton> buttons,
        FontSize currentylSelectedSize) {

        if (buttons == null) {
            logger.error("ChangeFontSizeButton list is null");
            return;
        }

        // A stream can be consumed only once, so the supplier creates a fresh stream over the list
        // for each of the two passes.
        Supplier<Stream<ChangeFontSizeButton>> buttonsStreamSupplier = buttons::stream;

        // remove earlier borders
        buttonsStreamSupplier.get().forEachOrdered(ChangeFontUtils::removeBorderIfPresent);

        ChangeFontSizeButton selectedButton = buttonsStreamSupplier.get()
            .filter(b -> b.getThisButtonFontSize() == currentylSelectedSize).findFirst().orElse(null);

        if (selectedButton != null) {
            selectedButton.setBorder(new LineBorder(Color.RED, 1, false));
            selectedButton.setBorderPainted(true);
            selectedButton.repaint();
        } else {
            logger.error("An error occurred while changing font size button border.");
        }
    }

    /**
     * Sets every column, and row 1, to the spec for the current ordinal. For example, ordinal 1
     * gives "35dlu:g" for each column. Panels not laid out by FormLayout are logged and left
     * unchanged.
     */
    public static void setCorrectChangeFontSizeButtonsPanelLayoutSpecs(JPanel changeFontSizeButtonsPanel) {
        if (!(changeFontSizeButtonsPanel.getLayout() instanceof FormLayout)) {
            logger.error("ChangeFontSize buttons panel cannot be scaled properly.");
            return;
        }
        FormLayout layout = (FormLayout) changeFontSizeButtonsPanel.getLayout();
        IntStream.rangeClosed(1, layout.getColumnCount()).forEachOrdered(i -> layout.setColumnSpec(i,
            ColumnSpec.decode(formLayoutRowAndColumnSpecs[ChangeFontSizeButton.getCurrentlyChosenFontSize().ordinal()])));

        layout.setRowSpec(1, RowSpec.decode(
            formLayoutRowAndColumnSpecs[ChangeFontSizeButton.getCurrentlyChosenFontSize().ordinal()]));
        changeFontSizeButtonsPanel.repaint();

    }

    /**
     * Returns true only when a selected icon exists and both its width and height equal the font's
     * line height. A missing selected icon counts as a mismatch, so the button gets rescaled.
     */
    private static boolean isAbstractButtonAndItsFontTheSameSize(AbstractButton button) {
        Icon selectedIcon = button.getSelectedIcon();
        if (selectedIcon == null) {
            return false;
        }
        Dimension iconSize = new Dimension(selectedIcon.getIconWidth(), selectedIcon.getIconHeight());
        FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());
        Dimension fontSize = new Dimension(buttonFontMetrics.getHeight(), buttonFontMetrics.getHeight());
        return fontSize.equals(iconSize);
    }

    // scales one button state to specific size
    private static void scaleAbstractButtonState(AbstractButton button, boolean isEnabled, boolean isSelected,
        AbstractButton mockAbstractButton) {
        // Paints the look-and-feel icon for the button's type into an ARGB image at the icon's
        // natural size, then scales it to a square whose side is the button font's line height.
        // The result is installed on both the button and the mock. Only check boxes and radio
        // buttons are handled; any other type is logged and the method returns before the
        // first-pass flag is cleared.
        String propertyKey = null;
        if (button instanceof JCheckBox) {
            propertyKey = "CheckBox.icon";
        } else if (button instanceof JRadioButton) {
            propertyKey = "RadioButton.icon";
        } else {
            logger.error("Unknown AbstractButton type.");
            return;
        }
        FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());

        // paintIcon below is given the mock, so the mock's selected state determines which look
        // gets rasterised.
        mockAbstractButton.setSelected(isSelected);
        mockAbstractButton.repaint();
        button.repaint();

        Icon buttonIcon = UIManager.getIcon(propertyKey);
        BufferedImage boxImage = new BufferedImage(buttonIcon.getIconWidth(), buttonIcon.getIconHeight(),
            BufferedImage.TYPE_INT_ARGB);

        // The finally block releases the graphics context even if painting throws.
        Graphics graphics = boxImage.createGraphics();
        try {
            buttonIcon.paintIcon(mockAbstractButton, graphics, 0, 0);
        } finally {
            graphics.dispose();
        }

        ImageIcon newButtonImage = new ImageIcon(boxImage);
        // For example, a line height of 20 produces a 20×20 image, whatever the icon's original
        // size.
        Image finalButtonImage = newButtonImage.getImage().getScaledInstance(buttonFontMetrics.getHeight(),
            buttonFontMetrics.getHeight(), Image.SCALE_SMOOTH);

        // The flip happens after painting, so it changes only which icon slot the painted image
        // goes into.
        if (OsUtils.getOperatingSystmeType() == OSType.Windows && button instanceof JRadioButton) {
            // radio buttons on Windows get the opposite state's icon
            isSelected = !isSelected;
        }
        Icon icon = new ImageIcon(finalButtonImage);
        // Nothing is assigned when isEnabled is false. Every call in this class passes true.
        if (isEnabled && isSelected) {
            button.setSelectedIcon(icon);
            mockAbstractButton.setSelectedIcon(icon);
        } else if (isEnabled && !isSelected) {
            button.setIcon(icon);
            mockAbstractButton.setIcon(icon);
        }

        // Cleared after the first state of the first button, so later buttons in the same pass
        // skip the extra call.
        firstRadioButtonLoop = false;
    }

    public static void scaleAbstractButton(AbstractButton button, AbstractButton mockAbstractButton) {
        // The selected state is scaled before the unselected one, so the mock ends each call
        // unselected. The button's selection and enabled flags are read here and written back at
        // the end.
        boolean previousState = button.isSelected();
        boolean previousStateEnabled = button.isEnabled();

        // on the first pass the unselected state is scaled once more before the selected one
        if (firstRadioButtonLoop) {
            scaleAbstractButtonState(button, true, false, mockAbstractButton);
        }
        scaleAbstractButtonState(button, true, true, mockAbstractButton);
        scaleAbstractButtonState(button, true, false, mockAbstractButton);

        button.setSelected(previousState);
        button.setEnabled(previousStateEnabled);
    }

    /**
     * Predicts the window factor for any level without changing the current one. For example,
     * ordinal 0 gives 1 and ordinal 2 gives about 1.3456.
     */
    public static double simulateWindowMultiplierForSpecificFontSize(FontSize fontSize) {
        return Math.pow(ChangeFontUtils.windowSizeMultiplier, fontSize.ordinal());
    }

}
