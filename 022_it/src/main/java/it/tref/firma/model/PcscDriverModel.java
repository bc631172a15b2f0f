/*
 * Parses the driver list once, when the model is built, so later edits to the properties appear
 * only in a new model. Entries without '=' or with an empty name are skipped, and so are drivers
 * whose library file doesn't exist.
 */
package it.tref.firma.model;

import it.tref.firma.PcscDriver;
import it.tref.firma.swing.FirmaApplication;

import java.io.File;

import javax.swing.DefaultComboBoxModel;

/**
 * The known PKCS#11 drivers whose library is installed, from the "pkcs11.drivers" entry of
 * firma.properties ("name=library;name=library").
 */
public class PcscDriverModel extends DefaultComboBoxModel<PcscDriver> {

	private static final long serialVersionUID = 1L;

	public PcscDriverModel() {
		String drivers = FirmaApplication.getPropertiesApplication().getProperty("pkcs11.drivers", "");
		for (String driver : drivers.split(";")) {
			int eq = driver.indexOf('=');
			// The entry is split at the first '=' and both sides are trimmed, so " A = lib " gives
			// name A and library lib. An empty property splits into one empty entry and yields no
			// drivers.
			if (eq > 0 && new File(driver.substring(eq + 1).trim()).exists()) {
				addElement(new PcscDriver(driver.substring(0, eq).trim(), driver.substring(eq + 1).trim()));
			}
		}
	}
}
