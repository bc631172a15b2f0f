package kz.gov.quaberex.knca.basics.data.response;

/** The user closed the dialog: nothing to give back. */
public class EmptyResponse extends LayerResponse {
}
