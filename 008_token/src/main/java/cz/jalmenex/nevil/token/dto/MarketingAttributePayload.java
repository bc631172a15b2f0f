/*
 * Immutable code-value pair filled through its Lombok builder; the no-argument constructor leaves
 * both fields null, and equality compares both fields.
 */
package cz.jalmenex.nevil.token.dto;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
@NoArgsConstructor
@Getter
@EqualsAndHashCode
@Builder
public class MarketingAttributePayload {

    private String code;

    private String value;

}
