package it.tref.firma.util;

import it.tref.firma.swing.FirmaApplication;

import java.awt.Image;
import java.awt.Toolkit;

/**
 * Classe statica che serve per la gestione delle immagini utilizzate nelle
 * interfacce grafiche.
 */
public class ImageUtils {

	/**
	 * Serve per ottenere l'immagine di tipo aggiorna64.
	 */
	public static Image getAggiorna64Image() {
		// Every getter resolves an absolute classpath path ("/images/...") against
		// FirmaApplication's class. Toolkit loads the image lazily, so its width and height can be
		// -1 until loading finishes. The same URL may come back as a shared cached Image, so
		// callers should not modify the result.
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/aggiorna_64.gif"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo aggiornaFerma.
	 */
	public static Image getAggiornaImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/aggiorna_ferma.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo appletIcon.
	 */
	public static Image getAppletIconImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/lock-icon.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo apriPraticaHover.
	 */
	public static Image getApriPraticaHoverImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/apri_pratica_hover.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo apriPratica.
	 */
	public static Image getApriPraticaImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/apri_pratica.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo firmaHover.
	 */
	public static Image getFirmaHoverImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/firma_hover.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo firma.
	 */
	public static Image getFirmaImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/firma.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo impostazioniHover.
	 */
	public static Image getImpostazioniHoverImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/impostazioni_hover.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo impostazioni.
	 */
	public static Image getImpostazioniImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/impostazioni.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo indietroHover.
	 */
	public static Image getIndietroHoverImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/indietro_hover.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo indietro.
	 */
	public static Image getIndietroImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/indietro.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo informazioni.
	 */
	public static Image getInformazioniImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/informazioni.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo rifiutaHover
	 */
	public static Image getRifiutaHoverImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/rifiuta_hover.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo rifiuta
	 */
	public static Image getRifiutaImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/rifiuta.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo statoAttesa.
	 */
	public static Image getStatoAttesaImage() {
		// This waiting-state icon reuses firma.png, the same file as getFirmaImage, so changing
		// that file changes both.
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/firma.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo statoCompletato.
	 */
	public static Image getStatoCompletatoImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/ok.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo statoErrore.
	 */
	public static Image getStatoErroreImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/errore.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo statoInCorso.
	 */
	public static Image getStatoInCorsoImage() {
		// This in-progress icon is the 32-pixel GIF. getAggiorna64Image uses the 64-pixel one.
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/aggiorna_32.gif"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo visualizzaHover.
	 */
	public static Image getVisualizzaHoverImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/visualizza_hover.png"));
	}

	/**
	 * Serve per ottenere l'immagine di tipo visualizza.
	 */
	public static Image getVisualizzaImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/visualizza.png"));
	}

	/**
	 * Serve per ottenere l'immagine del tipo delete.
	 */
	public static Image getDeleteImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/delete.png"));
	}

	/**
	 * Serve per ottenere l'immagine del tipo view.
	 */
	public static Image getViewImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/view.png"));
	}

	/**
	 * Serve per ottenere l'immagine del tipo edit.
	 */
	public static Image getEditImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/edit.png"));
	}

	/**
	 * Serve per ottenere l'immagine del tipo add.
	 */
	public static Image getAddImage() {
		return Toolkit.getDefaultToolkit().getImage(
				FirmaApplication.class.getResource("/images/add.png"));
	}
}
