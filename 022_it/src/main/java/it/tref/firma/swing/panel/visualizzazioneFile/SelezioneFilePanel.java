/*
 * Builds one section of the signing list: an optional title, then a row for each file with a
 * checkbox and, depending on configuration, Apri pratica and Visualizza file links. The checkboxes
 * fill a shared list of selected files. The Firma button, and the Rifiuta button when enabled,
 * send that same list object to the outer listener. Each feature is switched on by a configuration
 * flag and switched off for the document types and case types named in comma-separated
 * configuration entries.
 */
package it.tref.firma.swing.panel.visualizzazioneFile;

import it.tref.firma.data.KeyConfiguration;
import it.tref.firma.shared.RestFile;
import it.tref.firma.swing.FirmaApplication;
import it.tref.firma.swing.button.ButtonLinkRestFile;
import it.tref.firma.swing.button.DynamicButton;
import it.tref.firma.util.ImageUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Classe per la selezione dei file da firmare o rifiutare.
 *
 */
public class SelezioneFilePanel extends JPanel{

	private static final long serialVersionUID = 2233908407105650006L;
	
	
	
	public SelezioneFilePanel(final ActionListener listenerListFilePanel, String sottoGruppo, List<RestFile> list){
		    this.setLayout(new MigLayout());
		    
		    // A null subgroup name simply omits the heading.
		    if(sottoGruppo != null){
			    Label title = new Label(sottoGruppo);
			    title.setFont(new Font("Tahoma", Font.PLAIN, 18));
		    	this.add(title, "wrap");
		    }
		    
		    // Every key read below must be present, because each value is split without a null
		    // check; the boolean flags are false unless their value is "true" in any case.
		    Map<String, String> configuration = FirmaApplication.getService().getConfiguration();
		    
			Boolean apriPratica = Boolean.valueOf(configuration.get(KeyConfiguration.APRI_PRATICA.toString()));
			// The split does not trim, so "A, B" yields "A" and " B", and a type matches only if
			// it is spelled exactly.
			String[] split = configuration.get(KeyConfiguration.APRI_PRATICA_DISABILITATO_PER_DOCUMENTO.toString()).split(",");
			final List<String> apriPraticaDisabilitataTipoDocumento = Arrays.asList(split);
			split = configuration.get(KeyConfiguration.APRI_PRATICA_DISABILITATO_PER_PRATICA.toString()).split(",");
			final List<String> apriPraticaDisabilitataTipoPratica = Arrays.asList(split);
			Boolean visualizzaFile = Boolean.valueOf(configuration.get(KeyConfiguration.VISUALIZZA_FILE.toString()));
			split = configuration.get(KeyConfiguration.VISUALIZZA_FILE_DISABILITATO_PER_DOCUMENTO.toString()).split(",");
			final List<String> visualizzaFileDisabilitataTipoDocumento = Arrays.asList(split);
			split = configuration.get(KeyConfiguration.VISUALIZZA_FILE_DISABILITATO_PER_PRATICA.toString()).split(",");
			final List<String> visualizzaFileDisabilitataTipoPratica = Arrays.asList(split);
			
			final List<RestFile> fileSelezionati = new ArrayList<RestFile>();
			// When selecting without viewing is not allowed, a checkbox is enabled only after its
			// Visualizza file link is clicked, or from the start if that link is not shown.
			boolean boxIsEnable = Boolean.valueOf(configuration.get(KeyConfiguration.SELEZIONA_DOCUMENTO_SENZA_VISUALIZZAZIONE.toString()));
			for(int i = 0;i< list.size(); i++){
				final RestFile restFile = list.get(i);
				// A link appears only if its flag is on and neither the file's document type nor
				// its case type is in the matching disabled list.
				final boolean apriPraticaVisible = apriPratica && !apriPraticaDisabilitataTipoDocumento.contains(restFile.getDocumentiType()) && !apriPraticaDisabilitataTipoPratica.contains(restFile.getTipoPratica());
				final boolean visualizzaFileVisible = visualizzaFile && !visualizzaFileDisabilitataTipoDocumento.contains(restFile.getDocumentiType()) && !visualizzaFileDisabilitataTipoPratica.contains(restFile.getTipoPratica());
				final JCheckBox box = new JCheckBox(restFile.getNomeFile());
				box.setEnabled(boxIsEnable || !visualizzaFileVisible);
				// The checkbox keeps fileSelezionati in step: checking adds the file and
				// unchecking removes the first equal entry.
				box.addActionListener(new ActionListener(){

			         public void actionPerformed(ActionEvent evt) {
			        	if(box.isSelected()){
			        		fileSelezionati.add(restFile);
			        	} else {
			        		fileSelezionati.remove(restFile);
			        	}
			         }
			         
				});
				this.add(box);			
				if(apriPraticaVisible){
				    final ButtonLinkRestFile apri = new ButtonLinkRestFile(new ImageIcon(ImageUtils.getApriPraticaImage()), new ImageIcon(ImageUtils.getApriPraticaHoverImage()), "Apri pratica", 1, restFile, listenerListFilePanel);
				    // The click is handed to the link button's own actionPerformed, together with
				    // the code, file and outer listener it was built with.
				    apri.addActionListener(new ActionListener() {
				        public void actionPerformed(ActionEvent e) {
				            apri.actionPerformed(e);
				        }
				    });		
					this.add(apri);
				}
				if(visualizzaFileVisible){
				    final ButtonLinkRestFile visualizza = new ButtonLinkRestFile(new ImageIcon(ImageUtils.getVisualizzaImage()), new ImageIcon(ImageUtils.getVisualizzaHoverImage()), "Visualizza file", 2, restFile, listenerListFilePanel);
					visualizza.addActionListener(new ActionListener() {
				        public void actionPerformed(ActionEvent e) {
				            visualizza.actionPerformed(e);
				            // Viewing the file unlocks its checkbox; the box stays enabled on
				            // later clicks.
				            box.setEnabled(true);
				        }
				    });					
					this.add(visualizza);
				}
				// The hidden label carries the wrap, so the next file starts on a new MigLayout
				// row whether or not either link was added.
				Label end = new Label();
				end.setVisible(false);
				this.add(end, "wrap");
			}
	    	    
		    
			
		    DynamicButton firma = new DynamicButton(" Firma", "Firma i documenti selezionati", new ImageIcon(ImageUtils.getFirmaImage()), new ImageIcon(ImageUtils.getFirmaHoverImage()), Color.GRAY, new Color(0,128,0), true);
		    firma.setPreferredSize(new Dimension(120, 50));
		    firma.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		        	List<Object> objectsList = new ArrayList<Object>();
		            objectsList.add(Integer.valueOf(0));
		            // The live selection list is sent under code 0, not a copy, so the receiver
		            // sees the current checkbox state.
		            objectsList.add(fileSelezionati);
		            e.setSource(objectsList);
		            listenerListFilePanel.actionPerformed(e);
		        }
		    });
		    // split 2 puts Firma and the following Rifiuta button in the same cell, 10px apart,
		    // after a vertical gap.
		    this.add(firma, "gapy 10:rel:null,split 2,gap 10px");
			
			Boolean visualizzaRifiuta = Boolean.valueOf(configuration.get(KeyConfiguration.RIFIUTA.toString()));
			split = configuration.get(KeyConfiguration.RIFIUTA_DISABILITATO_PER_DOCUMENTO.toString()).split(",");
			final List<String> rifiutaDisabilitataTipoDocumento = Arrays.asList(split);
			split = configuration.get(KeyConfiguration.RIFIUTA_DISABILITATO_PER_PRATICA.toString()).split(",");
			final List<String> rifiutaDisabilitataTipoPratica = Arrays.asList(split);
			// Rifiuta depends only on the first file's types, so the list must not be empty, or
			// get(0) throws.
			if(visualizzaRifiuta && !rifiutaDisabilitataTipoDocumento.contains(list.get(0).getDocumentiType()) && !rifiutaDisabilitataTipoPratica.contains(list.get(0).getTipoPratica())){
				DynamicButton rifiuta = new DynamicButton(" Rifiuta", "Rifiuta i documenti alla firma selezionati", new ImageIcon(ImageUtils.getRifiutaImage()), new ImageIcon(ImageUtils.getRifiutaHoverImage()), Color.GRAY, new Color(226,0,26), true);
			    rifiuta.setPreferredSize(new Dimension(120, 50));
			    rifiuta.addActionListener(new ActionListener() {
			        public void actionPerformed(ActionEvent e) {
			        	List<Object> objectsList = new ArrayList<Object>();
			            // Rifiuta sends code 3 with the same shared selection list.
			            objectsList.add(Integer.valueOf(3));
			            objectsList.add(fileSelezionati);
			            e.setSource(objectsList);
			            listenerListFilePanel.actionPerformed(e);
			        }
			    });
			    this.add(rifiuta);
			}
		    
	}
}
