/*
 * Registers a SunPKCS11 security provider for one token reached through a PKCS#11 library, and
 * removes it again. register loads the library through PKCS11Helper, reads its token list, takes
 * the token chosen by PKCS11Helper.selectCard, and stores it. It then builds inline provider
 * configuration from the stored library path and slot, and adds the configured provider to
 * java.security.Security. The single shared instance keeps the selected token, the pin-pad flag
 * and whether a registration is active. unRegister removes the provider, clears the shared
 * PKCS11Object and resets that state; register calls it first when a registration is already
 * active.
 */
package pl.com.dorlalor.pkcs11;

import java.security.Provider;
import java.security.ProviderException;
import java.security.Security;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.pkcs11.exception.PKCS11OperationException;
import pl.com.dorlalor.provider.exception.InitEnigmaProviderException;
import pl.com.dorlalor.provider.exception.UserAbortPasswordOperation;
import pl.com.dorlalor.utils.LogUtils;
import pl.com.dorlalor.utils.OsUtils;
import pl.com.dorlalor.utils.StringUtils;

import sun.security.pkcs11.SunPKCS11;

public class PKCSRegister
{
	private static final Logger	log = LoggerFactory.getLogger(PKCSRegister.class);

	/**
	 * Localized messages for the exceptions thrown below; a missing bundle makes class
	 * initialization fail.
	 */
	static final ResourceBundle resourceBundle = ResourceBundle.getBundle("Locale.lang");
		
	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static PKCSRegister	m_instance			 = new PKCSRegister ();
	
	private PKCSTokenData		m_selectedToken;
								
	private Boolean 			m_isPinPad;
	private String				m_pkcs11FilePath;
	
	/**
	 * True between a completed register and the next unRegister or clear; register checks it to
	 * tear down the previous provider first.
	 */
	private Boolean				m_wasRegister;

	/**
	 * Becomes the provider name in the configuration; SunPKCS11 names the configured provider
	 * "SunPKCS11-" plus this value, which is the name unRegister removes.
	 */
	public final String 		providerPKCSName     ="EnigmaProvider-PKCS11";
					
	//--------------------------------------------------------------------------
	public static PKCSRegister getInstance ()
	{
		// clear() keeps this instance and resets it, so after unRegister it has no selected token
		// and m_isPinPad false. Callers that kept the reference see the same state.
		return m_instance;
	}

	//--------------------------------------------------------------------------
	private PKCSRegister ()
	{
		this.m_isPinPad			= false;
		this.m_wasRegister		= false;

		m_selectedToken 		= null;
	}

	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	public Provider register (String pkcs11Path) throws InitEnigmaProviderException
	{
		log.debug("PKCSRegister.register - start: pkcs11Path=" + LogUtils.toString(pkcs11Path));

		PKCS11Object pkcsObj = null;
		
		if (m_wasRegister)
		{
			log.debug ("PKCSRegister.register - was registered, call unRegister function");
			this.unRegister ();
		}
		
		try {

			pkcsObj = PKCS11Helper.getPKCS11Object (pkcs11Path);
			pkcsObj.readTokenList ();
			List<PKCSTokenData> allTokens = pkcsObj.getTokens ();
																					
			// An empty token list ends registration with the no-token message before selectCard
			// runs.
			if (allTokens != null && allTokens.size () == 0)
				throw new InitEnigmaProviderException (resourceBundle.getString("PKCSRegister.NoToken.Exception"));

			PKCSTokenData selectToken = PKCS11Helper.selectCard(allTokens);
			
			// A null choice is treated as the user aborting the selection.
			if (selectToken==null){
				throw new InitEnigmaProviderException(resourceBundle.getString("PKCSRegister.AbortedByUser.Exception"));
			}
					
			log.debug("PKCSRegister.register - selectedToken=" + selectToken.getDescription ());
												
			m_isPinPad		= selectToken.isPinPad ();
			
			log.debug ("PKCSRegister.register - isPinPad=" + LogUtils.toString(m_isPinPad));
			
			// Must be stored before initProvider, because getProviderInitString reads the slot
			// from m_selectedToken; without it the configuration would say slot=-1.
			m_selectedToken = selectToken;
			
			// An InitEnigmaProviderException from initProvider is not among the exceptions caught
			// below, so it reaches the caller without an unRegister.
			Provider prov = initProvider (pkcs11Path, selectToken.getSlot());
						
			this.m_wasRegister = true;
			
			return	prov;

		} catch (UserAbortPasswordOperation pkcs11UserAbortOperation) {
			log.error ("PKCSRegister.register UserAbortPasswordOperation exception", pkcs11UserAbortOperation);

			pkcs11UserAbortOperation.printStackTrace();

			// Reset before rethrowing, so the failed attempt leaves no provider, no selected token
			// and m_wasRegister false.
			this.unRegister ();
			
			throw new InitEnigmaProviderException (resourceBundle.getString("PKCSRegister.AbortedByUser.Exception"), pkcs11UserAbortOperation);

		} catch (PKCS11OperationException ex) {
			log.error ("PKCSRegister.register: " + ex.getMessage());
			log.error ("PKCSRegister.register PKCS11OperationException exception: " + ex.getMessage(), ex);

			ex.printStackTrace();

			this.unRegister ();
			
			throw new InitEnigmaProviderException ("Error init PKCS11Object", ex);
		}
	}

