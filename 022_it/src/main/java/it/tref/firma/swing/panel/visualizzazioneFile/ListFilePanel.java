/*
 * Shows the documents waiting to be signed, grouped into tabs by the outer map key and into
 * SelezioneFilePanel sections by the inner key. The overridden repaint rebuilds everything from
 * the map. A refresh button posts a coded event to the outer listener: code 4 when tabs exist,
 * code 5 when the map is empty. The selected tab index survives rebuilds through the selectedTab
 * field.
 */
package it.tref.firma.swing.panel.visualizzazioneFile;

import it.tref.firma.data.KeyConfiguration;
import it.tref.firma.shared.RestFile;
import it.tref.firma.swing.FirmaApplication;
import it.tref.firma.swing.button.DynamicButton;
import it.tref.firma.swing.panel.error.MessagePanel;
import it.tref.firma.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListFilePanel extends JPanel{

	private static final long serialVersionUID = 3818681820542511138L;
	private static final Logger _log = LoggerFactory.getLogger(ListFilePanel.class);
	
	/**
	 * Outer key is the tab title, inner key the section title, and the value the files in that
	 * section.
	 */
	private Map<String, Map<String, List<RestFile>>> map;
	private ActionListener listenerListFilePanel;
	/**
	 * Index of the tab to reselect on the next rebuild; written only by the tab refresh button.
	 */
	private int selectedTab;

	
	/**
	 * 
	 * @param listenerListFilePanel
	 * @param map
	 */
	public ListFilePanel(ActionListener listenerListFilePanel, Map<String, Map<String, List<RestFile>>> map){
		this.listenerListFilePanel = listenerListFilePanel;
		this.map = map;
		selectedTab = 0;
		// Builds the content at once; later calls to repaint rebuild it from the current map.
		repaint();
	}
	
	@Override
	public void repaint() {
		// Old children are dropped first, so each rebuild starts from an empty panel.
		this.removeAll();
		this.revalidate();
		// A null map leaves the panel empty; only an empty, non-null map shows the no-documents
		// message.
		if(map != null){
			this.setLayout(new BorderLayout());
			if(map.isEmpty() == false){
				final JTabbedPane tabPanel = new JTabbedPane();
				for(Map.Entry<String, Map<String, List<RestFile>>> mapGruppo : map.entrySet()){
					JPanel pannelloTab = new JPanel(new BorderLayout());
					
					final JPanel panelTitle = new JPanel(new BorderLayout());
					JPanel labelPanle = new JPanel(new MigLayout());
					Label title = new Label("Lista di documenti alla firma");
					title.setFont(new Font("Tahoma", Font.PLAIN, 22));
					labelPanle.add(title, "gapx 10px, gapy 10px");
					panelTitle.add(labelPanle, BorderLayout.CENTER);
					
					DynamicButton aggiorna = new DynamicButton(null, "Aggiorna lista elementi alla firma", new ImageIcon(ImageUtils.getAggiornaImage()), new ImageIcon(ImageUtils.getAggiorna64Image()), null, null, false);
					aggiorna.addActionListener(new ActionListener() {
				        public void actionPerformed(ActionEvent e) {
				        	// The current tab is saved before the event is sent, so a rebuild
				        	// triggered by the listener can reopen it.
				        	selectedTab = tabPanel.getSelectedIndex();
							List<Object> objectsList = new ArrayList<Object>();
				            objectsList.add(Integer.valueOf(4));
				            e.setSource(objectsList);
				            listenerListFilePanel.actionPerformed(e);
				        }
				    });
					panelTitle.add(aggiorna, BorderLayout.EAST);
					
					pannelloTab.add(panelTitle, BorderLayout.NORTH);
					
					JPanel listPanel =new JPanel(new MigLayout());
					// Each section is constructed with the outer listener directly, so its events
					// skip this panel.
					for(Map.Entry<String, List<RestFile>> mapSottoGruppo : mapGruppo.getValue().entrySet()){
						SelezioneFilePanel selezionePanel = new SelezioneFilePanel(listenerListFilePanel, mapSottoGruppo.getKey(), mapSottoGruppo.getValue());
						listPanel.add(selezionePanel, "wrap ");
					}	
					JScrollPane jScrollPanelTab = new JScrollPane(listPanel);
					pannelloTab.add(jScrollPanelTab, BorderLayout.CENTER);
										
					tabPanel.add(mapGruppo.getKey(), pannelloTab);
				}
				// The saved index is applied only while it is in range: with selectedTab 2 and
				// only two tabs, the pane keeps its default tab.
				if(tabPanel.getTabCount() > selectedTab){
					tabPanel.setSelectedIndex(selectedTab);
				}
				this.add(tabPanel, BorderLayout.CENTER);	
			} else {
				JPanel panelTop = new JPanel(new BorderLayout());
				this.add(panelTop, BorderLayout.NORTH);
				_log.debug("Nessun documento alla firma");
				DynamicButton aggiorna = new DynamicButton(null, "Aggiorna lista elementi alla firma", new ImageIcon(ImageUtils.getAggiornaImage()), new ImageIcon(ImageUtils.getAggiorna64Image()), null, null, false);
				aggiorna.addActionListener(new ActionListener() {
			        public void actionPerformed(ActionEvent e) {
						List<Object> objectsList = new ArrayList<Object>();
			            objectsList.add(Integer.valueOf(5));
			            e.setSource(objectsList);
			            listenerListFilePanel.actionPerformed(e);
			        }
			    });
				panelTop.add(aggiorna, BorderLayout.EAST);
				// The message text comes from the configuration entry NO_FILE, so an active
				// service is required here.
				MessagePanel messagePanel = new MessagePanel(FirmaApplication.getService().getConfiguration().get(KeyConfiguration.NO_FILE.toString()));
				this.add(messagePanel, BorderLayout.CENTER);
			}
		}	
	}

	public Map<String, Map<String, List<RestFile>>> getMap() {
		return map;
	}

	/**
	 * Only the field changes; nothing is shown until repaint is called.
	 */
	public void setMap(Map<String, Map<String, List<RestFile>>> map) {
		this.map = map;
	}
	
}
