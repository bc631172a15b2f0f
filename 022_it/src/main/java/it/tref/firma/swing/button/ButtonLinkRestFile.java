/*
 * Icon button bound to one RestFile that relays actions to a list-panel listener. DynamicButton
 * gets no text or colors, so only the tooltip and the two images show, swapped on hover.
 */
package it.tref.firma.swing.button;

import it.tref.firma.shared.RestFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class ButtonLinkRestFile extends DynamicButton implements ActionListener {

    private static final long serialVersionUID = -5490057465346175008L;

    private ActionListener listenerListFilePanel;

    private int eventType;

    private RestFile link;

    public ButtonLinkRestFile(ImageIcon image, ImageIcon image2, String tooltip, int eventType, RestFile link, ActionListener listenerListFilePanel) {
        super(null, tooltip, image, image2, null, null, false);
        this.listenerListFilePanel = listenerListFilePanel;
        this.eventType = eventType;
        this.link = link;
    }

    /**
     * Forwards the event to the list panel with source [eventType, link].
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        List<Object> objectsList = new ArrayList<Object>();
        objectsList.add(eventType);
        objectsList.add(link);
        // setSource changes the event object in place, so from here on its source is the list, not
        // this button.
        e.setSource(objectsList);
        listenerListFilePanel.actionPerformed(e);
    }

    public RestFile getLink() {
        return link;
    }

}
