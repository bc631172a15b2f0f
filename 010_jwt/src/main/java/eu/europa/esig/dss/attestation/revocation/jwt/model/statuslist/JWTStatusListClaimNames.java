package eu.europa.esig.dss.attestation.revocation.jwt.model.statuslist;

/**
 * Contains Claim Names of a JWT Status List
 *
 */
public final class JWTStatusListClaimNames {

    /** Name: status_list */
    public static final String STATUS_LIST = "status_list";

    /** Name: ttl */
    public static final String TTL = "ttl";

    /** Name: aggregation_uri */
    public static final String AGGREGATION_URI = "aggregation_uri";

    /** Name: bits */
    public static final String BITS = "bits";

    /** Name: lst */
    public static final String LST = "lst";

    /**
     * Empty constructor
     */
    private JWTStatusListClaimNames() {
    }

}
