/*
 * Static helpers that turn a null string into an empty one and render a Date as local wall-clock
 * text with a day-first pattern.
 */
package com.cz.cgm.tsman.erepository.timestamp.support;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class MedicusSupport {

    public static String emptyIfNull(String val) {
        return val == null ? "" : val;
    }

    public static String toMedicusTime(Date dateToConvert) {
        // The JVM default time zone is used, so the same Date prints differently on hosts in other
        // zones; a null date throws NullPointerException.
        LocalDateTime localDateTime = dateToConvert.toInstant()
            .atZone(ZoneId.systemDefault())
            .toLocalDateTime();
        DateTimeFormatter ddmmyyyyformatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
        return localDateTime.format(ddmmyyyyformatter);
    }
}
