/*
 * Runs a local signing service. main sets up the platform, the look and feel, an optional tray
 * icon, the configuration and the application entry, then serv accepts socket connections on port
 * 4723 and hands each one to its own ConnectionThread. The signing methods use SmartCardManager
 * and SmartCardTask to pick a terminal and read certificates. If a PIN was remembered for the
 * first certificate they sign without showing MainForm; otherwise the modal form does the signing.
 * All results are kept on the single SignServer instance, and a non-null lastFileSignException
 * makes later calls skip the silent path and go straight to the form.
 */
package com.valromex.proxy;

import com.valromex.proxy.common.Common;
import com.valromex.proxy.signer.SignTask;
import com.valromex.proxy.signer.SmartCardTask;
import com.valromex.proxy.signer.bean.ApplicationBean;
import com.valromex.proxy.signer.bean.CertificateWrapper;
import com.valromex.proxy.signer.bean.SmartCardManager;
import com.valromex.proxy.signer.misc.Config;
import com.valromex.uylogin.Base64;
import com.ezware.dialog.task.TaskDialogs;

import java.awt.TrayIcon;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.turkiye.esignui.data.SozlesmeSonuc;
import tr.gov.turkiye.esignui.data.UserData;

public class SignServer {

    private static final String VERSION = "2.2.0 (E-Tuğra ve 64 Bit Çözümü)";
    private static final Logger log = LoggerFactory.getLogger(SignServer.class);
    public static Config signConfig;
    /**
     * Set once in main from getApplicationBean, before serv starts accepting connections.
     */
    public static ApplicationBean application;
    /**
     * Stays null in silent mode or when tray setup fails, which is why every displayMessage call
     * checks it first.
     */
    public TrayIcon applicationTrayIcon = null;
    /**
     * Set by the outer catch of either signing method and reset only after a silent signing
     * succeeds. While it is non-null the silent path is skipped.
     */
    public Exception lastFileSignException = null;

    private final boolean DO_NOT_SEND_ANYTHING = false;

    Date workingSince;
    /**
     * main sets this to true and then back to false unless the mode value is "silent". In serv it
     * decides whether the port-in-use dialog is shown.
     */
    Boolean silentMode = false;
    /**
     * Holds the certificate from whichever path signed last: the first card certificate on the
     * silent path, or form.lastSignedCertificate after the form.
     */
    CertificateWrapper lastSignedCertificate;
    
    private static SignServer instance = null;


    /**
     * Each construction replaces the shared instance, so getInstance returns null before any
     * SignServer exists and the most recent one after that.
     */
    public SignServer(){
    	instance = this;
    }
    
    public static SignServer getInstance() {
    	return instance;
    }
    /**
     * Start listening socket
     *
     * @throws IOException
     */
    public void serv() throws IOException {

        log.debug("Starting to ServerSocket");

        workingSince = new Date();

        ServerSocket serverSocket = null;

        try {
            // A bind failure here usually means another copy already holds the port. The process
            // then exits with status 1, after a dialog only when not silent.
            serverSocket = new ServerSocket(Integer.parseInt("4723"));
        } catch (Exception e) {
        	if(!silentMode){
            	Throwable ne = new Exception("4723 portu kullanımda.\nServis daha önceden başlatılmış ve hali hazırda çalışıyor olabilir.\n\nEğer servisin çalışmadığından eminseniz bilgisayarınızı yeniden başlatın.",e);
        		TaskDialogs.showException(ne);
        		
        	}
            log.debug("SERVER PORT {} IN USE. EXITING", 4723);
            System.exit(1);
        }
        log.debug("Listening port {}", 4723);
        //Listen for connections

        do {

            //Wait for connections
            log.debug(">>>>> WAITING FOR NEW CONNECTIONS >>>>");
            // accept blocks until a client connects. The loop has no exit, so serv only leaves by
            // an exception from accept.
            Socket clientSocket = serverSocket.accept();
            log.debug("Got a new connection from {}", clientSocket);
            ConnectionThread connectionThread = new ConnectionThread();
            log.debug("Created connection thread id: {}", connectionThread.getId());
            // setClientSocket returns the thread itself, so it can be started in the same
            // expression. Each client is served on its own thread, which lets the loop go straight
            // back to accept.
            connectionThread.setClientSocket(clientSocket).start();
            log.debug("<<<<<< Thread started, returning to listen other connections...");

        } while (true);
    }

