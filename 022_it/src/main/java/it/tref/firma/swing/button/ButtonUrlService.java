/*
 * Plain JButton holding one UrlServizio and labeled with its getNomeServizio value, read once in
 * the constructor; getUrService returns the held object.
 */
package it.tref.firma.swing.button;

import it.tref.firma.data.UrlServizio;

import javax.swing.JButton;

public class ButtonUrlService extends JButton {

    private static final long serialVersionUID = -5490057465346175008L;

    private UrlServizio urService;

    public ButtonUrlService(UrlServizio urService) {
        this.urService = urService;
        setText(urService.getNomeServizio());
    }

    public UrlServizio getUrService() {
        return urService;
    }

}
