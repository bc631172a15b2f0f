package com.talronor.security.eclo.ldap;

import java.io.UnsupportedEncodingException;

public class LdapCertsSearchParams {

	protected String userID; // UID
	protected String userSN;
	protected String userCN; // Common Name
	protected String userGN; // Given Name
	protected String userL; // City
	protected String userMail;
	protected Integer resultLimit;
	
	public String getSearchFilter() {
        StringBuilder ldapFilterBuilder = new StringBuilder();
        
        ldapFilterBuilder.append("(&");
        if (userID != null) {
        	ldapFilterBuilder.append(ldapFilterBuilderPart(userID, "uid"));
        }
        if (userSN != null) {
        	ldapFilterBuilder.append(ldapFilterBuilderPart(userSN, "sn"));
        }
        if (userCN != null) {
        	ldapFilterBuilder.append(ldapFilterBuilderPart(userCN, "cn"));
        }
        if (userGN != null) {
        	ldapFilterBuilder.append(ldapFilterBuilderPart(userGN, "gn"));
        } 
        if (userL != null) {
        	ldapFilterBuilder.append(ldapFilterBuilderPart(userL, "l"));
        }
        if (userMail != null) {
        	ldapFilterBuilder.append(ldapFilterBuilderPart(userMail, "mail"));
        }
        ldapFilterBuilder.append("(userCertificate=*)"); // zawsze dodajemy warunek, aby wybrać tylko te obiekty, które zawierają certyfikaty
        ldapFilterBuilder.append(")");
        
        return ldapFilterBuilder.toString();
    }
	
	private String ldapFilterBuilderPart(String searchArguments, String searchField) {
		StringBuilder ldapFilterPart = new StringBuilder();
		String[] resultTab;
		
		resultTab = searchArguments.split(",");
		if (resultTab.length != 1) {
			ldapFilterPart.append("(|");
			for (int i = 0; i < resultTab.length; i++) {
				ldapFilterPart.append("(" + searchField + "=" + escapesSpecialChars(resultTab[i]) + ")");
			}
			ldapFilterPart.append(")");
		} else {
			ldapFilterPart.append("(" + searchField + "=" + escapesSpecialChars(resultTab[0]) + ")");
		}
		
		return ldapFilterPart.toString();
	}

	// Escapes special characters of an LDAP search filter value; "\*" becomes an escaped literal asterisk
	private String escapesSpecialChars(String input) {
		String s = "";

		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c == '(') {
				s += "\\28";
			} else if ( c == ')') {
				s += "\\29";
			} else if (c == '\\') {
				if (i + 1 < input.length() && input.charAt(i + 1) == '*') {
					s += "\\2a";
					i++;
				} else {
					s += "\\5c";
				}
			} else if (c == '\u0000') {
				s += "\\00";
			} else if (c <= 0x7f) {
				s += String.valueOf(c);
			} else if (c >= 0x0080) {
				try {
					byte utf8bytes[] = String.valueOf(c).getBytes("UTF8");
					for (byte b : utf8bytes) {
						s += String.format("\\%02x", b);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		return s;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserSN() {
		return userSN;
	}

	public void setUserSN(String userSN) {
		this.userSN = userSN;
	}

	public String getUserCN() {
		return userCN;
	}

	public void setUserCN(String userCN) {
		this.userCN = userCN;
	}

	public String getUserGN() {
		return userGN;
	}

	public void setUserGN(String userGN) {
		this.userGN = userGN;
	}

	public String getUserL() {
		return userL;
	}

	public void setUserL(String userL) {
		this.userL = userL;
	}

	public String getUserMail() {
		return userMail;
	}

	public void setUserMail(String userMail) {
		this.userMail = userMail;
	}

	public Integer getResultLimit() {
		return resultLimit;
	}

	public void setResultLimit(Integer resultLimit) {
		this.resultLimit = resultLimit;
	}

	public boolean isResultLimitReached(int resultCount) {
		if (resultLimit != null && resultLimit != 0 && resultCount >= resultLimit) {
			return true;
		}
		return false;
	}

	
}
