package pl.com.dorlalor.eclo.sopel.utils;

public class CharsetUtils {
	/**
	 * Case-insensitive checks of a charset name against fixed UTF and Windows-1250 names; a null
	 * name throws because equalsIgnoreCase is called on it.
	 */
	public static boolean isUTFCharset(String charsetName) {    
	    return (charsetName.equalsIgnoreCase("UTF-8")
	    		|| charsetName.equalsIgnoreCase("UTF-16BE")
	    		|| charsetName.equalsIgnoreCase("UTF-16LE")
	    		|| charsetName.equalsIgnoreCase("UTF-16"));
	}
	
	public static boolean isWindows1250Charset(String charsetName) {    
		return charsetName.equalsIgnoreCase("Windows-1250");
	}	
}
