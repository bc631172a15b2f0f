/*
 * Holds the outcome of one certificate check as a CertVerificationResult constant plus a free-text
 * message. Both values can be passed to the constructor or set later. The no-argument constructor
 * leaves both null.
 */
package pl.com.dorlalor.eclo.sopel.report;

public class SignCertVerification {
	private CertVerificationResult result;
	private String verificationMsg;
	
	public SignCertVerification(CertVerificationResult result,
			String verificationMsg) {
		super();
		this.result = result;
		this.verificationMsg = verificationMsg;
	}
	
	public SignCertVerification() {
	}

	public CertVerificationResult getResult() {
		return result;
	}
	public String getVerificationMsg() {
		return verificationMsg;
	}
	public void setResult(CertVerificationResult result) {
		this.result = result;
	}
	public void setVerificationMsg(String verificationMsg) {
		this.verificationMsg = verificationMsg;
	}
}
