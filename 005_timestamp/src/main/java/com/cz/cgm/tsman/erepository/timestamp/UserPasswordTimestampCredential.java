/*
 * Credential that makes CgmTSPSource authenticate with HTTP Basic using "username:password". When
 * sn is non-null, it is appended to the server URL as a query parameter. A null username or
 * password ends up as the text "null" in the header.
 */
package com.cz.cgm.tsman.erepository.timestamp;

/**
 * Trida pro přihlašovací údaje pro komunikaci s timestamp serverem
 *
 */
public class UserPasswordTimestampCredential implements ITimestampCredential {

    private final String username;
    private final String password;
    private final String sn;

    public UserPasswordTimestampCredential(final String username, final String password, final String sn) {
        super();
        this.username = username;
        this.password = password;
        this.sn = sn;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public String getSn() {
        return this.sn;
    }

}
