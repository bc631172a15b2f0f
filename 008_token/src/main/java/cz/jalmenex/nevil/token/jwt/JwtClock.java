package cz.jalmenex.nevil.token.jwt;

import cz.jalmenex.nevil.token.common.util.NevilTokenDates;

import io.jsonwebtoken.Clock;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;

/**
 * Wrapper around Java8 Clock, so JJWT Library can work with it.
 */
public class JwtClock implements Clock {

    private final java.time.Clock clock;

    @Override
    public Date now() {
        // Reads the wrapped clock on every call, so a fixed or offset clock decides the validation
        // time; its instant, as its zone is not the JVM's.
        return Date.from(clock.instant());
    }

    /**
     * @return Clock with fixed time so it is always valid
     */
    public static Clock fixed() {
        // Midnight of 1 January year 1 comes before any realistic expiration claim, so expiry
        // checks never reject a token.
        return () -> NevilTokenDates.dateFromLocalDateTime(LocalDateTime.of(LocalDate.of(1, 1, 1), LocalTime.MIN));
    }

    private JwtClock(java.time.Clock clock) {
        this.clock = clock;
    }

    public static JwtClock of(java.time.Clock clock) {
        return new JwtClock(clock);
    }
}
