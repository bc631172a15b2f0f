/*
 * Reads the Token Status List claims out of an already decoded JWT claim map and keeps them for
 * the validator. The constructor does all the work: it requires a status_list object with a
 * numeric bits entry and a string lst entry, base64url-decodes lst into the still compressed
 * status bytes, and reads the optional ttl and aggregation_uri claims. The getters only return
 * what the constructor stored.
 */
package eu.europa.esig.dss.attestation.revocation.jwt.model.statuslist;

import eu.europa.esig.dss.attestation.revocation.model.statuslist.TokenStatusListPayload;
import eu.europa.esig.dss.model.DSSException;

import java.util.Base64;
import java.util.Map;

/**
 * The payload of a JWT Status List (status_list, ttl, aggregation_uri claims)
 */
public class JWTStatusListPayload implements TokenStatusListPayload {

    /** Bits per referenced token */
    private final int bits;

    /** ZLIB-compressed statuses */
    private final byte[] compressedStatusList;

    /** Time to live in seconds, or null */
    private final Long ttl;

    /** URI of the status list aggregation, or null */
    private final String aggregationUri;

    /**
     * Default constructor
     *
     * @param payload the decoded claims of the JWT
     */
    public JWTStatusListPayload(Map<String, Object> payload) {
        Object statusList = payload.get(JWTStatusListClaimNames.STATUS_LIST);
        // A missing claim and a claim of the wrong JSON type both fail here, because instanceof is
        // false for null.
        if (!(statusList instanceof Map)) {
            throw new DSSException(String.format("The '%s' claim is missing!", JWTStatusListClaimNames.STATUS_LIST));
        }
        Map<?, ?> statusListMap = (Map<?, ?>) statusList;
        Object bitsValue = statusListMap.get(JWTStatusListClaimNames.BITS);
        Object lstValue = statusListMap.get(JWTStatusListClaimNames.LST);
        // bits may arrive as any Number type from the JSON parser, so it is narrowed with intValue
        // below; lst must be a string because it is base64url text.
        if (!(bitsValue instanceof Number) || !(lstValue instanceof String)) {
            throw new DSSException(String.format("The '%s' claim shall hold '%s' and '%s'!",
                    JWTStatusListClaimNames.STATUS_LIST, JWTStatusListClaimNames.BITS, JWTStatusListClaimNames.LST));
        }
        this.bits = ((Number) bitsValue).intValue();
        // The URL-safe decoder is used because lst is base64url, and it throws
        // IllegalArgumentException on characters outside that alphabet; inflating is left to the
        // validator.
        this.compressedStatusList = Base64.getUrlDecoder().decode((String) lstValue);
        Object ttlValue = payload.get(JWTStatusListClaimNames.TTL);
        // A ttl that is absent or not a number becomes null rather than failing.
        this.ttl = ttlValue instanceof Number ? ((Number) ttlValue).longValue() : null;
        this.aggregationUri = (String) payload.get(JWTStatusListClaimNames.AGGREGATION_URI);
    }

    @Override
    public int getBits() {
        return bits;
    }

    @Override
    public byte[] getCompressedStatusList() {
        return compressedStatusList;
    }

    /**
     * Gets the time to live of the status list in seconds
     *
     * @return ttl, or null when absent
     */
    public Long getTtl() {
        return ttl;
    }

    /**
     * Gets the URI of the status list aggregation
     *
     * @return aggregation_uri, or null when absent
     */
    public String getAggregationUri() {
        return aggregationUri;
    }

}
