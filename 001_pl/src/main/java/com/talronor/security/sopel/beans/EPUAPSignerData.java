/*
 * Value object built once from a map of element names to texts. The constructor keeps the four
 * known entries and ignores all others.
 */
package com.talronor.security.sopel.beans;

import java.util.Map;

/**
 * The signer of an ePUAP trusted-profile signature (PodpisZP): given name, surname, PESEL and profile
 * id, read from the DaneZPOsobyFizycznej elements by their local names (Imie, Nazwisko, PESEL,
 * IdKontaUzytkownikaEpuap).
 */
public class EPUAPSignerData {

	private String firstName;
	private String lastName;
	private String pesel;
	private String profileID;

	public EPUAPSignerData(Map<String, String> signerData) {
		for (Map.Entry<String, String> entry : signerData.entrySet()) {
			// Drops any namespace prefix, so "ns2:PESEL" gives "PESEL". A key without a colon
			// stays whole, because indexOf returns -1 and substring(0) is the full key.
			String name = entry.getKey().substring(entry.getKey().indexOf(':') + 1);
			switch (name) {
				case "Imie":
					firstName = entry.getValue();
					break;
				case "Nazwisko":
					lastName = entry.getValue();
					break;
				case "PESEL":
					pesel = entry.getValue();
					break;
				case "IdKontaUzytkownikaEpuap":
					profileID = entry.getValue();
					break;
				// Unknown names are skipped. If two keys reduce to the same local name, the one
				// iterated last wins, which depends on the map's iteration order.
				default:
					break;
			}
		}
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPesel() {
		return pesel;
	}

	public String getProfileID() {
		return profileID;
	}

	@Override
	public String toString() {
		// Parts that were never set print as "null".
		return firstName + " " + lastName + " (PESEL " + pesel + ", profil " + profileID + ")";
	}
}
