/*
 * Defines distinct int codes for event kinds, numbered in sequence from zero, so that each
 * constant is one more than the one before it.
 */
package it.tref.firma.util;

/**
 * Classe contenente le costanti per la definizione del tipo di evento.
 */
public class CostantiPerEventi {

    /**
     * Each code is chained from the previous one, so FIRMA is 0 and CANCELLA is 12, and inserting
     * a constant shifts every later code.
     */
    public static final int FIRMA = 0;
    public static final int APRI = FIRMA + 1;
    public static final int VISUALIZZA = APRI + 1;
    public static final int RIFIUTA = VISUALIZZA + 1;
    public static final int AGGIORNA = RIFIUTA + 1;
    public static final int AGGIORNA_NO_FILE = AGGIORNA + 1;
    public static final int OK = AGGIORNA_NO_FILE + 1;
    public static final int ANNULLA = OK + 1;
    public static final int INDIETRO = ANNULLA + 1;
    public static final int CAMBIA_COLLEGAMENTO = INDIETRO + 1;
    public static final int AGGIUNGI = CAMBIA_COLLEGAMENTO + 1;
    public static final int MODIFICA = AGGIUNGI + 1;
    public static final int CANCELLA = MODIFICA + 1;
}
