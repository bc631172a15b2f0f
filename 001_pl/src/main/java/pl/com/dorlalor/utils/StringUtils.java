package pl.com.dorlalor.utils;

import java.util.ResourceBundle;

import javax.swing.JComponent;

import org.apache.commons.text.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringUtils{
  // Logger
  private static final Logger log = LoggerFactory.getLogger(StringUtils.class);

  /**
   * Both strings must keep the same length and order, because the character at index i in the
   * first is replaced by index i of the second.
   */
  private static final String _polishChars = "ąćęłńóśźżĄĆĘŁŃÓŚŹŻ";
  private static final String _asciChars = "acelnoszzACELNOSZZ";

  /**
   * Trim and remove prefix and suffix
   */
  public static String trimAndRemovePrefixAndSuffix(String string, String prefix, String suffix){
    string = string.trim();
    if(string.startsWith(prefix)){
      string = string.substring(prefix.length());
    }
    if(string.endsWith(suffix)){
      string = string.substring(0, string.length() - suffix.length());
    }
    string = string.trim();
    return string;
  }

  /**
   * Replace polish chars with their ASCII counterparts
   */
  public static String replacePolishChars(String baseString){
    StringBuffer output = new StringBuffer();

    for(int index = 0; index < baseString.length(); index++){
      output.append(replaceChar(baseString.charAt(index)));
    }
    return output.toString();
  }

  /**
   * Removes all country sign from string
   */
  public static String removeCountrySigns(String baseString){
    // Polish letters are transliterated first so they survive the ASCII filter below. Any other
    // character at or above 128 is dropped. For example, "Łódź €" becomes "Lodz ".
    baseString = replacePolishChars(baseString);

    String ret = "";
    for(int i = 0; i < baseString.length(); i++){
      if(baseString.charAt(i) < 128){
        ret += baseString.charAt(i);
      }
    }

    return ret;
  }

  private static char replaceChar(char orgChar){

    int idx = _polishChars.indexOf(orgChar);
    if(idx != -1){
      return _asciChars.charAt(idx);
    }
    return orgChar;
  }

  public static String escapeString(String baseString) {
    // Only wraps the value in double quotes. Quotes or backslashes inside it are left as they are.
    return '\"' + baseString + '\"';
  }

  /**
   * @param property default property string to retrieve string from resource bundle. Suffix depending on operating
   * system - Windows or MacOS will be added.
   *
   * @return String from resource bundle with proper suffix depending on the operating system.
   */
  public static String getProperOSVersionResourceBundleString(final String property) {
    return getProperOSVersionResourceBundleString(property, null);
  }

  /**
   * @param property default property string to retrieve string from resource bundle. Suffix depending on operating
   * system - Windows or MacOS will be added.
   *
   * @return String from resource bundle with proper suffix depending on the operating system.
   */
  public static String getProperOSVersionResourceBundleString(final String property, final ResourceBundle bundle) {
    // The suffix is appended directly to the key, so "Help.Text" becomes "Help.TextWindows" on
    // Windows. An unrecognized OS is logged and falls back to the Windows key.
    String propertyWithOsSuffix = property;
    switch(OsUtils.getOperatingSystmeType()){
      case Windows:
        propertyWithOsSuffix += "Windows";
        break;
      case MacOs:
        propertyWithOsSuffix += "MacOS";
        break;
      case Linux:
        propertyWithOsSuffix += "MacOS";
        break;
      default:
        log.error("Unknown OS system");
        propertyWithOsSuffix += "Windows";
        break;
    }
    // A null bundle means the default "Locale.lang" bundle is loaded on each call.
    if (bundle == null) {
      return ResourceBundle.getBundle("Locale.lang").getString(propertyWithOsSuffix);
    }
    return bundle.getString(propertyWithOsSuffix);
  }

  /**
   * Adds accessible description to JComponent tooltip. On systems other than Windows the description is
   * unescaped so '\n' acts as line break; on Windows line breaks are converted to "<br>" tags.
   */
  public static void extendTooltipWithAccessibleDescription(final JComponent component, String accessibleDescription) {
    final OsUtils.OSType currentOS = OsUtils.getOperatingSystmeType();
    if (currentOS != OsUtils.OSType.Windows) {
      accessibleDescription = StringEscapeUtils.unescapeJava(accessibleDescription);
    }
    // Existing tooltip text is kept and joined with ".\n". For example, "Save" plus "Ctrl+S" gives
    // "Save.\nCtrl+S".
    String extendedTooltip = (component.getToolTipText() != null && !component.getToolTipText().isEmpty()) ? component.getToolTipText() + ".\n" + accessibleDescription : accessibleDescription;
    component.setToolTipText((currentOS == OsUtils.OSType.Windows) ? convertTextNewLinesToHtmlWithBrTags(extendedTooltip) : extendedTooltip); // For windows change "\n" in tooltip text to proper line break characters.
  }

  /**
   * Convert all "\n" characters to "<br>" line breaker tags HTML formatted text. 
   * @param text Not formatted String
   * @return HTML formatted text with proper line breaks
   */
  public static String convertTextNewLinesToHtmlWithBrTags(final String text) {
    // "\n" has no regex metacharacters, so replaceAll matches it literally. The whole text is
    // wrapped in html tags so Swing renders the br tags.
    return "<html>" + text.replaceAll("\n", "<br>") + "</html>";
  }
}
