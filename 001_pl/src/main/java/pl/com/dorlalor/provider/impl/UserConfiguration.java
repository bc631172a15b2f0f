package pl.com.dorlalor.provider.impl;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.provider.gui.impl.ChoosePkcsDialog;
import pl.com.dorlalor.provider.gui.impl.ProviderConfigDialog;
import pl.com.dorlalor.type.ReturnValue;
import pl.com.dorlalor.utils.OsUtils;

/**
 * UserConfiguration class, used to manage user properties and settings 
 */
public class UserConfiguration implements Serializable {
	
	/** The logger. */
	private static final Logger log = LoggerFactory.getLogger(UserConfiguration.class);

    /**
     * Shared by all instances and reassigned whenever a configuration dialog is opened.
     */
    static ResourceBundle resourceBundle = ResourceBundle.getBundle("Locale.lang");

	/** Default PKCS11 library path on Windows. */
	final String defaultPkcs11Patch = "C:\\Windows\\System32\\pkcs11.dll";
	
	/** ProviderType enum. */
	public enum ProviderType { PROVIDER_TYPE_CSP, PROVIDER_TYPE_PKCS11, PROVIDER_TYPE_JKS }; 
	
	/** AppletType enum. */
	public enum AppletType { CERTSIGN, SERVER, DESKTOP, WORKSHOP, OPIN };
	
	/** Language enum. */
	public enum Language { PL, EN, NOTSET };
	
	/** ConfigSelected flag. */
	private boolean configSelected = false;
	
	/** SelectedType attribute. */
	private ProviderType selectedType;
	
	/** AppletType attribute. */
	private AppletType appletType;

	/** CertSignAlias attribute. */
	private String certSignAlias;
	
	/** CertSignSubject attribute. */
	private String certSignSubject;

	/** CertSignIssuer attribute. */
	private String certSignIssuer;

	/** CertSignSN attribute. */
	private String certSignSN;
	
	/** CertSignValidTo attribute. */
	private String certSignValidTo;

	/** CertEncAlias attribute. */
	private String certEncAlias;

	/** CertEncSubject attribute. */
	private String certEncSubject;

	/** CertEncIssuer attribute. */
	private String certEncIssuer;

	/** CertEncSN attribute. */
	private String certEncSN;
	
	/** CertEncValidTo attribute. */
	private String certEncValidTo;
	
	/** JKS file path attribute. */
	private String jksFilePath;

    /** Acceptable size of free space left in a device to perform signing operation in % ([0,100]).
     * -1 means that variable is uninitialized; values outside [0,100] are replaced by the default (34).
     */
    private int acceptableFreeSpaceLeftPercent = -1;

    /** Default value of attribute acceptableFreeSpaceLeftPercent. */
    private final int DEFAULT_ACCEPTABLE_FREE_SPACE_LEFT_PERCENT = 34;
	
	/** RSA key length, -1 means default (2048). */
	private int rsaKeyLength = -1;
	
	/** Screen scale **/
	private int screenScale = -1;
	
	/**
	 * True when the last successful load found no screenScale key. screenScale is then -1.
	 */
	private boolean wasScreenScaleNull = false;
	
	/** Scale multiplier, accepted range [1, 2]. */
	private double scaleMultiplier = -1;
	
	/** Default value of attribute scaleMultiplier. */
	private final double DEFAULT_SCALE_MULTIPLIER = 1.5;
	
	/** Was scale multiplier missing in properties? **/
	private boolean wasScaleMultiplierNull = false;
	
	/** LastLanguage property. */
	private Language lastLanguage;
	
	/** AutostartOn property: on/off. */
	private String autostartOn;
	
	/** PKCS11 file path attribute. */
	private String pkcs11Path;
		
	/** ConfigurationFileName property */
	String configurationFileName;
	
	/** Hidden CSP option. If true CSP option is not permitted */
	private Boolean hideCSPOption;
	
	/** Hidden JKS options. If true JKS option is not permitted */
	private Boolean hideJKSOptions;
	
	/** Path contains enigma properties path.*/
	private String enigmaPropertiesPath;


