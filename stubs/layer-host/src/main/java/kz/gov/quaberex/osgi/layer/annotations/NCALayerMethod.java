/*
 * Stand-in for the API of the desktop "layer" host (an OSGi program, not rebuilt here) that loads
 * and calls 003_kz's basics module: only what the module uses.
 */
package kz.gov.quaberex.osgi.layer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A method the host may call by its name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NCALayerMethod {
}
