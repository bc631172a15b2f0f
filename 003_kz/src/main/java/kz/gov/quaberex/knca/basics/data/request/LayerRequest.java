/*
 * Gives the dialogs one accessor for the allowed storages, so any implementing request can be
 * handed to them.
 */
package kz.gov.quaberex.knca.basics.data.request;

import java.util.List;

import kz.gov.quaberex.knca.basics.data.AllowedStorage;

/** A request the dialogs work on: the storages the caller allows. */
public interface LayerRequest {

    List<AllowedStorage> getAllowedStorages();
}
