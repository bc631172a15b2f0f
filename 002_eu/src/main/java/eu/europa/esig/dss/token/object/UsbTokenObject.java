/*
 * Record linking a USB serial to a certificate's serial, name and content plus a modification
 * time. ConfigObject keys its list on usbSerial and uses modifiedDate to pick the entry to
 * overwrite when the list is full.
 */
package eu.europa.esig.dss.token.object;

import java.util.Date;

public class UsbTokenObject {
    private String usbSerial;
    private String certSerial;
    private String certContent;
    private String certName;
    private Date modifiedDate;

    public String getUsbSerial() {
        return usbSerial;
    }

    public void setUsbSerial(String usbSerial) {
        this.usbSerial = usbSerial;
    }

    public String getCertSerial() {
        return certSerial;
    }

    public void setCertSerial(String certSerial) {
        this.certSerial = certSerial;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getCertContent() {
        return certContent;
    }

    public void setCertContent(String certContent) {
        this.certContent = certContent;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public UsbTokenObject(){

    }

    /**
     * Takes certName before certContent, the reverse of the field order, so callers must pass the
     * arguments in this order.
     */
    public UsbTokenObject(String usbSerial, String certSerial, String certName, String certContent, Date modifiedDate) {
        this.usbSerial = usbSerial;
        this.certSerial = certSerial;
        this.certName = certName;
        this.certContent = certContent;
        this.modifiedDate = modifiedDate;
    }
}