	public String getEnigmaPropertiesPath() {
		return enigmaPropertiesPath;
	}
	/** Instance. */
	private static UserConfiguration instance;
	
	/**
	 * Default constructor 
	 */
	private UserConfiguration() {
		super();
		// These defaults apply until load succeeds. Any load that reads a file replaces them from
		// its contents.
		selectedType = ProviderType.PROVIDER_TYPE_PKCS11;
		jksFilePath = "";
		// Only Windows gets a default PKCS11 library path. Other systems start with an empty path.
		if (OsUtils.getOperatingSystmeType() == OsUtils.OSType.Windows) {
			pkcs11Path = defaultPkcs11Patch;
		} else {
			pkcs11Path = "";
		}
		lastLanguage = Language.NOTSET;
		autostartOn = "on";
		configurationFileName = "enigmaProvider.properties";
		hideCSPOption = false;
		hideJKSOptions = false;
	}
	
	/**
	 * Get instance method
	 * @return instance
	 */
	public static UserConfiguration getInstance() {
		// The first call constructs the instance and loads it from disk. Later calls return it
		// without reloading.
		if (instance == null) {
			instance = new UserConfiguration();
			instance.load();
		}
		return instance;
	}
	
	/**
	 * Get instance method with configuration parameters.
	 * @param configFileName
	 * @param hideCSP
	 * @param hideJKS
	 * @return instance
	 */
	public static UserConfiguration getInstance(String configFileName, Boolean hideCSP, Boolean hideJKS) {
		// The arguments take effect only on the call that creates the instance. Once any
		// getInstance overload has run, later calls return the existing instance and ignore
		// configFileName, hideCSP and hideJKS.
		if (instance == null) {
			instance = new UserConfiguration();
			instance.configurationFileName = configFileName;
			instance.hideCSPOption = hideCSP;
			instance.hideJKSOptions = hideJKS;
			instance.load();
		}
		return instance;
	}
	
	/**
	 * Get PKCS11 file path
	 * @return PKCS11 file path
	 */
	public String getPkcs11Path() {
		return pkcs11Path;
	}
	
	/**
	 * Set PKCS11 file path
	 * @param pkcs11Path
	 */
	public void setPkcs11Path(String pkcs11Path) {
		this.pkcs11Path = pkcs11Path;
	}
	
	/**
	 * Getter of RSA key length 
	 * @return RSA key length
	 */
	public int getRSAKeyLength() {
		// -1 is the "not configured" marker and maps to 2048. Any other stored value is returned
		// as is.
		return (rsaKeyLength != -1) ? rsaKeyLength : 2048;
	}
	
	/**
	 * Setter of RSA key length
	 * @param rsaKeyLength
	 */
	public void setRsaKeyLength(int rsaKeyLength) {
		this.rsaKeyLength = rsaKeyLength;
	}
	
	/**
	 * Getter of screen scale
	 * @return screenScale
	 */
	public int getScreenScale() {
		return screenScale;
	}
	
	/**
	 * Setter of screen scale
	 * @param screenScale
	 */
	public void setScreenScale(int screenScale) {
		this.screenScale = screenScale;
	}
	
	/** Was screen scale null **/
	public boolean wasScreenScaleNull() {
		return wasScreenScaleNull;
	}

    /**
     * Getter of acceptable size of free space left in a device to perform signing operation in %
     * @return acceptableFreeSpaceLeftPercent
     */
    public int getAcceptableFreeSpaceLeftPercent() {
        return acceptableFreeSpaceLeftPercent;
    }

    /**
     * Setter of acceptable size of free space left in a device to perform signing operation in %
     * @param acceptableFreeSpaceLeftPercent
     */
    public void setAcceptableFreeSpaceLeftPercent(int acceptableFreeSpaceLeftPercent) {
        this.acceptableFreeSpaceLeftPercent = acceptableFreeSpaceLeftPercent;
    }

    /**
     * Getter of scale multiplier
     * @return scaleMultiplier
     */
    public double getScaleMultiplier() {
    	return scaleMultiplier;
    }

