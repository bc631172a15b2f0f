/*
 * Shows one saved service as a bordered row of three buttons: select, edit or view, and delete.
 * Each button sends the shared listener an event whose source is replaced by a list holding a
 * numeric code and the service. Which buttons are enabled, visible or in edit form depends on
 * whether the service is preset or currently selected.
 */
package it.tref.firma.swing.panel.urlservice;

import it.tref.firma.data.UrlServizio;
import it.tref.firma.swing.button.DynamicButton;
import it.tref.firma.util.ImageUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class UrlServceButtonGroup extends JPanel {
    
    private static final long serialVersionUID = 1424867699750543932L;

    /**
     * The service's flags must already be set when this runs, because the buttons read them only
     * once, at construction.
     */
    public UrlServceButtonGroup(final UrlServizio urlServizio, final ActionListener listenerUrlService) {
        
        setLayout(new MigLayout());
        setBorder(BorderFactory.createLineBorder(Color.black));
        
        DynamicButton bntSelezione = new DynamicButton(urlServizio.getNomeServizio(), "Seleziona", null, null, null, null, false, false);
        // The event source becomes [9, urlServizio], so the receiver casts getSource to a List and
        // switches on element 0.
        bntSelezione.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                
                List<Object> objectsList = new ArrayList<Object>();
                objectsList.add(Integer.valueOf(9));
                objectsList.add(urlServizio);

                evt.setSource(objectsList);
                
                listenerUrlService.actionPerformed(evt);
            }
            
        });
        // The currently selected service cannot be selected again, so its button is disabled.
        bntSelezione.setEnabled(!urlServizio.isAttualmenteSelezionato());
        add(bntSelezione);

        DynamicButton bntModifica;
        // Editing is offered only for a service that is neither preset nor selected; any other
        // service gets a view button instead, and both send code 11.
        if(!urlServizio.isPreimpostato() && !urlServizio.isAttualmenteSelezionato()) {
            bntModifica = new DynamicButton(null, "Modifica", new ImageIcon(ImageUtils.getEditImage()), null, null, null, false, false);
        } else {
            bntModifica = new DynamicButton(null, "Visualizza", new ImageIcon(ImageUtils.getViewImage()), null, null, null, false, false);
        }
        bntModifica.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                
                List<Object> objectsList = new ArrayList<Object>();
                objectsList.add(Integer.valueOf(11));
                objectsList.add(urlServizio);

                evt.setSource(objectsList);
                
                listenerUrlService.actionPerformed(evt);
            }
            
        });
        add(bntModifica);

        DynamicButton bntCancella = new DynamicButton(null, "Cancella", new ImageIcon(ImageUtils.getDeleteImage()), null, null, null, false, false);
        bntCancella.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                
                List<Object> objectsList = new ArrayList<Object>();
                // Code 12 carries the same service as the other buttons, so the receiver knows
                // which entry to act on.
                objectsList.add(Integer.valueOf(12));
                objectsList.add(urlServizio);

                evt.setSource(objectsList);
                
                listenerUrlService.actionPerformed(evt);
            }
            
        });
        // The delete button is created and wired in every case but shown only under the same
        // condition as editing, so preset and selected services cannot be deleted from here.
        bntCancella.setVisible(!urlServizio.isPreimpostato() && !urlServizio.isAttualmenteSelezionato());
        add(bntCancella);
    }    
}
