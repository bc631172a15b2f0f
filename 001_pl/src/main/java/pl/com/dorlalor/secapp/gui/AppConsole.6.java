package pl.com.dorlalor.secapp.gui;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedRollingPolicy;
import ch.qos.logback.core.util.FileSize;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import pl.com.dorlalor.provider.gui.impl.ChangeFontSizeButton;
import pl.com.dorlalor.secapp.utils.LoggerException;
import pl.com.dorlalor.secapp.utils.LoggerNameFilter;
import pl.com.dorlalor.secapp.websocket.commandArgs.AppConfigType;
import pl.com.dorlalor.utils.ChangeFontUtils;
import pl.com.dorlalor.utils.ComponentUtils;
import pl.com.dorlalor.utils.OsUtils;
import pl.com.dorlalor.utils.StringUtils;

public class AppConsole extends JPanel {
	
	static Logger dialogLog = LoggerFactory.getLogger(AppConsole.class.getName());
	
	private Boolean hideSignCertTab = false;
	private Boolean hideEncCertTab = false;
	private Boolean hideVerifCertTab = false;
	private ResourceBundle bundle;
	private static JTextAreaAppender textAreaAppender;
	
	private List<ChangeFontSizeButton> fontSizeButtonList = null;
	private JPanel titlePanel;
	private JPanel connectionStatusPanel;
	private JPanel panel5;
	private ChangeFontSizeButton buttonChangeFontSizeStandard;
    private ChangeFontSizeButton buttonChangeFontSizeLarge;
    private ChangeFontSizeButton buttonChangeFontSizeLargest;
	private JComboBox languageComboBox;
	private JTabbedPane controlTabPanel;
	private JPanel configPanel;
	private JTabbedPane userCertsTabsPanel;
	private JPanel signCertTab;
	private JPanel encCertTab;
	private JPanel logLevePanel;
	private JRadioButton logLevelSimpleRadioButton;
	private JRadioButton logLevelFullRadioButton;
	private JCheckBox checkBoxScaling;
	private JRadioButton radioButtonScaling;
	private JButton autodiagnoseButton;
	private JTextArea logTextArea;
	private JScrollPane signScrollTab;
	private JPanel signParamsPanel;
	private JCheckBox checkBoxUseSuggestedSignFormats;
	private JPanel verifTab;
	private JScrollPane encryptScrollTab;
	private JScrollPane decryptScrollTab;

	AppConfigType type;
	private String servletPath;
	private int plainPort;
	private int securePort;
	
	/**
	 * Attaches two appenders to the same logger. Their LoggerNameFilters take the same name
	 * "jetty" with opposite flags, so events are split between the on-screen text area and the
	 * rolling file. The context is started only after both are configured.
	 */
	public static void registerLogger(ch.qos.logback.classic.Logger logger) {
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();

        createAndConfigureMainLoggerAppender(logger, lc);
        createAndConfigureJettyLoggerAppender(logger, lc);
        
        lc.start();
    }

    private static void createAndConfigureMainLoggerAppender(ch.qos.logback.classic.Logger logger, LoggerContext lc) {
        textAreaAppender.setContext(lc);
        try {
            LoggerNameFilter mainLoggerFilter = new LoggerNameFilter("jetty", false);
            textAreaAppender.addFilter(mainLoggerFilter);
        } catch (LoggerException e) {
            e.printStackTrace();
        }
        textAreaAppender.start();
        logger.addAppender(textAreaAppender);
    }

