/*
 * Converts between Date and LocalDateTime through the system default zone, which is read once when
 * the class loads.
 */
package cz.jalmenex.nevil.token.common.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import lombok.NonNull;

public class NevilTokenDates {

    private static final ZoneId ZONE_ID = ZoneId.systemDefault();

    public static LocalDateTime localDateTimeFromDate(@NonNull final Date date) {
        return date.toInstant()
                .atZone(ZONE_ID)
                .toLocalDateTime();
    }

    public static Date dateFromLocalDateTime(@NonNull final LocalDateTime localDateTime) {
        // A local time that falls in a daylight-saving gap is shifted forward, so a round trip can
        // change it.
        return Date.from(localDateTime.atZone(ZONE_ID).toInstant());
    }

    private NevilTokenDates() {}

}
