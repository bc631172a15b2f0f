/*
 * Answers a CSR generation with the container and its PEM list; only the list has a setter, so it
 * can be filled after the builder has run.
 */
package kz.gov.quaberex.knca.basics.data.response;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/** The folder or token the keys were made in, and a PEM certificate request per key. */
@Getter
@Builder
public class CsrResponse extends LayerResponse {
    private String container;
    @Setter
    private List<String> pems;
}
