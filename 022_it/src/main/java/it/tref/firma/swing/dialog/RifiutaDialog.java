/*
 * Modal reject dialog where the user types a reason and may keep the Assegna and Cambia fase
 * options before confirming or cancelling. Whether each checkbox appears is decided once, while
 * the form is built, from the service configuration and the first file's document type and pratica
 * type; a hidden box is also unselected. Ok and Annulla both report to the listener by replacing
 * the event source with a positional list that includes this dialog, which never hides itself and
 * ignores the window close button.
 */
package it.tref.firma.swing.dialog;

import it.tref.firma.data.KeyConfiguration;
import it.tref.firma.shared.RestFile;
import it.tref.firma.swing.FirmaApplication;
import it.tref.firma.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

public class RifiutaDialog extends JDialog{

	private ActionListener listenerRifiuta;
	private List<RestFile> listFIle;
	
	private static final long serialVersionUID = 7754382955850194078L;
	private JCheckBox assegnaCheck;
	private JCheckBox faseCheck;
	private JTextPane messaggioTextArea;

	public RifiutaDialog(ActionListener listenerRifiuta, List<RestFile> listFIle) {
		super(FirmaApplication.getFrame());
		setResizable(false);
		this.listenerRifiuta = listenerRifiuta;
		this.listFIle = listFIle;
		setModal(true);
		setTitle("Rifiuta");
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setIconImage(ImageUtils.getAppletIconImage());
		setLocation(FirmaApplication.getFrame().getLocation());
		
		initComponent();
		
	}
	
	/**
	 * The source list is [6, this dialog, files, reason text, cambia fase flag, assegna flag]; the
	 * listener reads it by position.
	 */
	private void eventOk(ActionEvent e){
		List<Object> eventList = new ArrayList<Object>();
		eventList.add(6);
		eventList.add(this);
		eventList.add(listFIle);
		eventList.add(messaggioTextArea.getText());
		eventList.add(faseCheck.isSelected());
		eventList.add(assegnaCheck.isSelected());
		e.setSource(eventList);
		listenerRifiuta.actionPerformed(e);
	}
	
	/**
	 * The cancel list is only [7, this dialog]; the listener tells it from Ok by the first
	 * element, 7 against 6.
	 */
	private void eventAnnulla(ActionEvent e){
		List<Object> eventList = new ArrayList<Object>();
		eventList.add(7);
		eventList.add(this);
		e.setSource(eventList);
		listenerRifiuta.actionPerformed(e);
	}
	
	private void initComponent(){
		JLabel lblMotivo = new JLabel("Motivo");
		
		// Only the first file decides both checkboxes, so the list must not be empty, and files of
		// mixed types all get that file's result.
		RestFile restFile = listFIle.get(0);
        Map<String, String> configuration = FirmaApplication.getService().getConfiguration();
        
        
        // Boolean.valueOf gives true only for the text true, in any letter case, so a missing key
        // or any other value turns the option off.
        Boolean assegna = Boolean.valueOf(configuration.get(KeyConfiguration.RIFIUTA_ASSEGNA.toString()));
        // The per-document and per-pratica keys must be present, because their values are split on
        // commas directly; each piece is then matched exactly, spaces included.
        String[] split = FirmaApplication.getService().getConfiguration()
                .get(KeyConfiguration.RIFIUTA_ASSEGNA_PER_DOCUMENTO.toString()).split(",");
        List<String> assegnaRifiutaDocumenti = Arrays.asList(split);
        
        split = FirmaApplication.getService().getConfiguration().get(KeyConfiguration.RIFIUTA_ASSEGNA_PER_PRATICA.toString()).split(",");
        List<String> assegnaRifiutaPratica = Arrays.asList(split);
        
        assegnaCheck = new JCheckBox("Assegna");
        // Shown and preselected only when the option is on and neither the file's document type
        // nor its pratica type is listed. Example: RIFIUTA_ASSEGNA is true, the per-document list
        // is A,B and the first file has type B, so the box is hidden and eventOk sends false for
        // it.
        if(assegna && !assegnaRifiutaDocumenti.contains(restFile.getDocumentiType()) && !assegnaRifiutaPratica.contains(restFile.getTipoPratica())){
            assegnaCheck.setSelected(true);
        }else{
            assegnaCheck.setSelected(false);
            assegnaCheck.setVisible(false);
        }
        
        Boolean cambiaFase = Boolean.valueOf(configuration.get(KeyConfiguration.RIFIUTA_CAMBIA_FASE.toString()));
        split = FirmaApplication.getService().getConfiguration()
                .get(KeyConfiguration.RIFIUTA_CAMBIA_FASE_PER_DOCUMENTO.toString()).split(",");
        List<String> cambiaFaseRifiutaDocumenti = Arrays.asList(split);
        
        split = FirmaApplication.getService().getConfiguration().get(KeyConfiguration.RIFIUTA_CAMBIA_FASE_PER_PRATICA.toString()).split(",");
        List<String> cambiaFaseRifiutaPratica = Arrays.asList(split);
        
        faseCheck = new JCheckBox("Cambia fase");
        // Same rule for Cambia fase, with its own three keys and independent of Assegna.
        if(cambiaFase && !cambiaFaseRifiutaDocumenti.contains(restFile.getDocumentiType()) && !cambiaFaseRifiutaPratica.contains(restFile.getTipoPratica())){
            faseCheck.setSelected(true);
        }else{
            faseCheck.setSelected(false);
            faseCheck.setVisible(false);
        }
		
		JButton btnOk = new JButton("Ok");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				eventOk(e);
			}
		});
		
		JButton btnAnnulla = new JButton("Annulla");
		btnAnnulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				eventAnnulla(e);
			}
		});
		
		// The panel holds the reason pane at a fixed 61 pixels high; Ok and Annulla share a
		// baseline to the right of Cambia fase.
		JPanel panel = new JPanel();
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(14)
					.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(assegnaCheck)
						.addComponent(lblMotivo)
						.addComponent(panel, GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE)
						.addGroup(GroupLayout.Alignment.TRAILING, groupLayout.createSequentialGroup()
							.addComponent(faseCheck)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 220, Short.MAX_VALUE)
							.addComponent(btnOk, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(btnAnnulla)))
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(12)
					.addComponent(lblMotivo)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(panel, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(assegnaCheck)
					.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(13)
							.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(btnAnnulla)
								.addComponent(btnOk)))
						.addGroup(groupLayout.createSequentialGroup()
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(faseCheck)))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		panel.setLayout(new BorderLayout(0, 0));
		
		// The reason pane that eventOk reads is created here, inside a scroll pane that fills the
		// panel.
		JScrollPane scrollPane = new JScrollPane();
		panel.add(scrollPane);
		
		messaggioTextArea = new JTextPane();
		scrollPane.setViewportView(messaggioTextArea);
		getContentPane().setLayout(groupLayout);
		// Hidden checkboxes take no space, because GroupLayout by default ignores invisible
		// components, so pack can give a smaller dialog when they are hidden.
		pack();
	}
}
