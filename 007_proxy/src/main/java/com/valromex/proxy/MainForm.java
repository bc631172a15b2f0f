/*
 * Shows a signing dialog that asks for a smart-card PIN and signs a string, a string with
 * attributes, or a file, then hands the result back to the caller. Each showForm method sets
 * willSign and the content, calls initFormState to start a background card search, shows the
 * dialog and returns whatever contentSigned or fileSigned holds afterwards. The sign button runs
 * startSigning on a worker thread, which reads the PIN, loads signer certificates, signs by mode,
 * stores the output and disposes the dialog. Remembered PINs live in a per-user properties file
 * under one key per certificate, and the closed flag stops the card-search loop.
 */
package com.valromex.proxy;

import com.valromex.proxy.common.Common;
import com.valromex.proxy.signer.SignTask;
import com.valromex.proxy.signer.SmartCardTask;
import com.valromex.proxy.signer.bean.CertificateWrapper;
import com.valromex.proxy.signer.bean.SmartCardManager;
import com.valromex.proxy.signer.misc.Config;
import com.ezware.dialog.task.TaskDialogs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainForm extends JDialog {

	private static final Logger log = LoggerFactory.getLogger(MainForm.class);

	/**
	 * Chooses the branch in startSigning: "string" fetches a token first, "attrs" signs with
	 * attributes, and any other value, "file" in practice, takes the file path.
	 */
	private String willSign = "string";
	/**
	 * Input for file mode; fileSigned receives the path of the zipped temp file and stays null
	 * until a file signing completes.
	 */
	private File fileToBeSigned;
	private File fileSigned;
	/**
	 * contentSigned stays null when signing fails or the dialog is closed first, so callers of the
	 * showForm methods get null in those cases.
	 */
	private String contentToBeSigned = null;
	private byte[] contentSigned = null;
	/**
	 * Filled before every string signing; a null token selects doSign and any other value selects
	 * doSignWithToken.
	 */
	private String tokenToAddSignature = null;
	/**
	 * Set by the window-closing handler and reset to false at the start of each search thread; the
	 * search loop checks it on every pass.
	 */
	private boolean closed = false;
	/**
	 * Set to the first certificate before signing starts, so it also holds a value after a signing
	 * that later fails.
	 */
	public com.valromex.proxy.signer.bean.CertificateWrapper lastSignedCertificate;

	Image getIcon() {
		// The leading-slash-free name is resolved by the class loader from the classpath root.
		return Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("icon.png"));
	}

	/** Creates new form MainForm */
	public MainForm() {
		initComponents();
	}

	public boolean isPasswordRemembered() {
		return checkboxRemember.isSelected();
	}

	public String getRememberedPassword() {
		// Builds a new String from the field's char array on each call.
		return new String(passwordField.getPassword());
	}

	public String getPortalTuru() {
		// Returns the label text, which initComponents sets to "Avukat Portal"; startSigning reads
		// the same label for the token request.
		return portalTuru.getText().toString();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		panelTop = new JPanel();
		labelCaption = new JLabel();
		labelDescription = new JLabel();
		labelPass = new JLabel();
		passwordField = new JPasswordField();
		checkboxRemember = new JCheckBox();
		buttonSign = new JButton();
		panelContent = new JPanel();
		labelContentCaption = new JLabel();
		jScrollPane1 = new JScrollPane();
		textareaContent = new JTextArea();
		portalTuru = new JLabel();
		labelSmartCardSelection = new JLabel();
		labelRefresh = new JLabel();

		setTitle("İmza Uygulaması");
		// Keeps the dialog above other windows while the user enters the PIN.
		setAlwaysOnTop(true);
		setLocationByPlatform(true);
		setName("MainFrame"); // NOI18N
		setResizable(false);
		// Closing the window goes through formWindowClosing, which sets closed so the card-search
		// loop ends.
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		panelTop.setBackground(new Color(255, 255, 255));
		panelTop.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(153, 153, 153)));

		labelCaption.setFont(new Font("Tahoma", 1, 12)); // NOI18N
		labelCaption.setForeground(new Color(51, 51, 51));
		labelCaption.setText("E-İmza Şifresi");

		labelDescription.setForeground(new Color(51, 51, 51));
		labelDescription.setText("E-İmza şifrenizi girip ardından \"İmzala\" butonuna basın.");

		GroupLayout panelTopLayout = new GroupLayout(panelTop);
		panelTop.setLayout(panelTopLayout);
		panelTopLayout.setHorizontalGroup(
			panelTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panelTopLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(panelTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelCaption)
					.addComponent(labelDescription))
				.addContainerGap(261, Short.MAX_VALUE))
		);
		panelTopLayout.setVerticalGroup(
			panelTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panelTopLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(labelCaption)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(labelDescription)
				.addContainerGap(-1, Short.MAX_VALUE))
		);

		labelPass.setFont(new Font("Tahoma", 1, 11)); // NOI18N
		labelPass.setForeground(new Color(51, 51, 51));
		labelPass.setText("Şifre");

		checkboxRemember.setText("Bu bilgisayarda kaydet");
		checkboxRemember.setMargin(new Insets(2, 9, 2, 2));

		buttonSign.setText("İmzala");
		// The action handler only hands work to a new thread, so card access never runs on the
		// event thread from here.
		buttonSign.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonSignActionPerformed(evt);
			}
		});

		panelContent.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(153, 153, 153)));

		labelContentCaption.setFont(new Font("Tahoma", 1, 11)); // NOI18N
		labelContentCaption.setForeground(new Color(51, 51, 51));
		labelContentCaption.setText("İmzalanan İçerik:");

		// The area only displays the content; changes here would not reach the signer, which uses
		// contentToBeSigned or fileToBeSigned.
		textareaContent.setEditable(false);
		textareaContent.setColumns(20);
		textareaContent.setFont(new Font("Tahoma", 0, 11)); // NOI18N
		textareaContent.setRows(5);
		jScrollPane1.setViewportView(textareaContent);

		portalTuru.setText("Avukat Portal");

		GroupLayout panelContentLayout = new GroupLayout(panelContent);
		panelContent.setLayout(panelContentLayout);
		panelContentLayout.setHorizontalGroup(
			panelContentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panelContentLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(panelContentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(panelContentLayout.createSequentialGroup()
						.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 514, Short.MAX_VALUE)
						.addContainerGap())
					.addGroup(panelContentLayout.createSequentialGroup()
						.addComponent(labelContentCaption)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(portalTuru)
						.addGap(25, 25, 25)))
			)
		);
		panelContentLayout.setVerticalGroup(
			panelContentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panelContentLayout.createSequentialGroup()
				.addGroup(panelContentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(panelContentLayout.createSequentialGroup()
						.addGap(19, 19, 19)
						.addComponent(labelContentCaption))
					.addGroup(panelContentLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(portalTuru)))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
				.addContainerGap())
		);

		labelSmartCardSelection.setForeground(new Color(51, 51, 51));
		labelSmartCardSelection.setHorizontalAlignment(SwingConstants.LEFT);
		// Initial text only; setLabelSmartCart rewrites the label with its own colour span during
		// every search and on errors.
		labelSmartCardSelection.setText("<html><strong>Akıllı Kart: </strong> Otomatik");
		labelSmartCardSelection.setVerticalAlignment(SwingConstants.TOP);
		labelSmartCardSelection.setName(""); // NOI18N

		// Class.getResource with a leading slash looks up refresh.png at the classpath root.
		labelRefresh.setIcon(new ImageIcon(getClass().getResource("/refresh.png"))); // NOI18N
		labelRefresh.setToolTipText("Yeniden Dene");
		labelRefresh.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// A click restarts the card search, and entering or leaving the icon nudges it by one
		// pixel as hover feedback.
		labelRefresh.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				labelRefreshMouseClicked(evt);
			}
			@Override
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				labelRefreshMouseEntered(evt);
			}
			@Override
			public void mouseExited(java.awt.event.MouseEvent evt) {
				labelRefreshMouseExited(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(panelTop, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(panelContent, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(labelSmartCardSelection)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(labelRefresh, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addGap(22, 22, 22))
					.addGroup(layout.createSequentialGroup()
						.addComponent(labelPass)
						.addGap(18, 18, 18)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(checkboxRemember, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
							.addGroup(layout.createSequentialGroup()
								.addComponent(passwordField, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(buttonSign, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
			)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(panelTop, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(panelContent, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(labelRefresh, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
						.addGap(25, 25, 25))
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(passwordField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
							.addComponent(buttonSign, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
							.addComponent(labelPass))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(checkboxRemember)
						.addGap(20, 20, 20)
						.addComponent(labelSmartCardSelection, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
						.addContainerGap())
				)
			)
		);

		// Sizes the dialog from the preferred sizes declared above; it is not resizable
		// afterwards.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void buttonSignActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonSignActionPerformed
		// Disabled at once on the event thread so a second click cannot start a parallel signing
		// before the worker runs.
		buttonSign.setEnabled(false);
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				log.debug("Running signing operation....");
				// startSigning handles its own failures with a dialog, so this catch only logs
				// what escapes it, and finally re-enables the button.
				try {
					startSigning();
				}catch(Exception ex){
					log.error("EX", ex);
				}finally{
					buttonSign.setEnabled(true);
				}
			}
		});
		th.start();
		
	}//GEN-LAST:event_buttonSignActionPerformed

	private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
		// The search thread sees this on its next loop check and stops polling; dispose then
		// releases the window.
		closed = true;
		log.debug("WINDOW CLOSEDDDDDDDDDDDDDDDDDdd");
		dispose();
	}//GEN-LAST:event_formWindowClosing

	private void labelRefreshMouseExited(MouseEvent evt) {//GEN-FIRST:event_labelRefreshMouseExited
		// Undoes the one-pixel shift from mouseEntered, e.g. (400,300) goes to (401,301) on entry
		// and back to (400,300) on exit.
		labelRefresh.setLocation(labelRefresh.getLocation().x - 1, labelRefresh.getLocation().y - 1);
	}//GEN-LAST:event_labelRefreshMouseExited

	private void labelRefreshMouseEntered(MouseEvent evt) {//GEN-FIRST:event_labelRefreshMouseEntered
		labelRefresh.setLocation(labelRefresh.getLocation().x + 1, labelRefresh.getLocation().y + 1);
	}//GEN-LAST:event_labelRefreshMouseEntered

	private void labelRefreshMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labelRefreshMouseClicked
		findSmartCard();
	}//GEN-LAST:event_labelRefreshMouseClicked

	private static File getConfigFilePath(){
		// Yields user.home/valromex/proxy, e.g. /home/u/valromex/proxy; config.prop is kept inside
		// it.
		return new File(System.getProperty("user.home") + File.separator + "valromex"+ File.separator + "proxy");
	}

	/**
	 * E-imza partisi (pinStorageKey) basina ayri sifre; remember.key / passwd.key
	 */
	public static void saveOrRemovePasswordProp(Boolean remember, String passwd, String storageKey) throws IOException {
		// With no storage key there is no entry name to write, so the method returns without
		// touching the disk.
		if (storageKey == null || storageKey.isEmpty()) {
			return;
		}
		File dir = getConfigFilePath();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File conf = new File(dir, "config.prop");
		Properties prop = new Properties();
		// Existing entries are loaded first so PINs stored for other certificates survive the
		// rewrite below.
		if (conf.exists()) {
			try (InputStream in = new FileInputStream(conf)) {
				prop.load(in);
			}
		}
		// For storageKey "K1" the entries are "remember.K1" and "passwd.K1"; remember that is null
		// or false removes both.
		String rk = "remember." + storageKey;
		String pk = "passwd." + storageKey;
		if (Boolean.TRUE.equals(remember)) {
			prop.setProperty(rk, "true");
			// A null passwd is stored as an empty string, so the entry still exists and
			// applyRememberedPinForCertificate later fills an empty field.
			prop.setProperty(pk, passwd != null ? passwd : "");
		} else {
			prop.remove(rk);
			prop.remove(pk);
		}
		if (!conf.exists()) {
			// The file must exist before its permissions can be changed, so it is created before
			// restrictToOwner and before the stream opens.
			conf.createNewFile();
		}
		restrictToOwner(conf);
		try (OutputStream out = new FileOutputStream(conf)) {
			// Rewrites the whole file with every loaded and changed entry.
			prop.store(out, null);
		}
	}

	private static void restrictToOwner(File f) {
		// Each permission is first removed for everyone and then granted to the owner alone; the
		// boolean results of these calls are not checked.
		f.setReadable(false, false);
		f.setReadable(true, true);
		f.setWritable(false, false);
		f.setWritable(true, true);
	}


	/**
	 * Set by initFormState and applyRememberedPinForCertificate; getSingingString uses it to sign
	 * without showing the dialog.
	 */
	public boolean rememberUser = false;
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton buttonSign;
	private JCheckBox checkboxRemember;
	private JScrollPane jScrollPane1;
	private JLabel labelCaption;
	private JLabel labelContentCaption;
	private JLabel labelDescription;
	private JLabel labelPass;
	private JLabel labelRefresh;
	private JLabel labelSmartCardSelection;
	private JPanel panelContent;
	private JPanel panelTop;
	private JPasswordField passwordField;
	private JLabel portalTuru;
	private JTextArea textareaContent;
	// End of variables declaration//GEN-END:variables

	public void initFormState() throws FileNotFoundException, IOException{

		// Clears the PIN state from any earlier request; remembered PINs are applied later, per
		// certificate, by applyRememberedPinForCertificate.
		checkboxRemember.setSelected(false);
		passwordField.setText("");
		rememberUser = false;
		findSmartCard(); 
	}

	/**
	 * Secilen sertifika icin yerel config dosyasindan PIN oku ve form alanlarina yaz.
	 */
	public void applyRememberedPinForCertificate(CertificateWrapper cw) throws IOException {
		// A null certificate or a failure to build its key returns at once and leaves the form
		// fields as they were.
		if (cw == null) {
			return;
		}
		String key;
		try {
			key = cw.getPinStorageKey();
		} catch (Exception e) {
			log.warn("PIN storage key üretilemedi", e);
			return;
		}
		File conf = new File(getConfigFilePath(), "config.prop");
		// With no config file there is nothing remembered, so the fields are cleared the same way
		// as a non-matching entry.
		if (!conf.exists()) {
			checkboxRemember.setSelected(false);
			passwordField.setText("");
			rememberUser = false;
			return;
		}
		Properties prop = new Properties();
		try (InputStream is = new FileInputStream(conf)) {
			prop.load(is);
		}
		String remember = prop.getProperty("remember." + key);
		String passwd = prop.getProperty("passwd." + key);
		// Both entries are required; remember is compared ignoring case, so "TRUE" also counts,
		// and a missing passwd entry clears the form.
		if (remember != null && remember.equalsIgnoreCase("true") && passwd != null) {
			checkboxRemember.setSelected(true);
			passwordField.setText(passwd);
			rememberUser = true;
		} else {
			checkboxRemember.setSelected(false);
			passwordField.setText("");
			rememberUser = false;
		}
	}

	public void findSmartCard(){

		// The first label update runs on the caller's thread before the worker starts, so the user
		// sees the search begin at once.
		setLabelSmartCart("Aranıyor", false);
		revalidate();
		repaint();

		Thread smartCardThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Reset here so a search started after an earlier close can loop again.
				closed = false;
				labelRefresh.setEnabled(false);
				buttonSign.setEnabled(false);
				try {
					setLabelSmartCart("Akıllı kartlar aranıyor...", false);
					SmartCardManager scm = SmartCardManager.INSTANCE;
					scm.initialize();
					SmartCardTask sct = new SmartCardTask();
					String szHatta = "";
					// Each pass waits 500 ms and asks for a terminal; a null answer adds a 5 s
					// wait, so a missing card is retried about every 5.5 s.
					while(!closed){
						try {
							setLabelSmartCart("Akıllı kartlar aranıyor...", false);
							Thread.currentThread().sleep(500);
							szHatta = sct.askForTerminal();
							if(szHatta == null){
								setLabelSmartCart("Bulunamadı, 5 sn bekleniyor...", false);
								Thread.currentThread().sleep(5000);
							}else{
								// A found terminal's name becomes the label text and ends the
								// loop.
								setLabelSmartCart(szHatta, false);
								break;
							}
						} catch (Exception ex) {
							// A failure inside the loop is shown in red and the loop tries again
							// on its next pass instead of ending the thread.
							setLabelSmartCart(ex.getMessage(), true);
						}
					}
					// Reached both when a terminal was found and when closed ended the loop, so
					// the button is enabled in both cases.
					buttonSign.setEnabled(true);
					return;
				}catch(Exception e){
					log.error("sert err", e);
					String s = e.getMessage();
					// A message that is null, empty or "0" is replaced by the exception's toString
					// so the label shows something.
					if(s == null || "".equals(s) || "0".equals(s))
						s = e.toString();
					setLabelSmartCart(s, true);
				}finally{
					// Re-enabled on every exit path; whether it is visible depends on the last
					// setLabelSmartCart call.
					labelRefresh.setEnabled(true);
				}
			}
		});
		smartCardThread.start();
	}

	private void setLabelSmartCart(String text, boolean isError){
		String color = "#333333";
		if(isError) {
			color = "#cc0000";
			// Errors show the refresh icon so the user can restart the search; normal states hide
			// it.
			labelRefresh.setVisible(true);
		}else{
			labelRefresh.setVisible(false);
		}

		String span = "<span style='color:" + color + "'>";
		// ("Aranıyor", false) gives <html><span style='color:#333333'><strong>Akıllı Kart:
		// </strong>Aranıyor</span>; the text goes into the HTML as given.
		labelSmartCardSelection.setText("<html>" + span + "<strong>Akıllı Kart: </strong>" + text + "</span>");


	}


	public void startSigning(){
		// All inputs are locked while signing; finally unlocks them whatever the outcome.
		buttonSign.setEnabled(false);
		checkboxRemember.setEnabled(false);
		passwordField.setEnabled(false);
		labelRefresh.setVisible(false);
		labelDescription.setText("İmzalanıyor lütfen bekleyiniz.");
		String terminal = null;

		try {
			
			SmartCardManager scm = SmartCardManager.INSTANCE;
			scm.initialize();
			SmartCardTask sct = new SmartCardTask();
			// The terminal is asked for again here rather than taken from the search thread's
			// result.
			terminal = sct.askForTerminal();

			if(terminal == null)
				throw new Exception("Akıllı kart bulunamadı");

			// One-element arrays carry the values out of the lambda, which cannot assign local
			// variables; invokeAndWait makes the worker wait until they are filled.
			String[] pinHolder = new String[1];
			boolean[] rememberHolder = new boolean[1];
			Runnable collectPinOnEdt = () -> {
				pinHolder[0] = new String(passwordField.getPassword());
				rememberHolder[0] = checkboxRemember.isSelected();
			};
			// invokeAndWait throws if called on the event dispatch thread, so the code runs the
			// reader directly there.
			if (SwingUtilities.isEventDispatchThread()) {
				collectPinOnEdt.run();
			} else {
				SwingUtilities.invokeAndWait(collectPinOnEdt);
			}

			String pin = pinHolder[0];
			// An empty PIN triggers a lookup of certificates without a PIN so a PIN remembered for
			// the first certificate can be filled in and read back.
			if (pin == null || pin.isEmpty()) {
				try {
					// The static list is reset before every getSignerCertificates call in this
					// method.
					SmartCardManager.CertWrapperList = null;
					List<CertificateWrapper> preCerts = SmartCardManager.INSTANCE.getSignerCertificates(terminal, null);
					if (preCerts != null && !preCerts.isEmpty()) {
						CertificateWrapper c0 = preCerts.get(0);
						Runnable applyRemembered = () -> {
							try {
								applyRememberedPinForCertificate(c0);
							} catch (IOException ex) {
								throw new RuntimeException(ex);
							}
							pinHolder[0] = new String(passwordField.getPassword());
							rememberHolder[0] = checkboxRemember.isSelected();
						};
						if (SwingUtilities.isEventDispatchThread()) {
							applyRemembered.run();
						} else {
							SwingUtilities.invokeAndWait(applyRemembered);
						}
						pin = pinHolder[0];
					}
				} catch (Exception ignore) {
					// Any failure here only logs and leaves pin empty, which leads to the error
					// below.
					log.debug("PIN'siz sertifika okunamadı (login gerekli olabilir): {}", ignore.getMessage());
				}
			}
			if (pin == null || pin.isEmpty()) {
				throw new Exception("Lütfen e-imza PIN'inizi girin.");
			}

			SmartCardManager.CertWrapperList = null;
			List<CertificateWrapper> certList = SmartCardManager.INSTANCE.getSignerCertificates(terminal, pin);
			
			// Only the first certificate of the list is used, both for the storage key and for
			// signing.
			lastSignedCertificate = certList.get(0);
			CertificateWrapper cw = certList.get(0);
			String storageKey = cw.getPinStorageKey();
			// The PIN is remembered or removed as soon as certificates load with it, before
			// signing, so it is kept even if signing then fails.
			saveOrRemovePasswordProp(rememberHolder[0], pin, storageKey);
			if(willSign.equals("string")){
			
				Transmitter tra = new Transmitter();
				// The token request uses the current text of portalTuru.
				tokenToAddSignature = tra.getSecurityTokenFromUyap(portalTuru.getText());
			
				String endPoint = null;
				// Any failure getting the endpoint leaves it null and signing continues with that
				// null endpoint.
				try{ endPoint = SignServer.application.getSecurityTokenEndpoint(); }catch(Exception e1){}
				SignTask sTask = new SignTask(contentToBeSigned, endPoint, certList.get(0), pin);
			
				if(tokenToAddSignature == null){
					contentSigned = sTask.doSign();
				}else{
					contentSigned = sTask.doSignWithToken(tokenToAddSignature);
				}
			
			}
			else if(willSign.equals("attrs")){
				SignTask sTask = new SignTask(contentToBeSigned, certList.get(0), pin);
				contentSigned = sTask.doSignWithAttrs();
			}else{
				SignTask sTask = new SignTask(fileToBeSigned, certList.get(0), pin);
				byte[] signedData = sTask.doSignFile();
				// The raw signature goes to a temp file, which zipUDF then combines with the
				// original file into the second temp file saved in fileSigned.
				File sgnFile = File.createTempFile("signed", "sgn");
				//write data to file
				FileOutputStream fos = new FileOutputStream(sgnFile);
				try{
					fos.write(signedData);
				}finally{
					fos.close();
				}
				
				//ready to zip
				fileSigned = File.createTempFile("signed", "udf");
				com.valromex.proxy.common.Common.zipUDF(sgnFile, fileToBeSigned, fileSigned.getAbsolutePath());
				
			}

			// Only a successful signing closes the dialog; after a failure it stays open so the
			// user can try again.
			dispose();
			
		} catch (Exception e1) {
			// GECERSIZ PIN: kayitli sifreyi temizle ki bir sonraki imzada sifre formda bos gelsin
			if (e1 == SmartCardManager.PIN_INCORRECT_EXCEPTION && terminal != null) {
				try {
					SmartCardManager.CertWrapperList = null;
					List<CertificateWrapper> pinCerts = SmartCardManager.INSTANCE.getSignerCertificates(terminal, null);
					// Passing false removes both remembered entries for the first certificate, so
					// the next signing starts with an empty PIN field.
					saveOrRemovePasswordProp(false, null, pinCerts.get(0).getPinStorageKey());
					passwordField.setText("");
					checkboxRemember.setSelected(false);
				} catch (Exception ignore) {
					log.debug("Kayıtlı PIN temizlenemedi: {}", ignore.getMessage());
				}
			}
			// The error dialog shows every failure; finally still restores the controls and the
			// description text, though labelRefresh stays hidden.
			TaskDialogs.showException(e1);
			return;
			
		}finally{
			buttonSign.setEnabled(true);
			checkboxRemember.setEnabled(true);
			passwordField.setEnabled(true);
			labelDescription.setText("E-İmza şifrenizi girip ardından \"İmzala\" butonuna basın.");
		}

	}


	public File  showFormForSigningFile(File fileToBeSigned) throws IOException{


		// The whole file is read as UTF-8 for display only; signing reads the File itself.
		textareaContent.setText(FileUtils.readFileToString(fileToBeSigned, StandardCharsets.UTF_8));
		willSign = "file";
		this.fileToBeSigned = fileToBeSigned;

		initFormState();
		setVisible(true);
		log.debug("-----------RETURNING SIGNED FILE ------------");
		// Returns null unless a file signing set fileSigned before setVisible returned.
		return fileSigned;
	}

	
	public byte[] showFormForSigningStringWithAttrs(String contentToBeSigned) throws IOException{


		textareaContent.setText(contentToBeSigned);
		willSign = "attrs";
		this.contentToBeSigned = contentToBeSigned;

		initFormState();
		setVisible(true);
		log.debug("-----------RETURNING SIGNED STRING WITH ATTRS ------------");
		// Holds the bytes from doSignWithAttrs, or null if no signing finished.
		return contentSigned;
	}
	
	public byte[] showFormForSigningString(String contentToBeSigned) throws IOException{


		textareaContent.setText(contentToBeSigned);
		willSign = "string";
		this.contentToBeSigned = contentToBeSigned;

		initFormState();
		setVisible(true);
		log.debug("-----------RETURNING SIGNED STRING ------------");
		return contentSigned;
	}

	/**
	 * Unlike showFormForSigningString, this preloads the first certificate's remembered PIN and
	 * signs without showing the dialog when one is found.
	 */
	public byte[] getSingingString(String contentToBeSigned) throws IOException{


		textareaContent.setText(contentToBeSigned);
		willSign = "string";
		this.contentToBeSigned = contentToBeSigned;

		initFormState();	

		try {
			SmartCardManager scm = SmartCardManager.INSTANCE;
			scm.initialize();
			SmartCardTask sct = new SmartCardTask();
			String terminal = sct.askForTerminal();
			if (terminal != null) {
				List<CertificateWrapper> certList = sct.doGetSignerCertificates();
				if (certList != null && !certList.isEmpty()) {
					CertificateWrapper cw = certList.get(0);
					try {
						// invokeAndWait throws if called on the event dispatch thread, so this
						// method has to run on another thread.
						SwingUtilities.invokeAndWait(() -> {
							try {
								applyRememberedPinForCertificate(cw);
							} catch (IOException e) {
								throw new RuntimeException(e);
							}
						});
					} catch (Exception e) {
						// invokeAndWait wraps the lambda's RuntimeException, which wraps the
						// IOException; the unwrapped IOException is then caught by the outer catch
						// and logged.
						Throwable c = e.getCause();
						if (c instanceof RuntimeException && c.getCause() instanceof IOException) {
							throw (IOException) c.getCause();
						}
						log.debug("getSingingString apply pin: {}", e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			log.debug("getSingingString cert preload: {}", e.getMessage());
		}
		// rememberUser is true only when a remembered PIN was applied, so startSigning runs on
		// this thread; otherwise the dialog asks for the PIN.
		if (rememberUser) {
			startSigning();
		} else {
			setVisible(true);
		}
		log.debug("-----------RETURNING SIGNED STRING ------------");
		return contentSigned;
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) throws Exception {
		// The configuration is read and passed to Config before any form is created, since signing
		// may depend on it.
		Config.initialize(Common.readConfiguration("http://arabulucu.uyap.gov.tr/desktop-config.xml"));
		
        // Uses the Windows look and feel when it is installed and otherwise keeps the default.
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            if ("Windows".equals(info.getName())) {
				log.debug("Setting LaF {}", info);
                UIManager.setLookAndFeel(info.getClassName());
                break;
            }
        }
		MainForm mf = new MainForm();
		// Starts a signing of a fixed sample text through the normal string path.
		mf.showFormForSigningString("UYAP Portal Uygulamasına Giriş Yapmak İstiyorum");
		mf.setLocationRelativeTo(null);
		mf.setModal(true);
		

	}

	
}
