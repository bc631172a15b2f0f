/*
 * Plain serializable holder of LDAP connection settings and two service addresses, with public
 * fields and no behaviour.
 */
package pl.com.dorlalor.secapp.beans;

import java.io.Serializable;

public class AppSettingsBean implements Serializable{

        public String ldapHost;
        public Integer ldapPort;
        public String ldapLogin;
        public String ldapPass;
        public String ldapbaseDN;

        public int ldapLimit;
        public Boolean isSecured;

        public String sopelWSAddress;
        public String TSAAddress;
}
