/*
 * Holds user settings (language, proxy mode and details, a timeout, startup and password-saving
 * flags) plus a bounded list of UsbTokenObject records keyed by USB serial. makeDefaultObject
 * builds the starting settings, cloneObject copies the fields into a new instance, and the two
 * list methods remove or upsert entries by serial. Once the list holds MAX_STORE_USB_TOKEN_CERT
 * entries, an upsert of an unknown serial overwrites the entry with the oldest modifiedDate
 * instead of growing the list.
 */
package eu.europa.esig.dss.token.object;

import eu.europa.esig.dss.token.utils.StringUtil;

import java.util.ArrayList;
import java.util.Date;

public class ConfigObject {
    private String language;

    /**
     * Expected to hold one of NO_PROXY, SYSTEM_PROXY or MANUAL_PROXY; the setter and constructor
     * accept any int without checking.
     */
    private int proxyType;

    private ProxyObject proxyObject;

    private int timeout;

    private boolean startupWithOs;

    private boolean savePassword;

    /**
     * Null until set or until setDefautCertToDefautCertList creates it on first use; entries are
     * matched by their USB serial.
     */
    private ArrayList<UsbTokenObject> defaultCertList;

    public static final int NO_PROXY = 0;
    public static final int SYSTEM_PROXY = 1;
    public static final int MANUAL_PROXY = 2;

    public static final int DEFAULT_TIME_OUT = 60;
    /**
     * Cap on defaultCertList enforced only by setDefautCertToDefautCertList; setDefaultCertList
     * can install a longer list.
     */
    public static final int MAX_STORE_USB_TOKEN_CERT = 20;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getProxyType() {
        return proxyType;
    }

    public void setProxyType(int proxyType) {
        this.proxyType = proxyType;
    }

    public ProxyObject getProxyObject() {
        return proxyObject;
    }

    public void setProxyObject(ProxyObject proxyObject) {
        this.proxyObject = proxyObject;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isStartupWithOs() {
        return startupWithOs;
    }

    public void setStartupWithOs(boolean startupWithOs) {
        this.startupWithOs = startupWithOs;
    }

    public boolean isSavePassword() {
        return savePassword;
    }

    public void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }

    public ArrayList<UsbTokenObject> getDefaultCertList() {
        return defaultCertList;
    }

    public void setDefaultCertList(ArrayList<UsbTokenObject> defaultCertList) {
        this.defaultCertList = defaultCertList;
    }

    public ConfigObject() {

    }

    public ConfigObject(String language, int proxyType, ProxyObject proxyObject, int timeout, boolean startupWithOs, boolean savePassword, ArrayList<UsbTokenObject> defaultCertList) {
        this.language = language;
        this.proxyType = proxyType;
        this.proxyObject = proxyObject;
        this.timeout = timeout;
        this.startupWithOs = startupWithOs;
        this.savePassword = savePassword;
        this.defaultCertList = defaultCertList;
    }

    /**
     * Leaves defaultCertList null, so the first upsert creates it; proxyObject stays null to match
     * NO_PROXY.
     */
    public static ConfigObject makeDefaultObject(){
        ConfigObject result = new ConfigObject();
        result.setLanguage("vi_VN");
        result.setProxyType(ConfigObject.NO_PROXY);
        result.setProxyObject(null);
        result.setTimeout(ConfigObject.DEFAULT_TIME_OUT);
        result.setStartupWithOs(true);
        result.setSavePassword(true);
        return result;
    }

    /**
     * Shallow copy: the new instance shares the same proxyObject and defaultCertList references,
     * so list edits made through either instance are seen by both.
     */
    public ConfigObject cloneObject() {
        return new ConfigObject(language, proxyType, proxyObject, timeout, startupWithOs, savePassword, defaultCertList);
    }

    /**
     * Removes only the first entry whose USB serial equals usbSerial and then stops; a null or
     * empty list is a no-op, while a null or empty serial throws IllegalArgumentException.
     */
    public void removeDefaultCertToDefaultCertList(String usbSerial) throws Exception {
        if(StringUtil.isNullOrEmpty(usbSerial))
            throw new IllegalArgumentException("Input for function removeDefaultCertToDefaultCertList invalid");

        if (defaultCertList == null || defaultCertList.isEmpty()) {
            return;
        }

        int size = defaultCertList.size();
        for (int i = 0; i < size; i++) {
            if (usbSerial.equals(defaultCertList.get(i).getUsbSerial())) {
                // Breaking right after the removal keeps the loop from indexing past the shrunk
                // list, because size was captured before the loop.
                defaultCertList.remove(i);
                break;
            }
        }
    }

    /**
     * Upserts by USB serial and returns true on every path that does not throw; all four arguments
     * must be non-null and non-empty.
     */
    public boolean setDefautCertToDefautCertList(String usbSerial, String certSerial, String certName, String certContent) throws Exception {
        if(StringUtil.isNullOrEmpty(usbSerial)||StringUtil.isNullOrEmpty(certSerial)||StringUtil.isNullOrEmpty(certName)||StringUtil.isNullOrEmpty(certContent))
            throw new IllegalArgumentException("Input for function setDefautCertToDefautCertList invalid");

        if (defaultCertList == null) {
            setDefaultCertList(new ArrayList<UsbTokenObject>());
        }

        if (defaultCertList.isEmpty()) {
            defaultCertList.add(new UsbTokenObject(usbSerial, certSerial, certName, certContent, new Date()));
            return true;
        }

        // An existing serial is updated in place with a fresh modifiedDate, so the list does not
        // grow; only the first matching entry is touched.
        int size = defaultCertList.size();
        for (int i = 0; i < size; i++) {
            if (usbSerial.equals(defaultCertList.get(i).getUsbSerial())) {
                defaultCertList.get(i).setCertSerial(certSerial);
                defaultCertList.get(i).setCertContent(certContent);
                defaultCertList.get(i).setCertName(certName);
                defaultCertList.get(i).setModifiedDate(new Date());
                return true;
            }
        }

        // Below the cap a new serial is appended; for example, with 19 entries the 20th distinct
        // serial is added here.
        if (defaultCertList.size() < MAX_STORE_USB_TOKEN_CERT) {
            defaultCertList.add(new UsbTokenObject(usbSerial, certSerial, certName, certContent, new Date()));
            return true;
        }
        
        // List is full: overwrite the least recently modified entry
        int earliestObjectIndex = 0;
        // Linear scan for the smallest modifiedDate; on ties the lower index wins because the
        // comparison is strict. Example: with 20 entries where index 7 has the oldest date,
        // earliestObjectIndex ends at 7 and that slot is rewritten with the new serial and the
        // current time.
        int sizeMax = defaultCertList.size();
        for (int i = 1; i < sizeMax; i++) {
            if (defaultCertList.get(i).getModifiedDate().getTime() < defaultCertList.get(earliestObjectIndex).getModifiedDate().getTime()) {
                earliestObjectIndex = i;
            }
        }

        defaultCertList.get(earliestObjectIndex).setUsbSerial(usbSerial);
        defaultCertList.get(earliestObjectIndex).setCertSerial(certSerial);
        defaultCertList.get(earliestObjectIndex).setCertName(certName);
        defaultCertList.get(earliestObjectIndex).setCertContent(certContent);
        defaultCertList.get(earliestObjectIndex).setModifiedDate(new Date());
        return true;
    }

    public static void main(String[] args) throws Exception{
    }
}
