/*
 * Turns a JWT string into a TokenPayload, either reading its claims without checking the signature
 * or verifying them against a secret key and clock. Every public entry point wraps its jjwt call
 * in a Supplier and hands it to one private parse. Claim extraction and the mapping of library
 * errors to NevilTokenException subtypes therefore happen in one place.
 */
package cz.jalmenex.nevil.token;

import cz.jalmenex.nevil.token.common.exception.NevilTokenException;
import cz.jalmenex.nevil.token.common.exception.NevilTokenExpiredException;
import cz.jalmenex.nevil.token.common.exception.NevilTokenSignatureException;
import cz.jalmenex.nevil.token.common.util.NevilTokenClock;
import cz.jalmenex.nevil.token.dto.TokenPayload;
import cz.jalmenex.nevil.token.jwt.TokenJwts;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwtParser;
import io.jsonwebtoken.UnsupportedJwtException;
import io.jsonwebtoken.security.SignatureException;

import java.time.Clock;
import java.util.function.Supplier;

import lombok.NonNull;

public class TokenParser {

    public static TokenPayload parse(@NonNull final String token) {

        final JwtParser jwtParser = TokenJwts.defaultParser();

        // A signed token is cut down to header and payload with an empty signature, because
        // parseClaimsJwt accepts only unsigned tokens and would reject the signed form.
        final String processedToken = jwtParser.isSigned(token)
            ? TokenParser.removeSignature(token)
            : token;

        return parse(() -> (Claims) jwtParser.parseClaimsJwt(processedToken).getBody());
    }

    public static TokenPayload parse(
        @NonNull final String token,
        @NonNull final String secretKeyValue
    )  {
        // Expiry is checked against the system-default-zone clock.
        return parse(token, secretKeyValue, NevilTokenClock.now());
    }

    public static TokenPayload parse(
        @NonNull final String token,
        @NonNull final String secretKeyValue,
        @NonNull final Clock clock
    ) {
        return parse(() -> (Claims) TokenJwts.parser(secretKeyValue, clock).parseClaimsJws(token).getBody());
    }

    private static TokenPayload parse(@NonNull final Supplier<Claims> jwtClaimsSupplier) {
        try {
            // Catch order matters: the three library exceptions map to specific types first, and
            // the last catch wraps anything else, including a failed Claims cast.
            return TokenPayload.fromJwtClaims(jwtClaimsSupplier.get());

        } catch (UnsupportedJwtException unsupportedJwtException) {
            throw new NevilTokenException("Error occurred during parsing NEVIL Token: Given NEVIL Token is not supported", unsupportedJwtException);

        } catch (ExpiredJwtException expiredJwtException) {
            throw new NevilTokenExpiredException(expiredJwtException);

        } catch (SignatureException signatureException) {
            throw new NevilTokenSignatureException(signatureException);

        } catch (Exception exception) {
            throw new NevilTokenException("Error occurred during parsing NEVIL Token", exception);
        }
    }

    private static String removeSignature(@NonNull final String token) {

        // For "h.p.s" the split gives [h, p, s] and the result is "h.p.".
        final String[] jwtValueFragments = token.split("\\.");

        return jwtValueFragments[0]
            .concat(".")
            .concat(jwtValueFragments[1])
            .concat(".");
    }

    private TokenParser() {}

}
