/*
 * Modal dialog that shows two file lists, the selected files no longer available and those still
 * available, and lets the user go on or go back. Each choice is reported to the listener given at
 * construction by replacing the button event's source with a positional list that starts with the
 * event type. The dialog hides nothing itself and ignores the window close button, so it stays
 * open until other code hides it; the list carries the dialog itself at index 2.
 */
package it.tref.firma.swing.dialog;

import it.tref.firma.shared.RestFile;
import it.tref.firma.swing.FirmaApplication;
import it.tref.firma.swing.panel.visualizzazioneFile.ListRestFilePanel;
import it.tref.firma.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

public class FIleSelezionatiNonDisponibiliDialog extends JDialog {
	
	private static final long serialVersionUID = 7664545713496856071L;
	
	private ActionListener listener;
	private List<RestFile> listFIleDIsponibili;
	/**
	 * Event type passed in as tipoEvento; it is always the first element of every source list this
	 * dialog sends.
	 */
	private int sorgente;
	private JScrollPane scrollPaneRimossi;
	private JScrollPane scrollPaneDisponibili;
	
	public FIleSelezionatiNonDisponibiliDialog(ActionListener listener, List<RestFile> listFIleNoDIsponibili, List<RestFile> listFIleDIsponibili, int tipoEvento) {
		// Owned by the application frame and opened at its top-left corner, so the frame must
		// exist before this dialog is built.
		super(FirmaApplication.getFrame());
		this.listener = listener;
		this.listFIleDIsponibili = listFIleDIsponibili;
		sorgente = tipoEvento;
		
		setResizable(false);
		setModal(true);
		setTitle("File selezionati");
		// The close button does nothing, so Procedere and Indietro are the only exits among this
		// dialog's own controls.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setIconImage(ImageUtils.getImpostazioniImage());
		setLocation(FirmaApplication.getFrame().getLocation());
		
		scrollPaneRimossi = new JScrollPane();
		// Each list is shown as the scroll pane's viewport view.
		scrollPaneRimossi.setViewportView(new ListRestFilePanel(listFIleNoDIsponibili));
		
		scrollPaneDisponibili = new JScrollPane();
		scrollPaneDisponibili.setViewportView(new ListRestFilePanel(listFIleDIsponibili));
		
		// Runs after both scroll panes exist, because initComponent places them into its panels.
		initComponent();
	}
	
	/**
	 * The source list is [tipoEvento, 6, this dialog, available files], and the listener reads it
	 * by position, so the order must not change; for example, tipoEvento 3 gives [3, 6, dialog,
	 * files].
	 */
	private void eventProcedi(ActionEvent e){
		List<Object> eventList = new ArrayList<Object>();
		eventList.add(sorgente);
		eventList.add(6);
		eventList.add(this);
		eventList.add(listFIleDIsponibili);
		e.setSource(eventList);
		listener.actionPerformed(e);
	}
	
	/**
	 * Same shape without the file list, [tipoEvento, 7, this dialog], so the listener tells
	 * Indietro from Procedere by the second element.
	 */
	private void eventIndietro(ActionEvent e){
		List<Object> eventList = new ArrayList<Object>();
		eventList.add(sorgente);
		eventList.add(7);
		eventList.add(this);
		e.setSource(eventList);
		listener.actionPerformed(e);
	}
	
	private void initComponent(){
		JLabel lblFileNonPi = new JLabel("File non più disponibili");
		
		JLabel lblFileSelezionatiDisponibili = new JLabel("File selezionati disponibili");
		
		JButton procedere = new JButton("Procedere");
		procedere.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				eventProcedi(e);
			}
		});
		
		JButton indietro = new JButton("Indietro");
		indietro.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				eventIndietro(e);
			}
		});
		
		// White panels wrap the scroll panes. In the layout below, the upper one, for unavailable
		// files, is fixed at 92 pixels high, and the lower one is 92 by default but free to
		// stretch.
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBackground(Color.WHITE);
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(panel_1, GroupLayout.DEFAULT_SIZE, 599, Short.MAX_VALUE)
						.addComponent(panel, GroupLayout.DEFAULT_SIZE, 599, Short.MAX_VALUE)
						.addGroup(groupLayout.createSequentialGroup()
							.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addGroup(groupLayout.createSequentialGroup()
									.addComponent(lblFileNonPi)
									.addGap(416))
								.addGroup(groupLayout.createSequentialGroup()
									.addComponent(indietro)
									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
							.addComponent(procedere))
						.addComponent(lblFileSelezionatiDisponibili))
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblFileNonPi)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(panel, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(lblFileSelezionatiDisponibili)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(panel_1, GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE)
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(procedere)
						.addComponent(indietro))
					.addGap(15))
		);
		// Each panel centers its scroll pane so the list fills it; pack then sizes the
		// non-resizable dialog once to the layout's preferred size.
		panel.setLayout(new BorderLayout(0, 0));
		panel.add(scrollPaneRimossi, BorderLayout.CENTER);
		panel_1.setLayout(new BorderLayout(0, 0));
		panel_1.add(scrollPaneDisponibili, BorderLayout.CENTER);
		getContentPane().setLayout(groupLayout);
		pack();
	}
}
