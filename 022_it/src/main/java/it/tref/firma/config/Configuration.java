/*
 * Keeps all settings in one Properties object, loaded once from the file when the single instance
 * is first created. Setters change only memory, and nothing reaches disk until save is called.
 */
package it.tref.firma.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The client's saved settings (~/.firma/configuration.properties): the service in use and the
 * services added by the user, the PKCS#11 library and the reader, debug mode and CRL checking.
 */
public class Configuration {

	private static Configuration instance;

	private final File file = new File(new File(System.getProperty("user.home"), ".firma"), "configuration.properties");
	private final Properties properties = new Properties();

	/**
	 * Synchronized so that two threads making the first call cannot each build an instance and
	 * load the file twice.
	 */
	public static synchronized Configuration getInstance() {
		if (instance == null) {
			instance = new Configuration();
		}
		return instance;
	}

	private Configuration() {
		// A missing or unreadable file leaves the settings empty, so every getter returns its
		// default.
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				// no saved settings
			}
		}
	}

	public void save() {
		// Creates the .firma folder on the first save. A failed write is raised as
		// IllegalStateException instead of being ignored.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			throw new IllegalStateException("Impossibile salvare " + file, e);
		}
	}

	public String getUrlService() {
		// Unlike the other string getters, this one has no default and returns null until a
		// service is set.
		return properties.getProperty("urlService");
	}

	public void setUrlService(String urlService) {
		properties.setProperty("urlService", urlService);
	}

	public String getListUrlService() {
		return properties.getProperty("listUrlService", "");
	}

	public void setListUrlService(String listUrlService) {
		properties.setProperty("listUrlService", listUrlService);
	}

	public String getLib() {
		return properties.getProperty("lib", "");
	}

	public void setLib(String lib) {
		properties.setProperty("lib", lib);
	}

	public String getReader() {
		return properties.getProperty("reader", "");
	}

	public void setReader(String reader) {
		properties.setProperty("reader", reader);
	}

	public boolean getDebug() {
		// parseBoolean gives false for a missing key or for any text other than "true" (ignoring
		// case), so both flags default to off.
		return Boolean.parseBoolean(properties.getProperty("debug"));
	}

	public void setDebug(boolean debug) {
		properties.setProperty("debug", String.valueOf(debug));
	}

	public boolean getCRLupdate() {
		return Boolean.parseBoolean(properties.getProperty("crlUpdate"));
	}

	public void setCRLupdate(boolean crlUpdate) {
		properties.setProperty("crlUpdate", String.valueOf(crlUpdate));
	}
}
