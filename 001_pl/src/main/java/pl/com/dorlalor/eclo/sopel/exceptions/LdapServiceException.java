/*
 * SopelEx for LDAP service failures; it takes a message and an optional cause and always reports
 * GENERAL_ERROR as its status.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.SopelStatus;

public class LdapServiceException extends SopelEx {
    public LdapServiceException(String msg) {
		super(msg);
	}
    
    public LdapServiceException(String msg, Throwable ex){
        super(msg, ex);
    }

    @Override
    public SopelStatus getSopelStatus() {
        return SopelStatus.GENERAL_ERROR;
    }
}
