/*
 * Lets the user view or edit the name and address of one UrlServizio in a modal dialog and reports
 * the outcome to a listener supplied by the caller. Both buttons pass the clicked ActionEvent to
 * that listener with its source replaced by a list holding an outcome code (6 for Ok, 7 for
 * Annulla), the service, the dialog and the constructor's eventType. Neither button hides the
 * dialog itself. Ok first copies the text fields into the given UrlServizio, while Annulla leaves
 * it unchanged.
 */
package it.tref.firma.swing.dialog;

import it.tref.firma.data.UrlServizio;
import it.tref.firma.swing.FirmaApplication;
import it.tref.firma.util.ImageUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.apache.commons.lang3.StringUtils;

public class UrlServiceDialog extends JDialog {
	private ActionListener listenerUrlServizio;
	private UrlServizio urlServizio;
	/**
	 * Not read here, only passed back as the fourth element of each event list.
	 */
	private int eventType;

	private static final long serialVersionUID = -4273529501258504443L;
	private JTextField textFieldNome;
	private JTextField textFieldUrl;

	/**
	 * Create the dialog.
	 */
	public UrlServiceDialog(ActionListener listenerUrlServizio, UrlServizio urlServizio, int eventType) {
		super(FirmaApplication.getFrame());
		this.listenerUrlServizio = listenerUrlServizio;
		this.urlServizio = urlServizio;
		this.eventType = eventType;
		this.setResizable(false);
		this.setModal(true);
		this.setTitle("Gestione connessioni");
		// With no window listener attached, the title-bar close does nothing, so the dialog ends
		// only through the buttons' listener.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.setIconImage(ImageUtils.getAppletIconImage());
		this.setLocation(FirmaApplication.getFrame().getLocation());
		this.initComponent();
	}
	
	private void eventOk(ActionEvent e) {
		// Writes into the same object the caller passed, before notifying, so the listener sees
		// the edited values.
		urlServizio.setNomeServizio(textFieldNome.getText());
		urlServizio.setUrl(textFieldUrl.getText());
		List<Object> eventList = new ArrayList<Object>();
		// Event list layout: [0] outcome code, [1] service, [2] this dialog, [3] eventType; the
		// receiver has to read it by position.
		eventList.add(6);
		eventList.add(urlServizio);
		eventList.add(this);
		eventList.add(eventType);
		e.setSource(eventList);
		listenerUrlServizio.actionPerformed(e);
	}
	
	private void eventAnnulla(ActionEvent e) {
		List<Object> eventList = new ArrayList<Object>();
		eventList.add(7);
		eventList.add(urlServizio);
		eventList.add(this);
		eventList.add(eventType);
		e.setSource(eventList);
		listenerUrlServizio.actionPerformed(e);
	}
	
	private void initComponent() {
		// Currently selected or preset services are read-only: both fields are disabled and Ok is
		// hidden, leaving only Annulla.
		boolean valoreModificabile = !urlServizio.isAttualmenteSelezionato() && !urlServizio.isPreimpostato();
		JLabel labelNome = new JLabel("Nome:");
		JLabel labelUrl = new JLabel("Indirizzo:");
		textFieldNome = new JTextField(urlServizio.getNomeServizio());
		// A name can be typed only while it is blank; an existing name stays fixed even on an
		// editable entry.
		textFieldNome.setEnabled(valoreModificabile && StringUtils.isBlank(urlServizio.getNomeServizio()));
		textFieldNome.setColumns(10);
		textFieldUrl = new JTextField(urlServizio.getUrl());
		textFieldUrl.setEnabled(valoreModificabile);
		textFieldUrl.setColumns(10);
		JButton btnOk = new JButton("Ok");
		btnOk.setVisible(valoreModificabile);
		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				eventOk(e);
			}
		});
		JButton btnAnnulla = new JButton("Annulla");
		btnAnnulla.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				eventAnnulla(e);
			}
		});
		
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
							.addComponent(btnOk)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(btnAnnulla))
						.addComponent(textFieldUrl, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE)
						.addComponent(textFieldNome, GroupLayout.PREFERRED_SIZE, 583, GroupLayout.PREFERRED_SIZE)
						.addComponent(labelNome)
						.addComponent(labelUrl))
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(6)
					.addComponent(labelNome)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(textFieldNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(labelUrl)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(textFieldUrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(19)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnAnnulla)
						.addComponent(btnOk))
					.addContainerGap(83, Short.MAX_VALUE))
		);
		getContentPane().setLayout(groupLayout);
		pack();
	}
}
