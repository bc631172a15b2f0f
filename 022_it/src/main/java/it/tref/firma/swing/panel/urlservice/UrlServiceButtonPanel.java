/*
 * Builds the service management screen: a header naming the connected service with an add button,
 * and below it a scrolling grid with one button group per known service. The overridden repaint
 * rebuilds the whole panel from the application's current service and service list. A local
 * listener receives coded event lists from the button groups and dialogs: it forwards some to the
 * outer listener, opens or hides dialogs for others, and ignores the rest.
 */
package it.tref.firma.swing.panel.urlservice;

import it.tref.firma.data.UrlServizio;
import it.tref.firma.service.FirmaService;
import it.tref.firma.swing.FirmaApplication;
import it.tref.firma.swing.button.DynamicButton;
import it.tref.firma.swing.dialog.UrlServiceDialog;
import it.tref.firma.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class UrlServiceButtonPanel extends JPanel {

    private static final long serialVersionUID = 7489821431904035903L;
    
    /**
     * Outer listener that receives the select, delete and reordered code-6 events.
     */
    private ActionListener listenerGestioneUrlPanel;
    
    public UrlServiceButtonPanel(ActionListener listenerGestioneUrlPanel){
        this.listenerGestioneUrlPanel = listenerGestioneUrlPanel;
        // The first build happens here, because repaint is the only place the children are
        // created.
        this.repaint();
    }
    
    /**
     * Rebuilds every child from the current service and the service list each time it is called,
     * including once from the constructor, then lays them out and paints them.
     */
    @Override
    public void repaint() {
     
        this.removeAll();
        this.setLayout(new BorderLayout());
        
        FirmaService serviceAttuale = FirmaApplication.getService();
        // With no active service, an empty UrlServizio stands in, so the header and the URL
        // comparison below still have an object to read.
        UrlServizio urlServizioAttuale = serviceAttuale != null ? serviceAttuale.getUrlServizio() : new UrlServizio();
        
        List<UrlServizio> list = FirmaApplication.getListUrlService();

        final ActionListener listenerPanel = new ActionListener() {

            @SuppressWarnings("unchecked")
            public void actionPerformed(ActionEvent e) {
                
                List<Object> eventList = (List<Object>) e.getSource();
                
                // Element 0 must be an Integer code; unboxing a null here would throw.
                int index = (Integer) eventList.get(0);
                switch (index) {
                case 9:
                // Codes 9 and 12 go to the outer listener with the event's list source unchanged.
                case 12:
                    listenerGestioneUrlPanel.actionPerformed(e);
                    break;    
                        
                case 11:
                    // Inside the anonymous class, this is listenerPanel itself, so the dialog's
                    // own events come back to this switch.
                    UrlServiceDialog urlServiceDialog = new UrlServiceDialog(this, (UrlServizio) eventList.get(1), 11);
                    urlServiceDialog.setVisible(true);
                    break;

                case 6:
                    // Code 6 expects at least four elements and reorders them, dropping the code:
                    // for example, [6, a, b, c] becomes [c, a, b] before it is forwarded.
                    List<Object> objectsList = new ArrayList<Object>();
                    objectsList.add(eventList.get(3));
                    objectsList.add(eventList.get(1));
                    objectsList.add(eventList.get(2));
                    
                    e.setSource(objectsList);
                    listenerGestioneUrlPanel.actionPerformed(e);
                    break;
                    
                case 7:
                    // For code 7, element 2 must be the dialog that sent it, and that dialog is
                    // hidden.
                    urlServiceDialog = (UrlServiceDialog) eventList.get(2);
                    urlServiceDialog.setVisible(false);
                    break;
                    
                default:
                    break;
                }
            }
        };
            
        JPanel topPanel = new JPanel(new MigLayout());
        topPanel.add(new Label("L'applicazione \u00e8 attualemnte connessa a:"));
        topPanel.add(new Label(urlServizioAttuale.getNomeServizio()));
        
        DynamicButton bntAggiungi = new DynamicButton(null, "Aggiungi nuovo servizio", new ImageIcon(ImageUtils.getAddImage()), null, null, null, false, false);
        bntAggiungi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                
                // Adding opens the dialog on a fresh UrlServizio with code 10, and its events also
                // return to listenerPanel.
                UrlServiceDialog urlServiceDialog = new UrlServiceDialog(listenerPanel, new UrlServizio(), 10);
                urlServiceDialog.setVisible(true);
            }
            
        });
        topPanel.add(bntAggiungi, "wrap");
        this.add(topPanel, BorderLayout.NORTH);

        JPanel listButton = new JPanel(new MigLayout());
        
        // i counts from 1, so the 3rd, 6th, 9th… group wraps and the grid holds three groups per
        // row.
        int i = 1;
        for (UrlServizio urlServizio : list) {
            // The list's own objects are updated in place with a null-safe URL comparison, so the
            // flag is reset on every rebuild.
            urlServizio.setAttualmenteSelezionato(StringUtils.equals(urlServizioAttuale.getUrl(), urlServizio.getUrl()));
            UrlServceButtonGroup bnt = new UrlServceButtonGroup(urlServizio, listenerPanel);
            if(i % 3 == 0) {
                listButton.add(bnt, "wrap");
            } else {
                listButton.add(bnt);
            }
            
            i++;
        }

        JScrollPane jScrollPane = new JScrollPane();
       
        jScrollPane.setViewportView(listButton);
        this.add(jScrollPane, BorderLayout.CENTER);
        // The new children are laid out and painted; super.repaint does not come back here.
        revalidate();
        super.repaint();
      }
    
}
