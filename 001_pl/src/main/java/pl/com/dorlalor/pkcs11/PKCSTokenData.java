/*
 * Holds the details of one PKCS#11 token for listing, display and matching: reader name, serial
 * number, label, slot and flag bits. isPinPad reads one flag bit. checkFreeSpaceLeft queries the
 * shared PKCS11Object for this token's slot. compareTo matches two tokens field by field.
 */
package pl.com.dorlalor.pkcs11;

import iaik.pkcs.pkcs11.wrapper.CK_TOKEN_INFO;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PKCSTokenData implements Comparable<PKCSTokenData>
{
	private static final Logger log = LoggerFactory.getLogger(PKCSTokenData.class);

	//----------------------------------------------------------------------------
	private String	readerName;
	private String	serialNumber;
	private String	label;
	private long	slot;
	/**
	 * Token flag bits; isPinPad tests CKF_PROTECTED_AUTHENTICATION_PATH among them.
	 */
	private long	flags;
	
	//----------------------------------------------------------------------------
	public String getReaderName() {
		return readerName;
	}

	//----------------------------------------------------------------------------
	public void setReaderName (String m_readerName) {
		// Surrounding whitespace is trimmed from the reader name.
		this.readerName = m_readerName.trim ();
	}

	//----------------------------------------------------------------------------
	public String getSN() {
		return serialNumber;
	}
	
	//----------------------------------------------------------------------------
	public void setSN (String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	//----------------------------------------------------------------------------
	public String getLabel() {
		return label;
	}
	
	//----------------------------------------------------------------------------
	public void setLabel (String m_label) {
		this.label = m_label;
	}
	
	//----------------------------------------------------------------------------
	public long getSlot() {
		return slot;
	}
	
	//----------------------------------------------------------------------------
	public void setSlot (long slot) {
		this.slot = slot;
	}
	
	//----------------------------------------------------------------------------
	public long getFlags() {
		return flags;
	}
	
	//----------------------------------------------------------------------------
	public void setFlags (long flags) {
		this.flags = flags;
	}
	
	//----------------------------------------------------------------------------
	public Boolean isPinPad ()
	{
		// True when the protected-authentication-path bit is set, meaning the PIN is entered on
		// the reader's own keypad; all other bits are ignored.
		return (this.flags & PKCS11Constants.CKF_PROTECTED_AUTHENTICATION_PATH) != 0;
	}
	
	//----------------------------------------------------------------------------
	public String getDescription ()
	{
		// Example: reader "Reader 1", slot 0, label "ENCARD 1" and no serial number give "Reader 1
		// | SlotID:0|Token:ENCARD 1|SN:null".
		return new String (	this.toString () 
				+ "|Token:" + (this.label == null ? "null" : this.label) 
				+ "|SN:" + (this.serialNumber == null ? "null" : this.serialNumber));
	}
	
	//----------------------------------------------------------------------------
	public boolean checkFreeSpaceLeft ()
	{
		CK_TOKEN_INFO tokenInfo = null;
		try
		{
			// Reads current token info for this slot and returns whatever
			// PKCS11Helper.isMemorySpaceLeftTooLow says; a PKCS11Exception is logged and yields
			// false.
			tokenInfo = (PKCS11Object.getInstance ()).getTokenInfo (slot);
						
			return PKCS11Helper.isMemorySpaceLeftTooLow(tokenInfo);
		           
		} catch (PKCS11Exception e) {
			log.error(e.getMessage());
			return false;
		}
    }

	//----------------------------------------------------------------------------
	@Override
	public String toString ()
	{
		// A null reader name shows as ReaderUnknown, e.g. "ReaderUnknown | SlotID:2".
		return (this.readerName == null ? "ReaderUnknown" : this.readerName)
			+ " | SlotID:" + this.slot;
	}

	//----------------------------------------------------------------------------
	/*
	 * compareTo - returns 0 only if obj matches this token in every field,
	 *  -1 otherwise
	 */
	@Override
	public int compareTo(PKCSTokenData obj)
	{
		// Fields are checked in the order label, reader name, serial number, slot, flags; the
		// first difference is logged and returns at once.
		if (this.label.compareTo(obj.label) != 0)
		{
			log.debug ("PKCS11Helper.selectCard() different label: " + this.label + "|" + obj.label);
			return -1;
		}
		if (this.readerName.compareTo (obj.readerName) != 0)
		{
			log.debug ("PKCS11Helper.selectCard() different readerName: " + this.readerName + "|" + obj.readerName);
			return -1;
		}
		if (this.serialNumber.compareTo( obj.serialNumber) != 0)
		{
			log.debug ("PKCS11Helper.selectCard() different serialNumber: " + this.serialNumber + "|" + obj.serialNumber);
			return -1;
		}
		if (this.slot != obj.slot)
		{
			log.debug ("PKCS11Helper.selectCard() different slot: " + this.slot + "|" + obj.slot);
			return -1;
		}
		if (this.flags != obj.flags)
		{
			log.debug ("PKCS11Helper.selectCard() different slot: " + this.flags + "|" + obj.flags);
			return -1;
		}
			return 0;
	}

}