	//----------------------------------------------------------------------------------------------------------
	private Provider initProvider (String pkcs11Path, long slotID) throws InitEnigmaProviderException
	{
			
		log.debug("PKCSRegister.initProvider - start: pkcs11Path=" + LogUtils.toString(pkcs11Path) + ", slotId=" + LogUtils.toString(Long.valueOf(slotID)));

		PKCS11Object.getInstance ().setSelectedSlot(slotID);
		
		setpkcs11FilePath (pkcs11Path);

		try
		{
			String provInitString = getProviderInitString();

			log.debug("PKCSRegister.initProvider - provInitString: " + LogUtils.toString(provInitString));
			
			// The "--" prefix makes configure read the argument as inline configuration text
			// rather than a file name; configure returns a new configured provider.
			Provider providerPKCS11 = Security.getProvider ("SunPKCS11").configure ("--" + provInitString);
			
			// addProvider appends at the lowest preference and does nothing if a provider with the
			// same name is already installed.
			Security.addProvider (providerPKCS11);
	
			this.m_wasRegister = true;
			
			log.debug("PKCSRegister.initProvider successed");
			
			return providerPKCS11;
				
		}
		catch (ProviderException ex)
		{
			log.error ("PKCSRegister.initProvider  ProviderException exception", ex);
			
			throw new InitEnigmaProviderException ("Error init provider for PKCS11: " + m_pkcs11FilePath, ex);
		} 
	}

	//--------------------------------------------------------------------------
	public void unRegister ()
	{
		log.debug("PKCSRegister.unRegister start");

		// Removing a provider name that is not installed does nothing, so this is harmless when no
		// registration happened.
		Security.removeProvider ( "SunPKCS11-" + providerPKCSName);
    
		PKCS11Object.getInstance ().clear ();
		
		this.clear ();
    }

	//--------------------------------------------------------------------------
	public void clear ()
	{
		// Resets only local state; unlike unRegister it leaves the Security provider and
		// PKCS11Object as they are.
		this.m_wasRegister = false;
		this.m_isPinPad	   = false;
		this.m_selectedToken = null;
	}

	//--------------------------------------------------------------------------
	public String escapeIfMacOS (String baseString)
	{
		if (OsUtils.getOperatingSystmeType() == OsUtils.OSType.MacOs)
		{
			return StringUtils.escapeString(baseString);
		}
		
		return baseString;
			
	}
	
	//--------------------------------------------------------------------------
	public String getProviderInitString ()
	{
		// For library path P and selected slot 1 this yields the lines name=EnigmaProvider-PKCS11,
		// library=P (escaped on macOS), slot=1. With no selected token the slot is -1.
		String providerInitString = "name=" + providerPKCSName + "\n" 
							+ "library=" + escapeIfMacOS (m_pkcs11FilePath) + "\n" 
							+ "slot=" + (m_selectedToken != null ? m_selectedToken.getSlot () : -1);

		// Default attributes for RSA public key objects the provider creates: they are stored on
		// the token.
		providerInitString += "\nattributes(* , CKO_PUBLIC_KEY, CKK_RSA) = {\n"
						   + "  CKA_TOKEN = true\n"
						   + "  CKA_CLASS = 0x00000002\n"
						   + "  CKA_KEY_TYPE = 0x00000000\n"
						   + "}\n";

		// Private RSA keys created through the provider are kept on the token as private,
		// sensitive, non-extractable objects usable for signing and decryption.
		providerInitString += "\n\n"
						   + "attributes(* , CKO_PRIVATE_KEY, CKK_RSA) = {\n"
						   + "  CKA_TOKEN = true\n"
						   + "  CKA_PRIVATE = true \n"
						   + "  CKA_CLASS = 0x00000003\n"
						   + "  CKA_KEY_TYPE = 0x00000000\n"
						   + "  CKA_SIGN = true\n"
						   + "  CKA_DECRYPT = true\n"
						   + "  CKA_SENSITIVE = true\n"
						   + "  CKA_EXTRACTABLE = false\n"
						   + "}";
	
		return providerInitString;
	}

	//--------------------------------------------------------------------------
	private void setpkcs11FilePath (String pkcs11Path) throws InitEnigmaProviderException
	{
		log.debug ("PKCSRegister.setpkcs11FilePath start");
		
		// Outside Windows the path is stored exactly as given.
		if (OsUtils.getOperatingSystmeType() != OsUtils.OSType.Windows)
		{
			m_pkcs11FilePath = pkcs11Path;
		}
		else
		{
	
			try
			{
				if ( pkcs11Path == null)
				{
					log.error ("PKCSRegister.setpkcs11FilePath exception while trying get MSDOS file path, pkcs11Path=null");

					throw new InitEnigmaProviderException ("Error while trying get MSDOS file path for: " + LogUtils.toString (pkcs11Path));
				}
				
				// On Windows the stored path is the MS-DOS form returned by OsUtils.getMSDOSName.
				m_pkcs11FilePath = OsUtils.getMSDOSName (pkcs11Path);
			} catch (Exception ex)
			{
				log.error ("PKCSRegister.setpkcs11FilePath exception while trying get MSDOS file path", ex);
				
				ex.printStackTrace();
	
				throw new InitEnigmaProviderException("Error while trying get MSDOS file path for: " + LogUtils.toString (pkcs11Path));
			}
			
		}
		
		log.debug ("PKCSRegister.setpkcs11FilePath set m_pkcs11FilePath=" + LogUtils.toString (m_pkcs11FilePath));
	}

	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	public Boolean getIsPinPad ()
	{
		return m_isPinPad;
	}

	//--------------------------------------------------------------------------
	public long getSlotID ()
	{
		// Needs a selected token, meaning a successful register since the last clear; otherwise
		// m_selectedToken is null.
		return m_selectedToken.getSlot();
	}

	//--------------------------------------------------------------------------
	public PKCSTokenData getSelectedToken ()
	{
		return m_selectedToken;
	}

}
