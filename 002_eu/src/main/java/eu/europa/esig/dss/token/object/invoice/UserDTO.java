/*
 * Carries a gateway username and password as plain strings for JSON; the password stays in memory
 * as an ordinary String.
 */
package eu.europa.esig.dss.token.object.invoice;

/**
 * The gateway login (JSON).
 */
public class UserDTO {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
