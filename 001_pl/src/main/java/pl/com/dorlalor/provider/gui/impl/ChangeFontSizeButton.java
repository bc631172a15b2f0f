package pl.com.dorlalor.provider.gui.impl;

import java.awt.Component;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.utils.ChangeFontUtils;
import pl.com.dorlalor.utils.ComponentUtils;

/**
 * Class responsible for button that's meaning is changing font size and ensure that that change goes propely
 *
 */
public class ChangeFontSizeButton extends JButton
{
	/**
     * Enum type that stores possible button sizes
     */
	public enum FontSize
	{
		/**
		 * Declaration order is load-bearing: the ordinal difference between two sizes is used as
		 * the exponent in both multiplier methods, so reordering or inserting constants changes
		 * every scale factor.
		 */
		STANDARD,
		LARGE,
		LARGEST
	}
	
	static Logger logger = LoggerFactory.getLogger(ChangeFontSizeButton.class.getName());
	/**Currently chosen font size by any button<br>
	 *Static because it is shared by every {@link ChangeFontSizeButton} instance
	 */
	private static FontSize currentlyChosenFontSize = FontSize.STANDARD;
	/**Variable storing font size chosen by this button. Can be null if it is never set, it is highly suggested to ensure it is never null*/
	private FontSize componentFontSize = null;

	/**
	 * Becomes true only after setComponentParameters receives a non-null size; changeFonts refuses
	 * to act until then.
	 */
	private boolean areComponentParametersSet = false;

	//GETTERS AND SETTERS
	/**
	 * 
	 * @return (enum {@link FontSize}) static variable containing currently chosen font size
	 */
	public static FontSize getCurrentlyChosenFontSize(){
		return currentlyChosenFontSize;
	}
	/**
	 * 
	 * @return (enum {@link FontSize}) that belongs to this specific object
	 */
	public FontSize getThisButtonFontSize(){
		return componentFontSize;
	}
	/**
	 * Method for parameters setting for this {@link ChangeFontSizeButton} instance
	 * @param newFontSize - (optional in fact) parameter that indicates to which font size buttons should scale after click event is generated<br><b>It is highly suggested that this parameter is set to avoid NullPointerException behaviour</b>
	 */
	public void setComponentParameters(FontSize newFontSize) {
		componentFontSize = newFontSize;
		if(componentFontSize != null)
			areComponentParametersSet = true;
	}
	//__________________________________________________________________________________________
	
	/**
	 * Simple method for proper font size multiplier calculation
	 * @return (double) multiplier that will be used for all {@link JLabel} {@link JButton} components resize
	 */
	private double getProperMultiplier(){
		// The exponent is the target level minus the shared current level, so steps cancel out.
		// For example, STANDARD to LARGEST gives m^2, and LARGEST back to STANDARD gives m^-2.
		// This needs componentFontSize to be non-null.
		return Math.pow(ChangeFontUtils.fontSizeMultiplier ,componentFontSize.ordinal() - currentlyChosenFontSize.ordinal());
	}
	
	/**
     * Simple method for proper window scale size multiplier calculation
     * @return (double) multiplier that will be used for all {@link JFrame} components resize
     */
    private double getProperWindowScaleMultiplier() {
        double currentJFrameResizeMultiplier = 1.0;
        currentJFrameResizeMultiplier *= 1.16f;
        // Each level step scales the window by 1.16. STANDARD to LARGE gives 1.16, STANDARD to
        // LARGEST gives about 1.35, and the reverse direction divides by the same amounts.
        return Math.pow(currentJFrameResizeMultiplier, componentFontSize.ordinal() - currentlyChosenFontSize.ordinal());
    }

	/**
	 * Method for proper {@link JButton}, {@link JLabel}'s fonts change size. 
	 * Should be used at two occasions:<br>
	 * 1. To enlarge font at first time using program<br>
	 * 2. To change font size when user change it's setting
	 * @param window - Parent window to be changed
	 * @return (boolean) value that means weather any change was done on window
	 */
	public boolean changeFonts(Component window)
	{
		if(!areComponentParametersSet) {
			logger.error("Font size button parameters are not set for button:"+this.getName());
			return false;
		}
		//no font scale needed
		if(componentFontSize == currentlyChosenFontSize)
			return false;
		
		//if components font level is less than current font level, divide by value
		double multiplier = getProperMultiplier();
		// The multiplier is computed against the shared level before that level is overwritten
		// below; swapping the order would make the exponent 0 and the multiplier 1.
		ChangeFontUtils.firstRadioButtonLoop = true;
		ChangeFontUtils.changeFontsRecurse(window,multiplier,false);
		//current font size value updated
		currentlyChosenFontSize = componentFontSize;
		
		//UIManager should be set also, to ensure every dialog behaviour is not broken
		/*Looks like default fonts property should be updated also for JOptionPane message box and JDialogs*/
		ChangeFontUtils.changeUIDefaultFontProperties(multiplier);
		//REPAINT
		SwingUtilities.updateComponentTreeUI(window);
		return true;
	}
	
		
	/**
     * Scale main window size after font size was changed.
     * 
     * @param window to scale
     */
    public void resizeJFrame(JFrame window) {
        // This reads the shared level too, so it must run before changeFonts updates it;
        // afterwards both levels match and the multiplier is 1.0.
        double multiplier = getProperWindowScaleMultiplier();
        ChangeFontUtils.resizeWindow(window, Optional.of(multiplier));
    }
    
    /**
     * Method that disables clicking button if windows size multiplied with button multiplier would exceed current screen resolution.
     * 
     * @param component for which size is calculated
     */
    public void disableButtonIfScaleTooBigForCurrentResolution(Component component)
    {
    	boolean willScaledWindowFitTheScreen = ComponentUtils.checkIfComponentWillFitScreenResolution(component, this.getThisButtonFontSize());
    	// Recomputed on every call, so a button disabled for one screen is enabled again when the
    	// scaled window fits.
    	setEnabled(willScaledWindowFitTheScreen);
    	if(!willScaledWindowFitTheScreen) {
    		logger.debug("Button of size: "+this.getThisButtonFontSize().name()+" shall be disabled due to scale too big for this screen resolution.");
    	}
    }
}
