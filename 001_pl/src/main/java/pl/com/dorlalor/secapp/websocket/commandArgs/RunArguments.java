/*
 * Holds the program's command-line options as a single shared object built on Apache Commons CLI.
 * The constructor registers each option by short and long name. parseArguments must run before any
 * getter, because every getter reads the parsed result in cmd and throws a NullPointerException
 * while it is null. Getters turn absent or empty values into null or a default, parse numbers, and
 * map language and hash names to typed values. getHashType also sets the signature algorithm in
 * PkiUtils, so it changes shared state whenever it runs, including through getDigestTypeEnum and
 * toString.
 */
package pl.com.dorlalor.secapp.websocket.commandArgs;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.types.DigestType;
import pl.com.dorlalor.provider.impl.PkiUtils;
import pl.com.dorlalor.provider.impl.UserConfiguration;

public class RunArguments {
	private static final Logger log = LoggerFactory.getLogger(RunArguments.class);
	/**
	 * Shared instance, created by the first getInstance call.
	 */
	private static RunArguments instance = null;
	/**
	 * Fallback that getHashType uses when the hash option is missing or names an algorithm other
	 * than SHA256 or SHA512.
	 */
	protected String DEFAULT_HASH = "SHA256";
	private Options options;
	/**
	 * Null until parseArguments runs; each later call replaces it with the newly parsed arguments.
	 */
	private CommandLine cmd;

	/**
	 * Each constant's toString() is used as a long option name, so renaming a constant changes the
	 * option users must type.
	 */
	private enum ArgsLongName {
		language, appName, appType, servletPath, hideSignVerif, hideEncDec, hideSelSignCrt, hideSelEncCrt, hideVerif, helpLink, httpPort, httpsPort, WsdlAddress, TsaAddress, LdapHost, LdapPort, LdapBaseDN, LdapLimit, LdapConnectionType, testVersion, hashType
	};

	/**
	 * The third Option argument says whether the option takes a value. Options built with false
	 * are flags that the getters read with hasOption. The others are read with getOptionValue.
	 */
	private RunArguments() {
		options = new Options();
		options.addOption(new Option("l", ArgsLongName.language.toString(), true, "language version"));
		options.addOption(new Option("n", ArgsLongName.appName.toString(), true, "application window title"));
		options.addOption(new Option("t", ArgsLongName.appType.toString(), true, "application configuration"));
		options.addOption(new Option("p", ArgsLongName.httpPort.toString(), true, "http port"));
		options.addOption(new Option("sp", ArgsLongName.httpsPort.toString(), true, "https port"));
		options.addOption(new Option("a", ArgsLongName.servletPath.toString(), true, "servlet path"));
		options.addOption(new Option("h", ArgsLongName.helpLink.toString(), true, "help link"));
		options.addOption(
				new Option("hsv", ArgsLongName.hideSignVerif.toString(), false, "hide signing and verification tabs"));
		options.addOption(new Option("hed", ArgsLongName.hideEncDec.toString(), false, "hide encrypt and decrypt tabs"));
		options.addOption(new Option("hcs", ArgsLongName.hideSelSignCrt.toString(), false,
				"hide selected signing certificate"));
		options.addOption(new Option("hce", ArgsLongName.hideSelEncCrt.toString(), false,
				"hide selected encrypt certificate"));
		options.addOption(new Option("hv", ArgsLongName.hideVerif.toString(), false, "hide verification tabs"));
		options.addOption(new Option("wsdl", ArgsLongName.WsdlAddress.toString(), true, "WSDL Address"));
		options.addOption(new Option("tsa", ArgsLongName.TsaAddress.toString(), true, "TSA Address"));
		options.addOption(new Option("ldaphost", ArgsLongName.LdapHost.toString(), true, "LDAP host"));
		options.addOption(new Option("ldapport", ArgsLongName.LdapPort.toString(), true, "LDAP port"));
		options.addOption(new Option("ldapbasedn", ArgsLongName.LdapBaseDN.toString(), true, "LDAP baseDN"));
		options.addOption(new Option("ldaplimit", ArgsLongName.LdapLimit.toString(), true, "LDAP limit"));
		options.addOption(
				new Option("ldapconnectiontype", ArgsLongName.LdapConnectionType.toString(), true, "LDAP connection type"));
		options.addOption(new Option("test", ArgsLongName.testVersion.toString(), false, "testVersion"));
		options.addOption(new Option("hash", ArgsLongName.hashType.toString(), true, "hashType"));
	}

	/**
	 * Builds the instance on the first call and returns that same instance on later calls.
	 */
	public static RunArguments getInstance() {
		if (instance == null) {
			instance = new RunArguments();
		}
		return instance;
	}

	/**
	 * DefaultParser throws ParseException for input it cannot match against options, such as an
	 * unknown option or a value-taking option given without a value.
	 */
	public void parseArguments(String[] args) throws ParseException {
		CommandLineParser parser = new DefaultParser();
		HelpFormatter formatter = new HelpFormatter();
		cmd = parser.parse(options, args);

	}

