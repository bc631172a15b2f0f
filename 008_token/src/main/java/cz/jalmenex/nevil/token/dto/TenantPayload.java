/*
 * Tenant data carried in a token: identifiers, licence key pairs, a configuration id, marketing
 * attributes and modules, with Lombok getters, value equality and a builder.
 */
package cz.jalmenex.nevil.token.dto;

import java.util.Collection;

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
@Builder(toBuilder = true)
public class TenantPayload {

    private String tenantSapId;

    private String corporateAccountSapId;

    private Collection<AswLicenceKeyPairPayload> aswLicenceKeyPairs;

    private String lsmConfigClid;

    private Collection<MarketingAttributePayload> marketingAttributes;

    private Collection<ModulePayload> modules;

}