    /**
     * Setter of scale multiplier
     * @param scaleMultiplier
     */
    public void setScaleMultiplier(double scaleMultiplier) {
    	this.scaleMultiplier = scaleMultiplier;
    }
    
	/** Was scale multiplier null **/
	public boolean wasScaleMultiplierNull() {
		return wasScaleMultiplierNull;
	}


	/**
	 * Getter of ProviderType attribute.
	 * @return ProviderType
	 */
	public ProviderType getSelectedType() {
		return selectedType;
	}
	
	/**
	 * Setter of ProviderType attribute.
	 * @param selectedType
	 */
	public void setSelectedType(ProviderType selectedType) {
		this.selectedType = selectedType;
	}
	
	/**
	 * Getter of JKS file path.
	 * @return JKS file path
	 */
	public String getJksFilePath() {
		return jksFilePath;
	}
	
	/**
	 * Setter of JKS file path.
	 * @param jksFilePath
	 */
	public void setJksFilePath(String jksFilePath) {
		this.jksFilePath = jksFilePath;
	}
	
	/**
	 * Getter of cert sign alias
	 * @return cert sign alias
	 */
	public String getCertSignAlias() {
		return certSignAlias;
	}
	
	/**
	 * Setter of cert sign alias.
	 * @param certSignAlias
	 */
	public void setCertSignAlias(String certSignAlias, 
			                     String CertSignIssuer, 
			                     String CertSignValidTo, 
			                     String CertSignSN, 
			                     String CertSignSubject) {
		// A null or empty alias clears all five sign fields to "". With a real alias, each null
		// detail becomes "". Either way none of the five is left null, so save writes all of them.
		if (certSignAlias != null && certSignAlias.length() > 0) {
			this.certSignAlias = certSignAlias;
			
			if(CertSignIssuer != null){
				setCertSignIssuer(CertSignIssuer);
				}else {
					setCertSignIssuer("");
				}
				
				if(CertSignValidTo != null){
				setCertSignValidTo(CertSignValidTo);
				}else {
					setCertSignValidTo("");
				}
				
				if(CertSignSN != null){
				setCertSignSN(CertSignSN);
				}else {
					setCertSignSN("");
				}
				
				if(CertSignSubject != null){
				setCertSignSubject(CertSignSubject);
				}else {
					setCertSignSubject("");
				}
				
		} else {
			this.certSignAlias = "";			
			setCertSignIssuer("");			
			setCertSignValidTo("");			
			setCertSignSN("");			
			setCertSignSubject("");

		}

	}

	/**
	 * Getter of lastLanguage
	 * @return language
	 */
	public Language getLastLanguage() {
		return lastLanguage;
	}
	
	/**
	 * Setter of lastLanguage
	 * @param lang
	 */
	public void setLanguage(Language lang) {
		lastLanguage = lang;
	}

	
	/**
	 * Getter of appletType
	 * @return appletType
	 */
	public AppletType getAppletType() {
		return appletType;
	}
	
	/**
	 * Setter of appletType 
	 * @param appletType
	 */
	public void setAppletType(AppletType appletType) {
		this.appletType = appletType;
	}
	