    private static void createAndConfigureJettyLoggerAppender(ch.qos.logback.classic.Logger logger, LoggerContext lc) {
        RollingFileAppender<ILoggingEvent> fileAppender = new RollingFileAppender<>();

        SizeAndTimeBasedRollingPolicy<ILoggingEvent> sizeAndTimeBasedRollingPolicy = new SizeAndTimeBasedRollingPolicy<>();
        // 10 * 1024 * 1024 = 10,485,760 bytes (10 MiB) per file before the %i index moves on. The
        // cast makes the multiplication use long arithmetic.
        sizeAndTimeBasedRollingPolicy.setMaxFileSize(new FileSize((long) 10 * 1024 * 1024));
        sizeAndTimeBasedRollingPolicy.setContext(lc);
        // %d{yyyy-MM-dd} rolls the file daily, and %i numbers the size-triggered parts within one
        // day (0, 1, ...).
        sizeAndTimeBasedRollingPolicy.setFileNamePattern("logs/jetty_icb-%d{yyyy-MM-dd}.%i.log");
        // With a daily pattern, at most 50 days of archives are kept. The 750 MiB total cap below
        // (786,432,000 bytes) removes the oldest archives first.
        sizeAndTimeBasedRollingPolicy.setMaxHistory(50);
        sizeAndTimeBasedRollingPolicy.setTotalSizeCap(new FileSize((long) 750 * 1024 * 1024));
        // The policy reads the active file name from its parent appender, so the parent must be
        // set before start().
        sizeAndTimeBasedRollingPolicy.setParent(fileAppender);
        sizeAndTimeBasedRollingPolicy.start();

        fileAppender.setRollingPolicy(sizeAndTimeBasedRollingPolicy);

        PatternLayoutEncoder ple = new PatternLayoutEncoder();

        ple.setPattern("%date %level [%thread] %logger{10} [%file:%line] %msg%n");
        ple.setContext(lc);
        ple.start();

        // The live log goes to this file. Rolled archives are named from the policy's file name
        // pattern, not from this name.
        fileAppender.setFile("logs/jetty-icb.log");
        fileAppender.setEncoder(ple);
        fileAppender.setContext(lc);
        LoggerNameFilter jettyFileFilter = null;
        try {
            jettyFileFilter = new LoggerNameFilter("jetty", true);
            fileAppender.addFilter(jettyFileFilter);
        } catch (LoggerException e) {
            e.printStackTrace();
        }
        fileAppender.start();
        logger.addAppender(fileAppender);
    }
	
