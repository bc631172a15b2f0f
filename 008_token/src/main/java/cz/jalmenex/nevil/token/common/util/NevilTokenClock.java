/*
 * Supplies clocks: the live system-default-zone clock, and one that ticks in whole minutes.
 */
package cz.jalmenex.nevil.token.common.util;

import java.time.Clock;
import java.time.ZoneId;

public class NevilTokenClock {

    public static Clock now() {
        return Clock.systemDefaultZone();
    }

    public static Clock testTick() {
        return Clock.tickMinutes(ZoneId.systemDefault());
    }

}