	/**
	 * Prints the usage text for all registered options under the given name through HelpFormatter;
	 * it returns nothing.
	 */
	public void getStringHelp(String appName) {
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp(appName, options);
	}

	/**
	 * An empty value is treated like an absent option, so callers only need to check for null.
	 */
	public String getHelpLink() {
		String str = cmd.getOptionValue(ArgsLongName.helpLink.toString());
		if (str == null || str.length() == 0) {
			return null;
		} else {
			return str;
		}
	}

	/**
	 * hasOption yields a plain boolean that is boxed here, so these flag getters never return null
	 * once arguments are parsed.
	 */
	public Boolean getHideSignAndVerifTabs() {
		return cmd.hasOption(ArgsLongName.hideSignVerif.toString());
	}

	public Boolean isTestVersion() {
		return cmd.hasOption(ArgsLongName.testVersion.toString());
	}

	public Boolean getHideEncAndDecTabs() {
		return cmd.hasOption(ArgsLongName.hideEncDec.toString());
	}

	public Boolean getHideSelEncCrtTabs() {
		return cmd.hasOption(ArgsLongName.hideSelEncCrt.toString());
	}

	public Boolean getHideSelSignCrtTabs() {
		return cmd.hasOption(ArgsLongName.hideSelSignCrt.toString());
	}

	public Boolean getHideVerifTab() {
		return cmd.hasOption(ArgsLongName.hideVerif.toString());
	}

	/**
	 * True whenever -n is present, even with an empty value, in which case getAppName still
	 * returns null.
	 */
	public Boolean isSetAppName() {
		return cmd.hasOption(ArgsLongName.appName.toString());
	}

	public String getAppName() {
		String name = cmd.getOptionValue(ArgsLongName.appName.toString());
		if (name == null || name.length() == 0) {
			return null;
		} else {
			return name;
		}
	}

	/**
	 * Matching ignores case against the enum's toString, so "pl" or "Pl" gives PL. An unrecognised
	 * value such as "de" gives null, the same as an absent option.
	 */
	public UserConfiguration.Language getLanguage() {
		String lang = cmd.getOptionValue(ArgsLongName.language.toString());
		if (lang == null || lang.length() == 0) {
			return null;
		} else if (lang.compareToIgnoreCase(UserConfiguration.Language.EN.toString()) == 0) {
			return UserConfiguration.Language.EN;
		} else if (lang.compareToIgnoreCase(UserConfiguration.Language.PL.toString()) == 0) {
			return UserConfiguration.Language.PL;
		} else {
			return null;
		}
	}

	/**
	 * Defaults to "SERVER" and otherwise uppercases the value, so "desktop" becomes "DESKTOP". The
	 * result is not checked against AppConfigType, so any text passes through.
	 */
	public String getAppType() {
		String type = cmd.getOptionValue(ArgsLongName.appType.toString());
		if (type == null || type.length() == 0) {
			return "SERVER";
		} else {
			return type.toUpperCase();
		}
	}

	/**
	 * Lowercases the value, so "/Sign" becomes "/sign".
	 */
	public String getServletPath() {
		String type = cmd.getOptionValue(ArgsLongName.servletPath.toString());
		if (type == null || type.length() == 0) {
			return null;
		} else {
			return type.toLowerCase();
		}
	}

