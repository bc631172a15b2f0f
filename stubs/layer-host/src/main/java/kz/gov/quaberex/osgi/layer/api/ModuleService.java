/*
 * Stand-in for the API of the desktop "layer" host (an OSGi program, not rebuilt here) that loads
 * and calls 003_kz's basics module: only what the module uses.
 */
package kz.gov.quaberex.osgi.layer.api;

/** A module the host calls with a JSON request and the caller's information (JSON). */
public interface ModuleService {

    String process(String json, String addInfo);
}
