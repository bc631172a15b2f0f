/*
 * Lists file names as left-aligned labels in a single GridBagLayout column.
 */
package it.tref.firma.swing.panel.visualizzazioneFile;

import it.tref.firma.shared.RestFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Classe per la visualizzazione di una lista di file.
 *
 */
public class ListRestFilePanel extends JPanel{

	private static final long serialVersionUID = -5516275210325425547L;

	
	public ListRestFilePanel(List<RestFile> listFile){
		    this.setLayout(new GridBagLayout());

		    GridBagConstraints gridBagConstraints = new GridBagConstraints();
		    gridBagConstraints.anchor = GridBagConstraints.WEST;
		    gridBagConstraints.gridx = 0;
		    gridBagConstraints.gridy = 0;
		    
		    // gridy is incremented before each add, so the first name goes in row 1 and row 0
		    // stays empty; the constraints object can be reused because GridBagLayout copies it on
		    // add.
		    for(RestFile restFile : listFile){
		    	gridBagConstraints.gridy++;
		    	JLabel tmp = new JLabel(restFile.getNomeFile());
		    	add(tmp, gridBagConstraints);
		    }
      	
	}	
}