    /**
     * Kayıtlı PIN varsa dosyayı form açmadan imzalar, yoksa imza formunu gösterir.
     *
     * @param f File to sign
     * @throws Exception
     */
    public File startSigningFile(File f) throws Exception {
    	File signedSgnFile = null;
	    // The form is created before the card is read so it can both look up a remembered PIN and
	    // act as the fallback signer.
	    MainForm form = new MainForm();
	    form.initFormState();
      String terminal = null;
      SmartCardTask sct = null;
      SmartCardManager scm = SmartCardManager.INSTANCE;
      scm.initialize();
      sct = new SmartCardTask();
      // If no terminal is returned, the silent path is skipped and the form below does the
      // signing.
      terminal = sct.askForTerminal();
      if(terminal != null && sct != null && lastFileSignException == null){
      	try {
        if (applicationTrayIcon != null) {
                    applicationTrayIcon.displayMessage("E-İmza", "Arkaplan E-İmza işlemi başladı: " + terminal, TrayIcon.MessageType.INFO);
          }
      	// One-element arrays let the lambda passed to invokeAndWait write its results back,
      	// because captured locals must be effectively final.
      	final String[] rememberedPin = new String[1];
      	final boolean[] silentOk = new boolean[1];
      	final CertificateWrapper[] pinCert = new CertificateWrapper[1];
      	try {
      		SmartCardManager.CertWrapperList = null;
      		java.util.List<CertificateWrapper> tempCerts = sct.doGetSignerCertificates();
      		if (tempCerts != null && !tempCerts.isEmpty()) {
      			final CertificateWrapper firstCert = tempCerts.get(0);
      			pinCert[0] = firstCert;
      			final MainForm formRef = form;
      			// invokeAndWait runs the form calls on the Swing thread and blocks until they
      			// finish. An IOException is rethrown unchecked, reaches the catch below, and leads
      			// to the form being shown.
      			SwingUtilities.invokeAndWait(() -> {
      				try {
      					formRef.applyRememberedPinForCertificate(firstCert);
      				} catch (IOException e1) {
      					throw new RuntimeException(e1);
      				}
      				silentOk[0] = formRef.isPasswordRemembered();
      				if (silentOk[0]) {
      					rememberedPin[0] = formRef.getRememberedPassword();
      				}
      			});
      		}
      	} catch (Exception e) {
      		log.debug("PIN olmadan sertifika okunamadı, form gösterilecek: {}", e.getMessage());
      	}
      	// The silent path needs both a remembered-PIN flag and an actual PIN string.
      	if (silentOk[0] && rememberedPin[0] != null) {
      		SmartCardManager.CertWrapperList = null;
      		java.util.List<CertificateWrapper> certList = null;
      		try {
      			// This second read uses the remembered PIN. If it fails, a wrong PIN is erased and
      			// certList stays null, so the form is shown; any other error is rethrown to the
      			// outer catch.
      			certList = SmartCardManager.INSTANCE.getSignerCertificates(terminal, rememberedPin[0]);
      		} catch (Exception certEx) {
      			clearRememberedPinOnIncorrect(certEx, pinCert[0]);
      		}
      		if (certList != null && !certList.isEmpty()) {
      			try {
      				lastSignedCertificate = certList.get(0);
      				SignTask sTask = new SignTask(f, certList.get(0), rememberedPin[0]);
      				byte[] signedData = sTask.doSignFile();
      				// The raw signature goes into a temp file whose name ends in "sgn".
      				// Common.zipUDF then combines it with the original file into a second temp
      				// file ending in "udf", and that second file is what gets returned.
      				File sgnFile = File.createTempFile("signed", "sgn");
      				FileOutputStream fos = new FileOutputStream(sgnFile);
      				try { fos.write(signedData); } finally { fos.close(); }
      				signedSgnFile = File.createTempFile("signed", "udf");
      				Common.zipUDF(sgnFile, f, signedSgnFile.getAbsolutePath());
      				// Disposing the form and nulling it is what stops the fallback block below
      				// from opening it.
      				form.dispose();
      				form = null;
      				lastFileSignException = null;
      				if (applicationTrayIcon != null) {
      					applicationTrayIcon.displayMessage("E-İmza", "Arkaplan E-İmza işlemi tamamlandı: " + lastSignedCertificate.getCertOwner(), TrayIcon.MessageType.INFO);
      				}
      			} catch (Exception signEx) {
      				clearRememberedPinOnIncorrect(signEx, certList.get(0));
      			}
      		}
      	}
      	} catch (Exception e) {
          lastFileSignException = e;
          if (applicationTrayIcon != null) {
              applicationTrayIcon.displayMessage("E-İmza", "Arkaplan E-İmza işlemi hatalı: " + e.getMessage(), TrayIcon.MessageType.WARNING);
          }
      	}
      }

      // The form is still non-null whenever any silent step was skipped or failed, including after
      // the outer catch. The user is therefore always offered the form as a fallback.
      if (form != null) {
          form.setLocationRelativeTo(null);
          form.setModal(true);
          log.debug("-----------WAITING FOR SIGNED FILE ------------");
          signedSgnFile = form.showFormForSigningFile(f);
          lastSignedCertificate = form.lastSignedCertificate;
      }

      return signedSgnFile;
  }