	/**
	 * ALWAYS_UPDATE moves the caret on every document change, including appends made off the event
	 * thread, so the log view keeps scrolling to the newest line.
	 */
	private void setLogAutoScroll() {
		DefaultCaret caret = (DefaultCaret) logTextArea.getCaret();
		caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);		
	}

	public void setPlainPort(int plainPort) {
		this.plainPort = plainPort;		
	}
	
	public void setSecurePort(int securePort) {
		this.securePort = securePort;		
	}

	public void setServletPath(String servletPath) {
		this.servletPath = servletPath;
	}
	
	public void hideConnectionPanel() {
		titlePanel.remove(connectionStatusPanel);
	}
	
	/**
	 * A name that is not an AppConfigType constant is logged, and type keeps its previous value.
	 */
	public void setApplicationType(String apptype) {
		try {
			type = AppConfigType.valueOf(apptype);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			dialogLog.error("setApplicationType exception: unknown AppConfigType");
		}
	}
	
	/**
	 * Also removes the autodiagnose button and the verification tab, and sets hideVerifCertTab.
	 */
	public void hideSignVerifTabs() {
		controlTabPanel.remove(signScrollTab);
		logLevePanel.remove(autodiagnoseButton);
		hideVerifTabs();
	}
	
	public void hideVerifTabs() {
		controlTabPanel.remove(verifTab);
		hideVerifCertTab = true;
	}
	
	public void hideEncDecTabs() {
		controlTabPanel.remove(encryptScrollTab);
		controlTabPanel.remove(decryptScrollTab);
	}
	
	/**
	 * When the last certificate tab is gone, the empty tabbed pane is removed from configPanel as
	 * well.
	 */
	public void hideSignCertSelectTab() {
		userCertsTabsPanel.remove(signCertTab);
        if (userCertsTabsPanel.getTabCount() == 0) {
        	configPanel.remove(userCertsTabsPanel);
        }
		hideSignCertTab = true;
	}
	
	public void hideEncCertSelectTab() {
		userCertsTabsPanel.remove(encCertTab);
        if (userCertsTabsPanel.getTabCount() == 0) {
        	configPanel.remove(userCertsTabsPanel);
        }
        hideEncCertTab = true;
	}
	
	/**
	 * Applies isEnabled to the panel and to every child, descending into nested JPanels. If
	 * suggested sign formats are selected, signParamsPanel ends up disabled even when isEnabled is
	 * true.
	 */
	private void setPanelEnabled(JPanel panel, Boolean isEnabled) {
	    panel.setEnabled(isEnabled);
	    Component[] components = panel.getComponents();
	    for (int i = 0; i < components.length; i++) {
	        if (components[i].getClass().getName()=="javax.swing.JPanel") {
	        	setPanelEnabled((JPanel)components[i], isEnabled);
	        }
	        components[i].setEnabled(isEnabled);
	    }
	    if (checkBoxUseSuggestedSignFormats.isSelected()) {
	    	recursiveSetEnabled(signParamsPanel, false);
	    }
	}
	
	/**
	 * @param button - calling resizeJframe procedure for not windows operating systems.
	 */
	private  void resizeMainDialogIfNotWindows(ChangeFontSizeButton button) {
		// On Windows only the fonts change and the frame keeps its size. Elsewhere the top-level
		// window must be a JFrame for this cast.
		if (OsUtils.getOperatingSystmeType() != OsUtils.OSType.Windows) {
			JFrame rootWindow = (JFrame) SwingUtilities.getWindowAncestor(this);
			button.resizeJFrame(rootWindow);
		}
	}
	
    /**
     * Disable "Largest" or simultaneously "Large" and "Largest" if the screen size is too small to be able to handle the scale.
     */
    public void disableButtonsIfScaleTooBigForCurrentResolution() {
        // Largest is checked only while Large stays enabled, because a screen too small for Large
        // is too small for Largest.
        buttonChangeFontSizeLarge.disableButtonIfScaleTooBigForCurrentResolution(this);
        if (buttonChangeFontSizeLarge.isEnabled()) {
            buttonChangeFontSizeLargest.disableButtonIfScaleTooBigForCurrentResolution(this);
        } else {
            buttonChangeFontSizeLargest.setEnabled(false);
        }
    }

    private void setFontButtonsListenersAndParameters() {
        Component rootComponent = this;

        fontSizeButtonList = Stream.of(
                buttonChangeFontSizeStandard,
                buttonChangeFontSizeLarge,
                buttonChangeFontSizeLargest)
                .collect(Collectors.toList());

        ChangeFontUtils.initializeClassToAbstractButtonMap(checkBoxScaling,radioButtonScaling);

        // Mouse clicks act only while the pointer is over the button. Enter and Space are handled
        // by the key listener below. Order: resize the frame, change the fonts, then re-lay out
        // the buttons and move the border.
        Consumer<ChangeFontSizeButton> addActionListenerToFontSizeButtons = (button) -> button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (isMouseWithinComponent(button)) {
                    resizeMainDialogIfNotWindows(button);
                    button.changeFonts(rootComponent);
                    resizeChangeFontSizeButtonsAndFixBorder();
                }
            }
        });


        Consumer<ChangeFontSizeButton> addKeyListenersToFontSizeButtons = (button) -> button.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Pressing enter or space mean that we've chosen a new font size and we want to scale elements.
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
                    resizeMainDialogIfNotWindows(button);
                    button.changeFonts(rootComponent);
                    resizeChangeFontSizeButtonsAndFixBorder();
                }
            }
        });

        Consumer<ChangeFontSizeButton> addFocusListenerToFontSizeButton = (button) -> button.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                ComponentUtils.setComponentBackgroundNonTransparent(button);
            }

            @Override
            public void focusLost(FocusEvent e) {
                ComponentUtils.setComponentBackgroundTransparent(button);
            }
        });

        buttonChangeFontSizeStandard.setComponentParameters(ChangeFontSizeButton.FontSize.STANDARD);
        buttonChangeFontSizeLarge.setComponentParameters(ChangeFontSizeButton.FontSize.LARGE);
        buttonChangeFontSizeLargest.setComponentParameters(ChangeFontSizeButton.FontSize.LARGEST);

        addActionListenerToFontSizeButtons.accept(buttonChangeFontSizeStandard);
        addActionListenerToFontSizeButtons.accept(buttonChangeFontSizeLarge);
        addActionListenerToFontSizeButtons.accept(buttonChangeFontSizeLargest);

        addKeyListenersToFontSizeButtons.accept(buttonChangeFontSizeStandard);
        addKeyListenersToFontSizeButtons.accept(buttonChangeFontSizeLarge);
        addKeyListenersToFontSizeButtons.accept(buttonChangeFontSizeLargest);

        // Outside Windows, keyboard focus is shown by making the button background opaque while
        // focused.
        if (OsUtils.getOperatingSystmeType() != OsUtils.OSType.Windows) {
            addFocusListenerToFontSizeButton.accept(buttonChangeFontSizeStandard);
            addFocusListenerToFontSizeButton.accept(buttonChangeFontSizeLarge);
            addFocusListenerToFontSizeButton.accept(buttonChangeFontSizeLargest);
        } else {
            // On Windows the button content area is not filled.
            buttonChangeFontSizeStandard.setContentAreaFilled(false);
            buttonChangeFontSizeLarge.setContentAreaFilled(false);
            buttonChangeFontSizeLargest.setContentAreaFilled(false);
        }

        // Runs last, after every button has its FontSize parameters.
        disableButtonsIfScaleTooBigForCurrentResolution();
    }

	/**
	 * Returns the size in effect before the call, so the caller can restore it with
	 * reloadPreviousFontSizeIfNeeded. At STANDARD nothing is changed.
	 */
	public ChangeFontSizeButton.FontSize bringFontSizeBackToStandardGetPreviousFontSize() {
		ChangeFontSizeButton.FontSize fontSize = ChangeFontSizeButton.getCurrentlyChosenFontSize();
		if (fontSize != ChangeFontSizeButton.FontSize.STANDARD) {
			buttonChangeFontSizeStandard.changeFonts(this);
		}
		return fontSize;
	}

	public void reloadPreviousFontSizeIfNeeded(ChangeFontSizeButton.FontSize previousFontSize) {
		switch (previousFontSize) {
			case STANDARD:
				return; // Nothing to change!
			case LARGE:
				resizeMainDialogIfNotWindows(buttonChangeFontSizeLarge);
				buttonChangeFontSizeLarge.changeFonts(this);
				break;
			case LARGEST:
				resizeMainDialogIfNotWindows(buttonChangeFontSizeLargest);
				buttonChangeFontSizeLargest.changeFonts(this);
				break;
			default:
				dialogLog.error("Unknown font size: " + previousFontSize);
				return;
		}
		// Reached only for LARGE and LARGEST. STANDARD and unknown sizes return earlier.
		resizeChangeFontSizeButtonsAndFixBorder();
	}

	/*
	Calling this methods has two effects:
	1. Change the layout specs of the change font size buttons panel.
	2. Fix the border so that it is seen around the currently chosen FontSize
	 */
	public void resizeChangeFontSizeButtonsAndFixBorder() {
		ChangeFontUtils.setCorrectChangeFontSizeButtonsPanelLayoutSpecs(panel5);
		ChangeFontUtils.changeCurrentlySelectedButtonBorder(fontSizeButtonList, ChangeFontSizeButton.getCurrentlyChosenFontSize());
	}

	/**
	 * Each bundle.getString throws MissingResourceException if the key is absent. For radio
	 * buttons, {0} is the button text and {1} is the OS-specific key binding. For tab groups, {0}
	 * and {1} are the forward and backward key bindings.
	 */
	public void setAccessibleTooltips() {
		Consumer<JRadioButton> modifyRadioButton = radio -> StringUtils.extendTooltipWithAccessibleDescription(radio, MessageFormat.format(bundle.getString("Accessibility.radioButton.loggingLevel"), 
				radio.getText(),
				StringUtils.getProperOSVersionResourceBundleString("Accessibility.radioButton.keyBinding",bundle)));
		modifyRadioButton.accept(logLevelSimpleRadioButton);
		modifyRadioButton.accept(logLevelFullRadioButton);

		StringUtils.extendTooltipWithAccessibleDescription(controlTabPanel, MessageFormat.format(bundle.getString("Accessibility.tabGroup.mainWindowTabs"),
				bundle.getString("Accessibility.tabGroup.keyBindingForward"), bundle.getString("Accessibility.tabGroup.keyBindingBackwards")));

		StringUtils.extendTooltipWithAccessibleDescription(userCertsTabsPanel, MessageFormat.format(bundle.getString("Accessibility.tabGroup.certificatesTab"),
				bundle.getString("Accessibility.tabGroup.keyBindingForward"), bundle.getString("Accessibility.tabGroup.keyBindingBackwards")));

		StringUtils.extendTooltipWithAccessibleDescription(languageComboBox, MessageFormat.format(bundle.getString("Accessibility.comboBox.language"),
				bundle.getString("Accessibility.comboBox.keyBinding.showPopup"),
				StringUtils.getProperOSVersionResourceBundleString("Accessibility.comboBox.keyBinding.switch",bundle)));
	}
}
