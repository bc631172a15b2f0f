/*
 * Immutable through Lombok's @Value, carrying only the chosen certificate view.
 */
package kz.gov.quaberex.knca.basics.data.response;

import kz.gov.quaberex.knca.basics.data.ViewableCert;
import lombok.Value;

/** The key the user chose. */
@Value
public class KeystoreResponse extends LayerResponse {
    ViewableCert viewableCert;
}
