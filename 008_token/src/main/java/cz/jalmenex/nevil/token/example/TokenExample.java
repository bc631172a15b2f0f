/*
 * Runs the token library once from start to finish. It creates a random HS256 key and signs a
 * token whose tenantPayload claim is built from nested maps. It then passes the Base64 form of the
 * key to TokenParser.parse as the secret. Finally it parses the same token without a secret and
 * with a second random secret, printing what each call returns or which exception it raises.
 */
package cz.jalmenex.nevil.token.example;

import cz.jalmenex.nevil.token.TokenParser;
import cz.jalmenex.nevil.token.common.NevilTokenProperties;
import cz.jalmenex.nevil.token.common.exception.NevilTokenException;
import cz.jalmenex.nevil.token.dto.TenantPayload;
import cz.jalmenex.nevil.token.dto.TokenPayload;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;

/**
 * Example: signs a token with a secret made here, parses it with and without that secret, and
 * shows a wrong secret refused.
 */
public class TokenExample {

    public static void main(String[] args) {
        final SecretKey key = Keys.secretKeyFor(SignatureAlgorithm.HS256);
        // The secret given to TokenParser is the Base64 of the raw key bytes, the same form the
        // tests use.
        final String secret = Base64.getEncoder().encodeToString(key.getEncoded());

        final String token = Jwts.builder()
                .setSubject("example-tenant")
                .setIssuedAt(new Date())
                .setExpiration(Date.from(Instant.now().plus(1, ChronoUnit.DAYS)))
                .claim("tenantPayload", Map.of(
                        "tenantSapId", "0001",
                        "aswLicenceKeyPairs", List.of(Map.of("serial", "SN-1", "key", "KEY-1"))))
                .signWith(key)
                .compact();

        System.out.println("library version: " + NevilTokenProperties.instance().getVersion().getVersion());

        final TokenPayload checked = TokenParser.parse(token, secret);
        final TenantPayload tenant = checked.getTenantPayload();
        System.out.println("signed token, subject " + checked.getSubject() + ", tenant " + tenant.getTenantSapId()
                + ", licence key " + tenant.getAswLicenceKeyPairs().iterator().next().getKey());

        System.out.println("read without the secret, expires " + TokenParser.parse(token).getExpiration());

        // A fresh random key differs from the signing key, so the signature check must fail. Only
        // a NevilTokenException is caught here; any other exception ends main.
        final String otherSecret = Base64.getEncoder().encodeToString(Keys.secretKeyFor(SignatureAlgorithm.HS256).getEncoded());
        try {
            TokenParser.parse(token, otherSecret);
        } catch (NevilTokenException e) {
            System.out.println("wrong secret refused: " + e.getClass().getSimpleName());
        }
    }

}
