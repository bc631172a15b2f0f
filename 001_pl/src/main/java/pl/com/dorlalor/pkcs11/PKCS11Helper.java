/*
 * Static helpers that drive a PKCS#11 library through the shared PKCS11Object singleton, adding
 * Swing dialogs for recoverable device errors. chooseIfPkcs11PathEmpty finds a library path from
 * user configuration or a file chooser and passes it to getPKCS11Object, which initializes the
 * library once. readTokenList then loads the tokens, selectCard picks one, and
 * excludeTokensWithCertificates drops tokens that already hold a given certificate. The static
 * selectedToken, set through setSelectedToken, makes later selectCard calls return the matching
 * token without asking. The memory check compares free-to-total percentages with a configured
 * threshold.
 */
package pl.com.dorlalor.pkcs11;

import iaik.pkcs.pkcs11.wrapper.CK_TOKEN_INFO;

import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.pkcs11.exception.PKCS11OperationException;
import pl.com.dorlalor.pkcs11.gui.ChooseDeviceDialog;
import pl.com.dorlalor.provider.exception.UserAbortPasswordOperation;
import pl.com.dorlalor.provider.impl.KeyManager;
import pl.com.dorlalor.provider.impl.UserConfiguration;
import pl.com.dorlalor.type.ReturnValue;
import pl.com.dorlalor.utils.ComponentUtils;
import pl.com.dorlalor.utils.LogUtils;

public class PKCS11Helper {

	private static final Logger log = LoggerFactory.getLogger(PKCS11Helper.class);

	/**
	 * When non-null, selectCard only searches the list for a token that compares equal to this
	 * one, and returns null if none matches.
	 */
	private static PKCSTokenData selectedToken = null;

	static final ResourceBundle resourceBundle = ResourceBundle.getBundle("Locale.lang");

	public static PKCS11Object getPKCS11Object(String pkcs11Path) throws PKCS11OperationException, UserAbortPasswordOperation {
		log.debug("PKCS11Helper.getPKCS11Object() - start, pkcs11Path: " + LogUtils.toString(pkcs11Path));
		PKCS11Object pkcsObject = PKCS11Object.getInstance();
		// After a successful initialization the path argument is ignored and the same singleton is
		// returned.
		if (pkcsObject.getWasInitialize()) {
			log.debug("PKCS11Helper.getPKCS11Object() - was initialize ");
			return pkcsObject;
		}
		pkcsObject.setPKCS11Path(pkcs11Path);
		int ret;
		// Init is retried for as long as the missing-reader prompt gets any answer other than No;
		// closing the dialog returns CLOSED_OPTION, so it also retries. Any other error code is
		// rethrown at once.
		while (true) {
			try {
				pkcsObject.init();
				log.debug("PKCS11Object initiazlization succesed");
				return pkcsObject;
			} catch (PKCS11OperationException pkcsEx) {
				log.error("PKCS11Helper.getPKCS11Object() PKCS11OperationException exception", pkcsEx);

				if (pkcsEx.getCode() == PKCS11OperationException.PKCS11ErrorCode.E_DEVICE_REMOVED) {
					ret = JOptionPane.showConfirmDialog(null,
							ComponentUtils.wrapTextToMainWindowWidth(resourceBundle.getString("PKCS11Helper.NoReader.Message")),
							resourceBundle.getString("PKCS11Helper.NoReader.Title"), JOptionPane.YES_NO_OPTION);
					if (ret == JOptionPane.NO_OPTION) {
						log.debug("PKCS11Object init error - aborted by user, no reader");
						throw new UserAbortPasswordOperation("Proces przerwany przez użytkownika. Czytnik nie został znaleziony.");
					}
				} else {
					throw pkcsEx;
				}
			}
		}
	}

	public static List<PKCSTokenData> readTokenList() throws PKCS11OperationException, UserAbortPasswordOperation {
		log.debug("PKCS11Helper.readTokenList() - start");
		int ret;
		PKCS11Object pkcsObject = PKCS11Object.getInstance();
		// Starts true so that the first no-card or device-removed failure is retried silently;
		// from the second failure on, the user is asked before each retry.
		Boolean tryAgain = true;
		while (true) {
			try {
				pkcsObject.readTokenList();
				log.debug("PKCS11Helper.readTokenList() - read tokens succesed");
				break;
			} catch (PKCS11OperationException ex) {
				log.error("PKCS11Helper.readTokenList() PKCS11OperationException exception", ex);
				ex.printStackTrace();
				if (ex.getCode() == PKCS11OperationException.PKCS11ErrorCode.E_NO_CARD ||
						ex.getCode() == PKCS11OperationException.PKCS11ErrorCode.E_DEVICE_REMOVED) {
					// karta nieznaleziona
					if (!tryAgain) { // pierwsze powtórzenie, daj juz użytówkowi komunikat
						ret = JOptionPane.showConfirmDialog(null,
								ComponentUtils.wrapTextToMainWindowWidth(resourceBundle.getString("PKCS11Helper.NoCard.Message")),
								resourceBundle.getString("PKCS11Helper.NoCard.Title"), JOptionPane.YES_NO_OPTION);
						if (ret == JOptionPane.NO_OPTION) {
							// wychodzimy
							log.error("PKCS11Helper.readTokenList() error - aborted by user, no card");
							throw new UserAbortPasswordOperation(resourceBundle.getString("PKCS11Helper.NoCard.Exception"));
						}
					}
					tryAgain = false;
				} else {
					// pozostale wyjatki - zglaszamy wprost
					throw ex;
				}
			}
		}
		// The tokens are read from the singleton only after readTokenList has succeeded.
		log.debug("PKCS11Helper.readTokenList() - return list tokens count=" + pkcsObject.getTokens().size());
		return pkcsObject.getTokens();
	}

