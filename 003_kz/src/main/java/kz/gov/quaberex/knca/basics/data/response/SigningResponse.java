/*
 * Generic over the result, so one type can hold a single signature or a list of them.
 */
package kz.gov.quaberex.knca.basics.data.response;

import lombok.Value;

/** The signature(s). */
@Value
public class SigningResponse<T> extends LayerResponse {
    T result;
}
