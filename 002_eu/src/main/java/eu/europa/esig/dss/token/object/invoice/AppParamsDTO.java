/*
 * Carries one gateway parameter as a code and a name, read and written as JSON through the getters
 * and setters; both fields start null.
 */
package eu.europa.esig.dss.token.object.invoice;

/**
 * An application parameter of the gateway (JSON).
 */
public class AppParamsDTO {

    private String parCode;
    private String parName;

    public String getParCode() {
        return parCode;
    }

    public void setParCode(String parCode) {
        this.parCode = parCode;
    }

    public String getParName() {
        return parName;
    }

    public void setParName(String parName) {
        this.parName = parName;
    }
}