	public static PKCSTokenData selectCard(List<PKCSTokenData> tokens) {
		log.debug("PKCS11Helper.selectCard() - start, tokens count=" + (tokens != null ? tokens.size() : "null"));
		// tokens must not be null, because both the loop and the size check dereference it.
		if (selectedToken != null) {
			for (PKCSTokenData token : tokens) {
				log.debug("PKCS11Helper.selectCard() compare to token: " + token.getDescription());
				if (token.compareTo(selectedToken) == 0) {
					return token;
				}
			}
			log.error("PKCS11Helper.selectCard() selected token not found: " + selectedToken.getDescription());
			return null;
		}
		// A single token is returned without a dialog; an empty list still reaches the dialog.
		if (tokens.size() == 1) {
			log.debug("PKCS11Helper.selectCard() was one token: " + tokens.get(0).getDescription());
			return tokens.get(0);
		}

		ChooseDeviceDialog dialog = new ChooseDeviceDialog(KeyManager.getInstance().getParentWindow(), tokens);
		ReturnValue returnValue;
		returnValue = dialog.showDialog();
		// Cancelling returns null, the same result as a remembered token that was not found, so
		// callers must treat null as no selection.
		if (returnValue == ReturnValue.RET_CANCEL) {
			log.error("PKCS11Helper.selectCard() user cancelled token selection");
			return null;
		} else {
			log.debug("PKCS11Helper.selectCard() selected token: " + dialog.getSelectedToken());
			return dialog.getSelectedToken();
		}
	}

	public static void setSelectedToken(PKCSTokenData selectedToken) {
		PKCS11Helper.selectedToken = selectedToken;
	}

	public static PKCSTokenData getSelectedToken() {
		return selectedToken;
	}

	public static void chooseIfPkcs11PathEmpty() throws Exception {
		String filepath = UserConfiguration.getInstance().getPkcs11Path();
		// A configured path is used without prompting; the chooser only offers files ending in
		// dll, so or dylib.
		if (filepath == null || filepath.isEmpty()) {
			JFileChooser jFileChooser = new JFileChooser();
			jFileChooser.setAcceptAllFileFilterUsed(false);
			jFileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Dynamic library(*.dll, *.so, *.dylib)", "dll", "so", "dylib"));
			jFileChooser.setDialogTitle("Wybierz bibliotekę PKCS#11");
			int ret = jFileChooser.showOpenDialog(KeyManager.getInstance().getParentWindow());
			if (ret != JFileChooser.APPROVE_OPTION) {
				throw new Exception("User cancelled choosing PKCS11 path operation");
			}
			filepath = jFileChooser.getSelectedFile().getAbsolutePath();
		}
		// If the singleton was already initialized, the chosen path has no effect.
		getPKCS11Object(filepath);
	}

	/**
	 * Wybiera tokeny które nie maja certyfikatu szyfrującego
	 *
	 * @param tokens      Liste wszystkich dostępnych tokenów
	 * @param certificate Certyfikat szyfrujący
	 * @return Liste tokenów bez certyfikatu szyfrującego
	 */
	public static List<PKCSTokenData> excludeTokensWithCertificates(List<PKCSTokenData> tokens, X509Certificate certificate) throws Exception {
		log.debug("PKCS11Helper.excludeTokensWithCertificates() - start");
		// A null certificate means no filtering, and the input list itself is returned.
		if (certificate == null) {
			log.debug("PKCS11Helper.excludeTokensWithCertificates() - certificate == null, return input token list");
			return tokens;
		}
		List<PKCSTokenData> retList = new LinkedList<>();
		PKCS11Object pkcsObject = PKCS11Object.getInstance();

		for (PKCSTokenData token : tokens) {
			// Each token's slot is queried separately; a failure on any slot throws out of the
			// method, and no partial list is returned.
			boolean isCertifiateOnToken = pkcsObject.certificateIsOnToken(certificate.getEncoded(), token.getSlot());
			if (!isCertifiateOnToken) {
				retList.add(token);
			}
		}

		log.debug("PKCS11Helper.excludeTokensWithCertificates() - return: ");
		return retList;

	}

	/**
	 * Returns true only when both public and private memory are at or above the threshold. The
	 * private check runs before the && operator, so both percentages are always computed and
	 * logged.
	 */
	public static boolean isMemorySpaceLeftTooLow(CK_TOKEN_INFO tokenInfo) {
		boolean isEnoughSpace = checkMemorySpaceLeft(tokenInfo.ulFreePublicMemory, tokenInfo.ulTotalPublicMemory, true);
		isEnoughSpace = checkMemorySpaceLeft(tokenInfo.ulFreePrivateMemory, tokenInfo.ulTotalPrivateMemory, false) && isEnoughSpace;
		return isEnoughSpace;
	}

	private static boolean checkMemorySpaceLeft(long freeMemory, long totalMemory, boolean isPublic) {
		// The percentage is truncated: 3000 free of 8000 gives 37.5, which becomes 37. With a
		// total of zero, 0/0 is NaN and casts to 0, while a positive amount divided by zero is
		// Infinity and casts to Long.MAX_VALUE.
		long spaceLeft = (long) ((double) freeMemory / totalMemory * 100);
		log.info(MessageFormat.format(resourceBundle.getString("PKCS11.token.freeSpace"), freeMemory, totalMemory, spaceLeft, (isPublic ? resourceBundle.getString("PKCS11.token.freeSpace.public") : resourceBundle.getString("PKCS11.token.freeSpace.private"))));
		return spaceLeft >= UserConfiguration.getInstance().getAcceptableFreeSpaceLeftPercent();
	}
}
