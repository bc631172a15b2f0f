/*
 * Credential that makes CgmTSPSource send the token in a "token" header and, when sn is non-null,
 * append sn to the server URL as a query parameter.
 */
package com.cz.cgm.tsman.erepository.timestamp;

/**
 * Trida pro přihlašovací údaje pro komunikaci s timestamp serverem
 *
 */
public class TokenTimestampCredential implements ITimestampCredential {

    private final String token;
    private final String sn;

    public TokenTimestampCredential(final String token, final String sn) {
        super();
        this.token = token;
        this.sn = sn;
    }

    public String getToken() {
        return this.token;
    }

    public String getSn() {
        return this.sn;
    }

}
