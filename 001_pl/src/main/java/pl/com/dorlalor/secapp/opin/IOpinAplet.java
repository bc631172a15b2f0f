/*
 * Declares the operations of a card unblock and signing flow: reading the card identifier,
 * building an unblock request with an encrypted password, decrypting a PUK, unblocking with a new
 * PIN, XML signing and a settings dialog. Every method returns a String result.
 */
package pl.com.dorlalor.secapp.opin;

public interface IOpinAplet {

	public abstract String getCardDN();

	public abstract String getUnblockXML(String szName, String szSurname,
			String szPassword, String szPubKey);

	public abstract String getUnblockXML(String v_szName, String v_szSurname,
			String v_szPassword, String v_szDN, String v_szPubKey);

	public abstract String unblockCard(String v_szNewPIN, String v_szPassword,
			String v_szEncryptedPUK, String szSn);

	public abstract String encryptPassword(String v_szPassword,
			String v_szCertificate);

	public abstract String decryptPUK(String v_szPassword,
			String v_szEncryptedPUKInHex);

	public abstract String sign(String unsignedXmlSource,
			String signatureExtensions, String tsaAddress);

	public abstract String showConfigDialog();

}
