/*
 * Formats a Date as text, by default as day/month/year with 24-hour time. A new SimpleDateFormat
 * is made on each call so that instances of that non-thread-safe class are never shared.
 */
package eu.europa.esig.dss.token.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

    public static final String DEFAULT_FORMAT = "dd/MM/yyyy HH:mm:ss";

    public static String convertDateTimeToString(Date date) {
        return convertDateTimeToString(date, DEFAULT_FORMAT);
    }

    public static String convertDateTimeToString(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }
}