	/**
	 * Show config dialog method
	 * @param owner
	 * @param forceSelection
	 * @return true if selected, false otherwise
	 */
	public boolean showConfigDialog(Window owner, boolean forceSelection) {
        // The bundle is looked up again on each call, so it follows the default locale current at
        // that moment.
        resourceBundle = ResourceBundle.getBundle("Locale.lang");

		// forceSelection clears configSelected, so the dialog is shown even when a configuration
		// was marked as chosen.
		if (forceSelection == true) {
			configSelected = false;
		}

		if (configSelected == true) {
			return true;
		}
			
		ProviderConfigDialog dialog = new ProviderConfigDialog(resourceBundle.getString("UserConfiguration.PoviderConfDlg.Title"), owner);
		dialog.setSelectedProviderType(getSelectedType());
		// The keystore and PKCS11 paths are passed through static members of ProviderConfigDialog,
		// not through this dialog instance.
		ProviderConfigDialog.setKeystoreFilePath(getJksFilePath());
		ProviderConfigDialog.setPkcsFilePath(getPkcs11Path());

		ReturnValue returnValue = dialog.showDialog();
		
		if (returnValue == ReturnValue.RET_CANCEL) {
			return false;
		}

		setSelectedType(dialog.getSelectedProviderType());
		
		// Only the path that belongs to the chosen provider type is taken from the dialog. For CSP
		// neither stored path changes.
		switch(this.getSelectedType()) {
            case PROVIDER_TYPE_PKCS11:
                this.setPkcs11Path(ProviderConfigDialog.getPkcsFilePath());
				break;
            case PROVIDER_TYPE_JKS:
                this.setJksFilePath(ProviderConfigDialog.getKeystoreFilePath());
				break;
            default:
                break;
		}

		// The copy step runs before save, so on macOS the stored pkcs11Path is the temporary
		// copy's path.
		if (OsUtils.getOperatingSystmeType() == OsUtils.OSType.MacOs)  {
			this.pkcs11Path = UserConfiguration.getInstance().copyPkcs11LibraryIfPathHasSpecialCharacterOnMacOS(this.pkcs11Path);
		}

		this.save();
		
		return true;
	}

    // Opens PKCS11 configuration dialog
    public boolean showPkcs11ConfigDialog(Window owner, boolean forceSelection) {
        resourceBundle = ResourceBundle.getBundle("Locale.lang");
        if (forceSelection == true) {
            configSelected = false;
        }

        if (configSelected == true) {
            return true;
        }

        ChoosePkcsDialog dialog = new ChoosePkcsDialog(owner);
        dialog.setPkcs11FilePath(getPkcs11Path());

        ReturnValue returnValue = dialog.showDialog();
        if (returnValue == ReturnValue.RET_CANCEL) {
            return false;
        }
        String pkcsFilePath = dialog.getPkcs11FilePath();
        // This switches the selected type to PKCS11 whatever it was before. Unlike
        // showConfigDialog, the macOS copy step is not applied to this path.
        forcePkcs11(pkcsFilePath);
        this.save();
        return true;
    }

    private final String ENIGMA_PROVIDER_TEMPORARY_DIRECTORY_NAME = "EnigmaProviderTmp";

	/**
	 * Returns the path of the EnigmaProviderTmp directory under the system temp directory,
	 * creating it and any missing parents first.
	 */
	private String createTemporaryPropertiesFileIfNotExists() throws IOException {
		String tmpdir = null;
		Path path = Paths.get(FileUtils.getTempDirectory().getAbsolutePath(), ENIGMA_PROVIDER_TEMPORARY_DIRECTORY_NAME);
		if (!path.toFile().isDirectory()) {
			tmpdir = Files.createDirectories(path).toFile().getAbsolutePath();
		} else {
			tmpdir = path.toString();
		}

		return tmpdir;
	}

	private String copyPkcs11LibraryToTemporaryDir(String tempDir) throws IOException {
		File pkcs11File = new File(this.pkcs11Path);
		// The copy keeps the library's file name and sits directly in tempDir. FileUtils.copyFile
		// replaces an existing file of that name.
		File destinationFile = new File(tempDir + "/" + pkcs11File.getName());
		FileUtils.copyFile(pkcs11File, destinationFile);
		return destinationFile.getAbsolutePath();
	}

	/** For macOS: in case if a path to a pkcs11 library contains "ó" character, copies this library to a temporary directory
	 * and returns path to an obtained copy */
	public String copyPkcs11LibraryIfPathHasSpecialCharacterOnMacOS(String path) {
		if (path.contains("ó")) {
			try {
				String tempDir = createTemporaryPropertiesFileIfNotExists();
				pkcs11Path = copyPkcs11LibraryToTemporaryDir(tempDir);
				return pkcs11Path;
			} catch (IOException e) {
				log.error(e.getMessage());
			}
		}
		return path;
	}
	