  /**
	 * Metni BES (attribute'lu) imza ile imzalar; kayıtlı PIN varsa form açılmaz.
	 *
	 * @param msg
	 * @throws Exception
	 */

  public byte[] startSigningFileWithBES(String msg) throws Exception {
  	// Works like startSigningFile but signs a string with attributes. The certificate list is read
  	// without a PIN and used directly.
  	byte[] signedMsg = null;
	    MainForm form = new MainForm();
	    form.initFormState();
      String terminal = null;
      SmartCardTask sct = null;
      SmartCardManager scm = SmartCardManager.INSTANCE;
      scm.initialize();
      sct = new SmartCardTask();
      terminal = sct.askForTerminal();
      if(terminal != null && sct != null && lastFileSignException == null){
  		try {
        if (applicationTrayIcon != null) {
                    applicationTrayIcon.displayMessage("E-İmza", "Arkaplan E-İmza işlemi başladı: " + terminal, TrayIcon.MessageType.INFO);
        }
  			java.util.List<CertificateWrapper> certList = sct.doGetSignerCertificates();
  			final MainForm formRef = form;
  			boolean[] silentOk = new boolean[1];
  			String[] silentPin = new String[1];
  			SwingUtilities.invokeAndWait(() -> {
  				try {
  					// An empty or null certificate list fails inside this lambda. The outer catch
  					// then records lastFileSignException, and the form is shown.
  					formRef.applyRememberedPinForCertificate(certList.get(0));
  				} catch (IOException e1) {
  					throw new RuntimeException(e1);
  				}
  				silentOk[0] = formRef.isPasswordRemembered();
  				if (silentOk[0]) {
  					silentPin[0] = formRef.getRememberedPassword();
  				}
  			});
  			// Only the flag is checked here. Unlike startSigningFile, the PIN string is not tested
  			// for null.
  			if (silentOk[0]) {
  				try {
  					lastSignedCertificate = certList.get(0);
  	            	SignTask sTask = new SignTask(msg, certList.get(0), silentPin[0]);
  	            	signedMsg = sTask.doSignWithAttrs();
  	            	form.dispose();
  	            	form = null;
  	            	lastFileSignException = null;
  	            	if (applicationTrayIcon != null) {
  	            		applicationTrayIcon.displayMessage("E-İmza", "Arkaplan E-İmza işlemi tamamlandı: " + lastSignedCertificate.getCertOwner(), TrayIcon.MessageType.INFO);
  	            	}
  				} catch (Exception signEx) {
  					// A wrong remembered PIN is erased and the form takes over. Any other error
  					// propagates to the outer catch.
  					clearRememberedPinOnIncorrect(signEx, certList.get(0));
  				}
  			}
  		} catch (Exception e) {
        lastFileSignException = e;
        if (applicationTrayIcon != null) {
            applicationTrayIcon.displayMessage("E-İmza", "Arkaplan E-İmza işlemi hatalı: " + e.getMessage(), TrayIcon.MessageType.WARNING);
        }
  		}
      }

      if (form != null) {
          form.setLocationRelativeTo(null);
          form.setModal(true);
          log.debug("-----------WAITING FOR SIGNED FILE ------------");
          signedMsg = form.showFormForSigningStringWithAttrs(msg);
          lastSignedCertificate = form.lastSignedCertificate;
      }
      return signedMsg;
  }

