package kz.gov.quaberex.knca.basics.data.response;

/** What a module method answers. */
public abstract class LayerResponse {
}