	/**
	 * Load method used to load user properties and set it into instance.
	 * @return true/false if load successful/error
	 */
	public boolean load() {
		String dir = getPropertiesDir();
		if (dir == null) {
			log.error("error getting user home directory");
			return false;
		}
		
		String path = dir + File.separator + configurationFileName;
		InputStream is = null;
		Properties props = new Properties();

		try {
			
			File f = new File(path);
			// A directory with the configuration file's name counts as a missing file.
			if (!f.exists() || f.isDirectory()) {
				log.warn("user properties file is not present: " + path);
				
				// The file is missing, so load returns false and the constructor defaults stay.
				// The CertSign configuration is the exception: it starts on CSP on Windows and on
				// JKS elsewhere.
				if (configurationFileName.equals("enigmaProviderCertSign.properties")) {
					if (OsUtils.getOperatingSystmeType() == OsUtils.OSType.Windows) {
						selectedType = ProviderType.PROVIDER_TYPE_CSP;
					} else {
						selectedType = ProviderType.PROVIDER_TYPE_JKS;
					}
				}				
				
				return false;
			} else {
				log.info("user properties file is present: " + path);
				
				is = new FileInputStream(f);
				props.load(is);
				log.debug("user properties were loaded from file: " + path);
			}
		} catch (Exception e) {
			log.error("error loading user properties from file: " + path + ", exception: " + e.getMessage());
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					log.error("error closing user properties input stream, exception: " + e.getMessage());
				}
			}
		}
		// This is set only after a successful read, so it stays null when no file was loaded.
		enigmaPropertiesPath = path;
		// When the file exists but has no selectedType key, the fallback is JKS, not the PKCS11
		// default set by the constructor. An unknown name makes valueOf throw. The try above has
		// already ended, so that exception reaches the caller.
		selectedType = ProviderType.valueOf(props.getProperty("selectedType", ProviderType.PROVIDER_TYPE_JKS.toString()));
		jksFilePath = props.getProperty("jksFilePath");
		// A missing key leaves pkcs11Path null here. Only Windows replaces null or empty with the
		// default library path.
		pkcs11Path = props.getProperty("pkcs11Path");
		OsUtils.OSType os = OsUtils.getOperatingSystmeType();
		if (os == OsUtils.OSType.Windows) {
			if (pkcs11Path == null || pkcs11Path.length() < 1) {
				pkcs11Path = defaultPkcs11Patch;
			}
		} else if (os == OsUtils.OSType.MacOs && pkcs11Path != null) {
			// On macOS pkcs11Path may end up pointing at a copy in the temporary directory rather
			// than the configured location.
			pkcs11Path = this.copyPkcs11LibraryIfPathHasSpecialCharacterOnMacOS(pkcs11Path);
		}
		lastLanguage = Language.valueOf(props.getProperty("lastLanguage", "NOTSET"));

		String rsaKeyLengthProps = props.getProperty("rsaKeyLength");
		// A missing key maps to -1, which getRSAKeyLength reports as 2048. A non-numeric value
		// throws NumberFormatException out of load.
		rsaKeyLength = Integer.parseInt(rsaKeyLengthProps == null ? "-1" : rsaKeyLengthProps);
		
		String screenScaleProps = props.getProperty("screenScale");
		if(screenScaleProps == null) {
			screenScale = -1;
			wasScreenScaleNull = true;
		} else {
			screenScale = Integer.parseInt(screenScaleProps);
			wasScreenScaleNull = false;
		}

        // Only configuration file names containing "Workshop" read this key. For other files the
        // field stays -1. A missing key gives 34, and a value outside [0,100] is also replaced by
        // 34, e.g. 150 becomes 34.
        if (configurationFileName.contains("Workshop")) {
            String acceptableFreeSpaceLeftPercentProps = props.getProperty("acceptableFreeSpaceLeftPercent");
            if (acceptableFreeSpaceLeftPercentProps == null) {
                acceptableFreeSpaceLeftPercent = DEFAULT_ACCEPTABLE_FREE_SPACE_LEFT_PERCENT;
            } else {
                acceptableFreeSpaceLeftPercent = Integer.parseInt(acceptableFreeSpaceLeftPercentProps);
                // set the default value
                if (acceptableFreeSpaceLeftPercent > 100 || acceptableFreeSpaceLeftPercent < 0) {
                    acceptableFreeSpaceLeftPercent = DEFAULT_ACCEPTABLE_FREE_SPACE_LEFT_PERCENT;
                }
            }
        }

        String scaleMultiplierProps = props.getProperty("scaleMultiplier");

        // This also sets wasScaleMultiplierNull and always leaves scaleMultiplier inside [1,2].
        convertScaleMultiplierPropsToDouble(scaleMultiplierProps);
        
		certSignAlias = props.getProperty("certSignAlias");
		certSignSubject = props.getProperty("certSignSubject");
		certSignIssuer = props.getProperty("certSignIssuer");
		certSignSN = props.getProperty("certSignSN");
		certSignValidTo = props.getProperty("certSignValidTo");
		certEncAlias = props.getProperty("certEncAlias");
		certEncSubject = props.getProperty("certEncSubject");
		certEncIssuer = props.getProperty("certEncIssuer");
		certEncSN = props.getProperty("certEncSN");
		certEncValidTo = props.getProperty("certEncValidTo");
		
		// The CertSign file always yields CERTSIGN, whatever appletType it stores.
		if (configurationFileName.equals("enigmaProviderCertSign.properties")) {
			appletType = AppletType.CERTSIGN;
		} else {
			appletType = AppletType.valueOf(props.getProperty("appletType", AppletType.DESKTOP.toString()));
		}
		return true;
	}
	
	/**
	 * Save method used to save user properties 
	 * @return true/false if save successful/error
	 */
	public boolean save() {
		// save writes a new Properties object over the whole file. Null fields and an unset
		// rsaKeyLength are left out, so the getter defaults apply on the next load.
		String dir = getPropertiesDir();
		if (dir == null) {
			log.error("error getting user home directory");
			return false;
		}
		
		String path = dir + File.separator + configurationFileName;
		Properties props = new Properties();
		if (selectedType == null) {
		} else {
			props.setProperty("selectedType", selectedType.toString());
		}
		
		if (jksFilePath == null) {
		} else {
			props.setProperty("jksFilePath", jksFilePath);
		}
		
		if (pkcs11Path == null) {
		} else {
			props.setProperty("pkcs11Path", pkcs11Path);
		}

		if (certSignAlias == null) {
		} else {
			props.setProperty("certSignAlias", certSignAlias);
		}

		if (lastLanguage == null) {
		} else {
			props.setProperty("lastLanguage", lastLanguage.toString());
		}

		if (autostartOn == null) {
		} else {
			props.setProperty("autostartOn", autostartOn);
		}
		
		if (rsaKeyLength == -1) {
		} else {
			props.setProperty("rsaKeyLength", Integer.toString(rsaKeyLength));
		}
		
		// An unset screen scale (-1) is written as 100, so after one save the next load no longer
		// reports wasScreenScaleNull.
		props.setProperty("screenScale", Integer.toString(screenScale == -1 ? 100 : screenScale));

        if (configurationFileName.contains("Workshop")) {
            // -1 is written as 34. The key is only written for "Workshop" configuration files,
            // matching load.
            props.setProperty("acceptableFreeSpaceLeftPercent", Integer.toString(acceptableFreeSpaceLeftPercent == -1 ? DEFAULT_ACCEPTABLE_FREE_SPACE_LEFT_PERCENT : acceptableFreeSpaceLeftPercent));
        }

        // This is written even when unset. -1 is stored as "-1.0", which the next load rejects and
        // replaces with 1.5.
        props.setProperty("scaleMultiplier", Double.toString(scaleMultiplier));
		
		if (certSignSubject == null) {
		} else {
			props.setProperty("certSignSubject", certSignSubject);
		}
		
		if (certSignIssuer == null) {
		} else {			
			props.setProperty("certSignIssuer", certSignIssuer);	
		}
		
		if (certSignSN == null) {
		} else {			
			props.setProperty("certSignSN", certSignSN);	
		}
		if (certSignValidTo == null) {
		} else {			
			props.setProperty("certSignValidTo", certSignValidTo);	
		}
		if (certEncAlias == null) {
		} else {			
			props.setProperty("certEncAlias", certEncAlias);	
		}

		if (certEncSubject == null) {
		} else {			
			props.setProperty("certEncSubject", certEncSubject);	
		}		

		if (certEncIssuer== null) {
		} else {			
			props.setProperty("certEncIssuer", certEncIssuer);	
		}
		
		if (certEncSN== null) {
		} else {			
			props.setProperty("certEncSN", certEncSN);	
		}
		
		if (certEncValidTo== null) {
		} else {			
			props.setProperty("certEncValidTo", certEncValidTo);	
		}
		
		if (appletType== null) {
		} else {			
			props.setProperty("appletType", appletType.toString());	
		}			
		
		OutputStream out = null;
		try {
			File f = new File(path);
			// FileOutputStream truncates an existing file before the new properties are stored.
			out = new FileOutputStream(f);
			props.store(out, "EnigmaProvider configuration file");
			log.debug("user properties were saved to file: " + path);
		} catch (Exception e) {
			log.error("error storing user properties to file: " + path + ", exception: " + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					log.error("error closing user properties output stream, exception: " + e.getMessage());
				}
			}
		}
		return true;
	}
	
	/**
	 * Getter of property directory
	 * @return dir
	 */
	private String getPropertiesDir() {
		// APPDATA is used when set. Otherwise the file lives in the user's home directory. A null
		// result means neither value was available.
		String dir = System.getenv("APPDATA");
		if (dir == null) {
			dir = System.getProperty("user.home");
		}
		return dir;
	}

	/** 
	 * Force PKCS11
	 * @param pkcs11Path
	 */
	public void forcePkcs11(String pkcs11Path) {
		this.selectedType = ProviderType.PROVIDER_TYPE_PKCS11;
		this.pkcs11Path = pkcs11Path;
	}
	
	/**
	 * Returns true if CSP option is hidden.
	 * @return hideCSPOption
	 */
	public Boolean getHideCSPOption() {
		return this.hideCSPOption;
	}
	
	/**
	 * Returns true if JKS options are hidden.
	 * @return hideJKSOptions
	 */
	public Boolean getHideJKSOptions() {
		return this.hideJKSOptions;
	}
	
	/**
	 * Getter of cert enc alias
	 * @return cert enc alias
	 */
	public String getCertEncAlias() {
		return certEncAlias;
	}
	
	/**
	 * Setter of cert enc alias.
	 * @param certEncAlias
	 */
	public void setCertEncAlias(String certEncAlias, 
                                String CertEncIssuer, 
                                String CertEncValidTo, 
                                String CertEncSN, 
                                String CertEncSubject) {
		// A null or empty alias clears all five encryption fields to "". With a real alias, each
		// null detail becomes "". Either way none of the five is left null, so save writes all of
		// them.
		if (certEncAlias != null && certEncAlias.length() > 0) {
			this.certEncAlias = certEncAlias;	
			
			if(CertEncIssuer != null){
				setCertEncIssuer(CertEncIssuer);		
			}else {
				setCertEncIssuer("");
			}
			
			if(CertEncValidTo != null){
				setCertEncValidTo(CertEncValidTo);
			}else {
				setCertEncValidTo("");
			}
			
			if(CertEncSN != null){
				setCertEncSN(CertEncSN);
			}else {
				setCertEncSN("");
			}
			
			if(CertEncSubject != null){
				setCertEncSubject(CertEncSubject);
			}else {
				setCertEncSubject("");
			}
			
		} else {
			this.certEncAlias = "";			
			setCertEncIssuer("");			
			setCertEncValidTo("");			
			setCertEncSN("");			
			setCertEncSubject("");			
		}
		
		
	}

	/**
	 * Getter of cert enc Subject
	 * @return String CertEncSubject
	 */
	public String getCertEncSubject() {
		return certEncSubject;
	}

	/**
	 * Setter of cert enc Subject.
	 * @param certEncSubject
	 */
	public void setCertEncSubject(String certEncSubject) {
		this.certEncSubject = certEncSubject;
	}

	/**
	 * Getter of cert enc Issuer
	 * @return String CertEncIssuer
	 */
	public String getCertEncIssuer() {
		return this.certEncIssuer;
	}

	/**
	 * Setter of cert enc Issuer.
	 * @param certEncIssuer
	 */
	public void setCertEncIssuer(String certEncIssuer) {
		this.certEncIssuer = certEncIssuer;
	}

	/**
	 * Getter of cert enc SN
	 * @return String CertEncSN
	 */
	public String getCertEncSN() {
		return certEncSN;
	}

	/**
	 * Setter of cert enc SN.
	 * @param certEncSN
	 */
	public void setCertEncSN(String certEncSN) {
		this.certEncSN = certEncSN;
	}

	/**
	 * Getter of cert enc ValidTo
	 * @return String CertEncValidTo
	 */
	public String getCertEncValidTo() {
		return certEncValidTo;
	}

	/**
	 * Setter of cert enc ValidTo.
	 * @param certEncValidTo
	 */
	public void setCertEncValidTo(String certEncValidTo) {
		this.certEncValidTo = certEncValidTo;
	}
	
	/**
	 * Getter of cert sign ValidTo
	 * @return String certSignValidTo
	 */
	public String getCertSignValidTo() {
		return certSignValidTo;
	}

	/**
	 * Setter of cert sign ValidTo.
	 * @param certSignValidTo
	 */
	public void setCertSignValidTo(String certSignValidTo) {
		this.certSignValidTo = certSignValidTo;
	}

	
	/**
	 * Getter of cert sign SN
	 * @return cert sign SN
	 */
	public String getCertSignSN() {
		return certSignSN;
	}
	
	/**
	 * Setter of cert sign SN.
	 * @param certSignSN
	 */
	public void setCertSignSN(String certSignSN) {
		this.certSignSN = certSignSN;	
	}

	/**
	 * Getter of cert sign Issuer
	 * @return cert sign Issuer
	 */
	public String getCertSignIssuer() {
		return certSignIssuer;
	}
	
	/**
	 * Setter of cert sign Issuer.
	 * @param certSignIssuer
	 */
	public void setCertSignIssuer(String certSignIssuer) {
		this.certSignIssuer = certSignIssuer;	
	}
	
	/**
	 * Getter of cert sign Subject
	 * @return cert sign Subject
	 */
	public String getCertSignSubject() {
		return certSignSubject;
	}
	
	/**
	 * Setter of cert sign Subject.
	 * @param certSignSubject
	 */
	public void setCertSignSubject(String certSignSubject) {
		this.certSignSubject = certSignSubject;	
	}

	/**
	 * Convert string to double and check if scale multiplier value was proper
	 * @param scaleMultiplierProps
	 */
	private void convertScaleMultiplierPropsToDouble(String scaleMultiplierProps) {
        if(scaleMultiplierProps == null) {
            scaleMultiplier = DEFAULT_SCALE_MULTIPLIER;
            wasScaleMultiplierNull = true;
        }
        else {
            try {
                // A comma is accepted as the decimal separator, e.g. "1,25" parses as 1.25.
                scaleMultiplier = Double.parseDouble(scaleMultiplierProps.replace(',', '.'));
                // Both bounds are accepted, so 1.0 and 2.0 are kept. Values such as 0.5 or 2.5
                // become 1.5.
                if(scaleMultiplier > 2.0 || scaleMultiplier < 1.0) {
                    log.error("ScaleMultiplier must be of value in range of (1, 2). Default value (" + DEFAULT_SCALE_MULTIPLIER + ") shall be set.");
                    scaleMultiplier = DEFAULT_SCALE_MULTIPLIER;
                }
            }
            // if string cannot be parsed or is null set default value
            catch(NumberFormatException|NullPointerException e) {
                log.error("ScaleMultiplier has failed to be converted. Its string value: " + scaleMultiplierProps + ". Error: " + e.getMessage());
                scaleMultiplier = DEFAULT_SCALE_MULTIPLIER;
            }
        }
        log.info("Scale multiplier: " + scaleMultiplier);
    }
}