  /**
	 * LOGIN için kullanıcı işlem metodu.
	 *
	 * @param tckn
	 * @param transId
	 * @param ss
	 * @throws Exception
	 */

  public byte[] startSigningLogin(String tckn,String transId,SozlesmeSonuc ss) throws Exception {
  	// Fills the static UserData fields from the transaction before the form is built. These fields
  	// hold one login at a time.
  	UserData.transId = transId;
    UserData.kimlikNo = tckn;
  	UserData.imzalanacakVeri = ss.getFileInput();
    UserData.islemTipi = ss.getIslemTip();
    
    UserData.userAgreement = new String(ss.getSozlesme().getBytes("UTF-8"), "UTF-8");
    
	  log.debug("-----------WAITING FOR SIGNED STRING ------------");
	  MainForm form = new MainForm();
	  form.setLocationRelativeTo(null);
	  form.setModal(true);
	  // imzalanacakVeri holds Base64 text; it is decoded and read as UTF-8 to get the string that
	  // is signed.
	  String dataToSign = new String(Base64.decode(UserData.imzalanacakVeri),"UTF-8");
	  
	  byte[] signedLogin = form.showFormForSigningStringWithAttrs(dataToSign);	
	  lastSignedCertificate = form.lastSignedCertificate;
	  System.out.println("Signed:" + Base64.encode(signedLogin));
	  return signedLogin;
	}
  
  /**
	 * Config'deki imzalanacak veriyi imza formu ile imzalar.
	 *
	 * @param uyapToken
	 * @throws Exception
	 */
  private byte[] startSigningLogin_EX(String uyapToken) throws Exception {
  	byte[] signedLogin = null;
  	MainForm form = new MainForm();
  	form.setLocationRelativeTo(null);
  	form.setModal(true);
  	log.debug("-----------WAITING FOR SIGNED STRING ------------");
  	// Signs Config.getDataToSign through the plain string form. A null result, for example when
  	// nothing was signed, becomes an exception.
  	signedLogin = form.showFormForSigningString(Config.getDataToSign());
  	lastSignedCertificate = form.lastSignedCertificate;
  	if (signedLogin == null) {
  		throw new Exception("Giriş İmzalanmadı.");
  	}
  	return signedLogin;
  }

  /**
   * PIN hatalıysa kayıtlı PIN'i siler; diğer hataları tekrar fırlatır.
   */

	private void clearRememberedPinOnIncorrect(Exception signEx, CertificateWrapper cert) throws Exception {
		// This compares by identity, so only the shared PIN_INCORRECT_EXCEPTION instance matches.
		// Other exceptions, even of the same class, are rethrown.
		if (signEx == SmartCardManager.PIN_INCORRECT_EXCEPTION) {
			log.warn("Kayıtlı PIN hatalı; kayıt temizleniyor ve form gösterilecek.");
			try {
				// A failure to remove the stored PIN is only logged, so the caller still falls
				// through to the form.
				MainForm.saveOrRemovePasswordProp(false, null, cert.getPinStorageKey());
			} catch (Exception ignore) {
				log.debug("Kayıtlı PIN temizlenemedi: {}", ignore.getMessage());
			}
		} else {
			throw signEx;
		}
	}


  public File saveTempFile(byte[] fileContent, String ext) throws IOException {
    // The stream is closed in finally even if write fails, and the temp file is returned with ext
    // as its suffix.
    File f = File.createTempFile("content", ext);
    FileOutputStream fos = new FileOutputStream(f);
    try {
       fos.write(fileContent);
    } finally {
       fos.close();
    }
    return f;
  }

