/*
 * Treats an exception as a character-encoding failure when it is a CharConversionException, or a
 * runtime or I/O exception whose direct cause is a SAXParseException.
 */
package pl.com.dorlalor.eclo.sopel.utils;

import java.io.CharConversionException;
import java.io.IOException;

import org.xml.sax.SAXParseException;

public class ExceptionUtils
{
	/**
	 * Indicates encoding exception, eg. bad UTF encoding.
	 */
	public static boolean isEncodingException(Throwable th)
	{
		if (th instanceof CharConversionException)
			return true;
		if (th instanceof RuntimeException || th instanceof IOException) {
			// Only the direct cause is checked, not causes further down the chain.
			if (th.getCause()!=null && th.getCause() instanceof SAXParseException)
				return true;
		}
		return false;
	}
}
