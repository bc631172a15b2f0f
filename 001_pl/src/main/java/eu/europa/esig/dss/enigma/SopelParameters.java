/*
 * Holds a fixed signature placement tag; getPlacementPrefix returns "MF_PL-".
 */
package eu.europa.esig.dss.enigma;

public class SopelParameters {
    public static final String SOPEL_SIGNATURE_PLACEMENT = "MF_PL" ;
    public static final String getPlacementPrefix()
    {
        return SOPEL_SIGNATURE_PLACEMENT + "-" ;
    }
}
