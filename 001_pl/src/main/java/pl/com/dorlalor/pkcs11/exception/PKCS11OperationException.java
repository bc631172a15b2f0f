/*
 * Checked exception carrying a PKCS11ErrorCode that names the PKCS#11 step that failed, so a
 * caller can branch on getCode instead of the message text.
 */
package pl.com.dorlalor.pkcs11.exception;

public class PKCS11OperationException extends Exception
{
	//----------------------------------------------------------------------------
	private PKCS11ErrorCode	m_code;
	
	//----------------------------------------------------------------------------
	public static enum PKCS11ErrorCode
	{
		//--------------------------------------------------------------------------
		E_OK,
		E_DEVICE_REMOVED,
		E_NO_CARD,
		E_CONNECTING_TO_MODULE,
		E_INITIALIZE,
		E_FINALIZE,
		E_READ_TOKENS,
		E_NO_INITIALIZE
	}

	//----------------------------------------------------------------------------
	public PKCS11ErrorCode getCode ()
	{
		return this.m_code;
	}
	
	//----------------------------------------------------------------------------
	public PKCS11OperationException (PKCS11ErrorCode code)
	{
		// The code-only constructor leaves the message null.
		this.m_code = code;
	}

	//----------------------------------------------------------------------------
	public PKCS11OperationException (PKCS11ErrorCode code, String exceptionMessage)
	{
		super (exceptionMessage);
		
		this.m_code = code;
	}

}
