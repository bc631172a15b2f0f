/*
 * Tests TokenParser.parse against tokens signed here with a random HS256 key. The cases are
 * reading with the matching Base64 secret, refusing another secret, judging expiry at a fixed
 * clock's instant, and reading without a secret. A last test checks the library version.
 */
package cz.jalmenex.nevil.token;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cz.jalmenex.nevil.token.common.NevilTokenProperties;
import cz.jalmenex.nevil.token.common.exception.NevilTokenExpiredException;
import cz.jalmenex.nevil.token.common.exception.NevilTokenSignatureException;
import cz.jalmenex.nevil.token.dto.TokenPayload;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

class TokenParserTest {

    /**
     * A new random key each run, so no test depends on a stored secret; SECRET is its Base64 form
     * as parse expects.
     */
    private static final SecretKey KEY = Keys.secretKeyFor(SignatureAlgorithm.HS256);
    private static final String SECRET = Base64.getEncoder().encodeToString(KEY.getEncoded());
    /**
     * A fixed expiry lets the tests choose clocks just before and after it, instead of relying on
     * the real date.
     */
    private static final Instant EXPIRY = Instant.parse("2030-01-01T00:00:00Z");

    /**
     * Builds a token with subject tenant-1, EXPIRY as expiration, one licence key pair and no
     * issued-at claim, signed with the given key.
     */
    private static String token(SecretKey key) {
        return Jwts.builder()
                .setSubject("tenant-1")
                .setExpiration(Date.from(EXPIRY))
                .claim("tenantPayload", Map.of(
                        "tenantSapId", "SAP-1",
                        "aswLicenceKeyPairs", List.of(Map.of("serial", "S1", "key", "K1"))))
                .signWith(key)
                .compact();
    }

    @Test
    void signedTokenIsReadWithItsSecret() {
        // The clock reads 60 seconds before expiry, so the token counts as valid whatever the real
        // date is.
        TokenPayload payload = TokenParser.parse(token(KEY), SECRET, Clock.fixed(EXPIRY.minusSeconds(60), ZoneOffset.UTC));

        assertEquals("tenant-1", payload.getSubject());
        assertEquals("SAP-1", payload.getTenantPayload().getTenantSapId());
        assertEquals("K1", payload.getTenantPayload().getAswLicenceKeyPairs().iterator().next().getKey());
    }

    @Test
    void wrongSecretIsRefused() {
        String other = Base64.getEncoder().encodeToString(Keys.secretKeyFor(SignatureAlgorithm.HS256).getEncoded());

        assertThrows(NevilTokenSignatureException.class, () -> TokenParser.parse(token(KEY), other));
    }

    @Test
    void expiryIsCheckedAtTheClocksInstantWhateverItsZone() {
        String token = token(KEY);
        // Both clocks sit 60 seconds from EXPIRY, but in zones far apart. The early one reads
        // 2030-01-01 13:59 local time at UTC+14, and the late one reads 2029-12-31 14:01 at
        // UTC-10. Comparing local wall-clock times instead of instants would swap the two results.
        Clock early = Clock.fixed(EXPIRY.minusSeconds(60), ZoneId.of("Pacific/Kiritimati"));
        Clock late = Clock.fixed(EXPIRY.plusSeconds(60), ZoneId.of("Pacific/Honolulu"));

        assertEquals("tenant-1", TokenParser.parse(token, SECRET, early).getSubject());
        assertThrows(NevilTokenExpiredException.class, () -> TokenParser.parse(token, SECRET, late));
        // With neither secret nor clock, the same token's tenant claim still reads back.
        assertEquals("SAP-1", TokenParser.parse(token).getTenantPayload().getTenantSapId());
    }

    @Test
    void versionComesFromTheBuild() {
        assertNotNull(NevilTokenProperties.instance().getVersion().getVersion());
        // Expects the version string exactly as the build writes it.
        assertEquals("1.0", NevilTokenProperties.instance().getVersion().getVersion());
    }
}