	private static ApplicationBean getApplicationBean() throws Exception {
        String title = "Avukat Portal";
		// Returns the first entry whose trimmed title equals the fixed title. With no match, the
		// exception stops main before the server starts.
		List<ApplicationBean> abl = Config.getAppLicationList();
		for (ApplicationBean ab : abl) {
			if (ab.getTitle().trim().equals(title)) {
				return ab;
			}
		}
		throw new Exception("Yapılandırma hatası");
	}

  //PSVM --> ENTRY POINT OF PROGRAM
    public static void main(String[] args) throws Exception {

    // macOS: smartcardio kütüphane yolu tanımlı değilse PCSC.framework yolunu set ediyoruz.
    if (System.getProperty("os.name", "").toLowerCase().contains("mac")
            && System.getProperty("sun.security.smartcardio.library") == null) {
        // Only set when running on macOS and when no library path was already given, so an
        // explicit setting wins.
        System.setProperty("sun.security.smartcardio.library", "/System/Library/Frameworks/PCSC.framework/PCSC");
    }

	// Installs a process-wide cookie store that accepts every cookie, used by the JDK URL
	// connections.
	CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        log.debug(">>>>PSVM--->SignServer-->Run();");
        log.debug("VERSION: " + SignServer.VERSION);
        String arch = System.getProperty("sun.arch.data.model");
        log.debug("Running on Arch: {}", arch);
        try {
            // The Windows look and feel is applied only when it is installed; any error is logged
            // and the default look is kept.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Windows".equals(info.getName())) {

                    log.debug("Setting LaF {}", info);
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (Exception ex) {
            log.error("LaF Initialize Error1", ex);
        }
        log.debug("Done initializing LaF");

        log.debug("Check for arch {} == 32", arch);

        if (Integer.valueOf(arch) != 32) {
        }

        String modeParam = "-mode";
        String modeValue = "loud";


        // With two or more arguments, the first two are taken as the mode name and value, but only
        // the value is checked. A lone "diagnose" runs the test and exits; anything else keeps the
        // loud default.
        if (args.length > 1) {
            modeParam = args[0];
            modeValue = args[1];
        } else if(args.length == 1 && args[0].equals("diagnose")){
        	diagnose();
        	System.exit(0);
        }
            log.debug("Working with params: {} {}", modeParam, modeValue);
        SignServer server = new SignServer();
    	server.silentMode = true;
        // The "silent" match ignores case. In silent mode there is no tray icon, and no dialog
        // appears when the port is busy.
        if (!"silent".equalsIgnoreCase(modeValue)) {

				server.silentMode = false; // silent değilse popup açılabilir

                log.debug("Not in silent mode showing system tray");
                //Sistem tepsisine ekle
                try {
                    Tray tray = new Tray();
                    tray.doSystemTray();
                    server.applicationTrayIcon = tray.getTrayIcon();
                } catch (Exception e) {
                    log.error("System Tray Exception... Not an issue ", e);
                }
            }
            // Config is initialized before the application entry is looked up and before the
            // server starts listening.
            Config.initialize();
        application = getApplicationBean();
        server.serv();
        log.debug("Bye bye");
    }
    
    /**
     * Signs the fixed text through the modal form to check the card setup. The success dialog
     * appears only for a non-empty signature, whose bytes are shown as text in the platform
     * charset.
     */
    private static void diagnose() throws Exception {
    	log.debug("Diagnose --> Started");
    	Config.initialize();
        MainForm mf = new MainForm();
        mf.setModal(true);
        String contentToSign = "E-Imza Test";
        byte[] signature = mf.showFormForSigningString(contentToSign);
        
        if( null!=signature && signature.length>0 ){
	        // signature is signed now
	        log.debug("Signed string {}", new String(signature));
	        TaskDialogs.inform("Diagnose Succeed!", "The content `E-Imza Test` successfully signed with token `" + "With Token Test" + "`. Signature is: " + new String(signature));
        }
        log.debug("Diagnose ended;");
    }
}
