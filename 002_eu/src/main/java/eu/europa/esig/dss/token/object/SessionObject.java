/*
 * Bundles the private key entries, password, serial and Pkcs11SignatureToken of one session.
 * isEmpty treats the session as empty whenever the password is null or empty, whatever the other
 * fields hold, so clear and clearPassword both make it report empty.
 */
package eu.europa.esig.dss.token.object;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.Pkcs11SignatureToken;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.util.List;

public class SessionObject {
    private List<DSSPrivateKeyEntry> listKey;
    private String password;
    private String serial;
    private Pkcs11SignatureToken token;

    public SessionObject(List<DSSPrivateKeyEntry> listKey, String password, String serial, Pkcs11SignatureToken token) {
        this.listKey = listKey;
        this.password = password;
        this.serial = serial;
        this.token = token;
    }

    public SessionObject(){

    }

    public List<DSSPrivateKeyEntry> getListKey() {
        return listKey;
    }

    public void setListKey(List<DSSPrivateKeyEntry> listKey) {
        this.listKey = listKey;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public Pkcs11SignatureToken getToken() {
        return token;
    }

    public void setToken(Pkcs11SignatureToken token) {
        this.token = token;
    }

    public boolean isEmpty(){
        return StringUtil.isNullOrEmpty(password);
    }

    /**
     * Empties the key list in place, which also affects any caller holding that same list, and
     * resets the strings to empty rather than null.
     */
    public void clear(){
        if(listKey != null){
            listKey.clear();
        }
        password = "";
        token = null;
        serial = "";
    }

    public void clearPassword(){
        password = "";
    }

    @Override
    public String toString() {
        // Prints the key list, password and serial, but not the token.
        return "listKey : " + listKey + " password: " + password + " serial : " + serial;
    }

}
