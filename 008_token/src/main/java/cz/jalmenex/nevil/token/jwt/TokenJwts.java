package cz.jalmenex.nevil.token.jwt;

import cz.jalmenex.nevil.token.dto.TenantPayload;

import io.jsonwebtoken.JwtParser;
import io.jsonwebtoken.JwtParserBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.jackson.io.JacksonDeserializer;
import io.jsonwebtoken.lang.Maps;

import java.time.Clock;

import lombok.NonNull;

/**
 * Utility class used for JWT manipulation.
 */
public class TokenJwts {

    /**
     * Claim name that also keys the type mapping in parserBuilder.
     */
    public static final String TENANT_PAYLOAD_CLAIM = "tenantPayload";

    private TokenJwts() {
        // DO NOT INSTANTIATE
    }

    /**
     * @return Parser with {@link JwtClock#fixed()} clock.
     */
    public static JwtParser defaultParser() {
        return parserBuilder(JwtClock.fixed())
                .build();
    }

    /**
     * @param secretKeyValue The secret key for verification.
     * @param clock The clock to use.
     * @return Parser with given parameters.
     */
    public static JwtParser parser(@NonNull String secretKeyValue, @NonNull Clock clock) {
        // JJWT reads a String signing key as Base64-encoded key bytes.
        return parserBuilder(JwtClock.of(clock))
                .setSigningKey(secretKeyValue)
                .build();
    }

    private static JwtParserBuilder parserBuilder(@NonNull io.jsonwebtoken.Clock clock) {
        // Maps the tenantPayload claim to TenantPayload, so it is read back as that class instead
        // of a generic map.
        return Jwts.parserBuilder()
                .setClock(clock)
                .deserializeJsonWith(new JacksonDeserializer(
                        Maps.of(TENANT_PAYLOAD_CLAIM, TenantPayload.class)
                                .build()
                ));
    }

}