	/**
	 * A non-numeric value is logged and returned as null, so callers cannot tell a bad value from
	 * an absent one.
	 */
	public Integer getHttpPort() {
		try {
			return getIntegerParam(ArgsLongName.httpPort.toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			log.error("Bad param HttpPort: ", e);
			return null;
		}
	}

	public Integer getHttpsPort() {
		try {
			return getIntegerParam(ArgsLongName.httpsPort.toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			log.error("Bad param HttpsPort: ", e);
			return null;
		}
	}

	/**
	 * Integer.parseInt accepts a sign and applies no range check, so "-1" or "99999" come through
	 * as they are. A value beyond int range, or one that is not a number, throws
	 * NumberFormatException, which each caller turns into null.
	 */
	private Integer getIntegerParam(String arg) throws NumberFormatException {
		String tmp = cmd.getOptionValue(arg);
		if (tmp == null || tmp.length() == 0) {
			return null;
		} else {
			return Integer.parseInt(tmp);
		}
	}

	public String getWsdlAddress() {
		String wsdl = cmd.getOptionValue(ArgsLongName.WsdlAddress.toString());
		if (wsdl == null || wsdl.length() == 0) {
			return null;
		} else {
			return wsdl;
		}
	}

	public String getTsaAddress() {
		String tsa = cmd.getOptionValue(ArgsLongName.TsaAddress.toString());
		if (tsa == null || tsa.length() == 0) {
			return null;
		} else {
			return tsa;
		}
	}

	public String getLdapHost() {
		String wsdl = cmd.getOptionValue(ArgsLongName.LdapHost.toString());
		if (wsdl == null || wsdl.length() == 0) {
			return null;
		} else {
			return wsdl;
		}
	}

	public Integer getLdapPort() {
		try {
			return getIntegerParam(ArgsLongName.LdapPort.toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			log.error("Bad param LdapPort: ", e);
			return null;
		}
	}

	public String getLdapBaseDn() {
		String ldapBaseDn = cmd.getOptionValue(ArgsLongName.LdapBaseDN.toString());
		if (ldapBaseDn == null || ldapBaseDn.length() == 0) {
			return null;
		} else {
			return ldapBaseDn;
		}
	}

	public Integer getLdapLimit() {
		try {
			return getIntegerParam(ArgsLongName.LdapLimit.toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			log.error("Bad param LdapLimit: ", e);
			return null;
		}
	}

	/**
	 * The connection type is taken as an integer, using the same parsing and error handling as the
	 * port and limit options.
	 */
	public Integer getLdapConnectionType() {
		try {
			return getIntegerParam(ArgsLongName.LdapConnectionType.toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			log.error("Bad param LdapConnectionType: ", e);
			return null;
		}
	}

	/**
	 * The value is normalised in two steps. A missing value becomes DEFAULT_HASH, and any value
	 * other than SHA256 or SHA512 (compared ignoring case) is logged and also replaced by
	 * DEFAULT_HASH. For example, "sha512" passes the check, sets PkiUtils to SHA512WithRSA and
	 * returns "SHA512". "md5" falls back, sets SHA256WithRSA and returns "SHA256".
	 */
	public String getHashType() {
		String hash = cmd.getOptionValue(ArgsLongName.hashType.toString());
		if (hash == null || hash.length() == 0) {
			log.info("Hash algorithm has not been chosen. Default one will be used (SHA256).");
			hash = DEFAULT_HASH;
		}
		// Both comparisons use the uppercased value, so case in the user's input does not matter.
		if (!(hash.toUpperCase().equals("SHA256") || hash.toUpperCase().equals("SHA512"))) {
			log.error("Unsupported hash algorithm has been chosen: " + hash + ". Default one will be used (SHA256).");
			hash = DEFAULT_HASH;
		}

		if (hash.toUpperCase().equals("SHA256")) {
			PkiUtils.setSignAlgorithm("SHA256WithRSA");
		} else if (hash.toUpperCase().equals("SHA512")) {
			PkiUtils.setSignAlgorithm("SHA512WithRSA");
		}

		return hash.toUpperCase();
	}

	/**
	 * Converts the normalised name from getHashType into DigestType. That call also updates the
	 * PkiUtils signature algorithm.
	 */
	public DigestType getDigestTypeEnum() throws Exception {
		String hash = getHashType();
		switch (hash) {
		case "SHA256":
			return DigestType.SHA256;
		case "SHA512":
			return DigestType.SHA512;
		default:
			throw new Exception("Unsupported hash algorithm has been chosen: " + hash
					+ ". Application supports SHA256 and SHA512.");
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Running arguments: ");

		if (getAppName() != null) {
			sb.append(" -n ");
			sb.append(getAppName());
		}
		if (getAppType() != null) {
			sb.append(" -t ");
			sb.append(getAppType());
		}
		if (getLanguage() != null) {
			sb.append(" -l ");
			sb.append(getLanguage());
		}
		if (getHelpLink() != null) {
			sb.append(" -h ");
			sb.append(getHelpLink());
		}
		if (getHideSignAndVerifTabs()) {
			sb.append(" -hsv ");
		}
		if (isTestVersion()) {
			sb.append(" -test ");
		}
		if (getHideVerifTab()) {
			sb.append(" -hv ");
		}
		if (getHideEncAndDecTabs()) {
			sb.append(" -hed ");
		}
		if (getHideSelSignCrtTabs()) {
			sb.append(" -hcs ");
		}
		if (getHideSelEncCrtTabs()) {
			sb.append(" -hce ");
		}
		if (getServletPath() != null) {
			sb.append(" -a ");
			sb.append(getServletPath());
		}
		if (getHttpPort() != null) {
			sb.append(" -p ");
			sb.append(getHttpPort());
		}
		if (getHttpsPort() != null) {
			sb.append(" -sp ");
			sb.append(getHttpsPort());
		}
		if (getWsdlAddress() != null) {
			sb.append(" -wsdl ");
			sb.append(getWsdlAddress());
		}
		if (getTsaAddress() != null) {
			sb.append(" -tsa ");
			sb.append(getTsaAddress());
		}
		if (getLdapHost() != null) {
			sb.append(" -ldaphost ");
			sb.append(getLdapHost());
		}
		if (getLdapPort() != null) {
			sb.append(" -ldapport ");
			sb.append(getLdapPort());
		}
		if (getLdapBaseDn() != null) {
			sb.append(" -ldapbasedn ");
			sb.append(getLdapBaseDn());
		}
		if (getLdapLimit() != null) {
			sb.append(" -ldaplimit ");
			sb.append(getLdapLimit());
		}
		if (getLdapConnectionType() != null) {
			sb.append(" -ldapconnectiontype ");
			sb.append(getLdapConnectionType());
		}
		if (getHashType() != null) {
			sb.append(" -hash ");
			sb.append(getHashType());
		}

		return sb.toString();
	}
}
