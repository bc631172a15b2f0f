/*
 * A checked exception that carries a KeystoreHelper.KeyStoreErrCode along with its message and
 * optional cause. Both constructors set the code, and setErrCode can replace it later.
 */
package pl.com.dorlalor.secapp.utils;

public class KeyStoreHelperException extends Exception {

	private KeystoreHelper.KeyStoreErrCode errCode;
	
    public KeystoreHelper.KeyStoreErrCode getErrCode() {
		return errCode;
	}

	public void setErrCode(KeystoreHelper.KeyStoreErrCode errCode) {
		this.errCode = errCode;
	}

	public KeyStoreHelperException(KeystoreHelper.KeyStoreErrCode errCode, String message) {
        super(message);
        this.errCode = errCode;
    }
    
    public KeyStoreHelperException(KeystoreHelper.KeyStoreErrCode errCode, String message, Throwable cause) {
        super(message, cause);
        this.errCode = errCode;
    }
}
