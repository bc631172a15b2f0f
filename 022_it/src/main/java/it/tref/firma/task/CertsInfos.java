/*
 * Holds three lists of certificates, handles and ids, stored by reference at construction and
 * returned unchanged by the getters; nothing checks their lengths or element types.
 */
package it.tref.firma.task;

import java.util.List;

public class CertsInfos {
    
    private List<?> certs;
    private List<?> handles;
    private List<?> ids;

    
    public CertsInfos(List<?> certsArray, List<?> handlesArray, List<?> idsArray) {
        this.certs = certsArray;
        this.handles = handlesArray;
        this.ids = idsArray;
    }

    /**
     * @return the certs
     */
    public List<?> getCerts() {
        return certs;
    }

    /**
     * @return the handles
     */
    public List<?> getHandles() {
        return handles;
    }

    /**
     * @return the ids
     */
    public List<?> getIds() {
        return ids;
    }
}
