/*
 * Alert for document info objects; the constructor hands its detector and handler unchanged to
 * AbstractAlert.
 */
package eu.europa.esig.dss.validation.job.alerts;

import eu.europa.esig.dss.alert.AbstractAlert;
import eu.europa.esig.dss.alert.detector.AlertDetector;
import eu.europa.esig.dss.alert.handler.AlertHandler;
import eu.europa.esig.dss.model.job.DocumentInfo;

public class DocumentAlert<D extends DocumentInfo<P>, P extends DocumentInfo<P>> extends AbstractAlert<D> {

    /**
     * P only ties D to its own DocumentInfo type and adds no state.
     */
    public DocumentAlert(AlertDetector<D> detection, AlertHandler<D> handler) {
        super(detection, handler);
    }

}
