/*
 * Read-only view of a parsed JWT's subject, issue time, expiry and tenant claim, built only
 * through its builder or fromJwtClaims.
 */
package cz.jalmenex.nevil.token.dto;

import cz.jalmenex.nevil.token.jwt.TokenJwts;

import io.jsonwebtoken.Claims;

import java.util.Date;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
@Getter
@EqualsAndHashCode
@Builder
public class TokenPayload {

    private String subject;

    private Date issuedAt;

    private Date expiration;

    private TenantPayload tenantPayload;

    public static TokenPayload fromJwtClaims(@NonNull final Claims claims) {
        return TokenPayload.builder()
                .subject(claims.getSubject())
                .issuedAt(claims.getIssuedAt())
                .expiration(claims.getExpiration())
                .tenantPayload(claims.get(TokenJwts.TENANT_PAYLOAD_CLAIM, TenantPayload.class))
                .build();
    }

}
