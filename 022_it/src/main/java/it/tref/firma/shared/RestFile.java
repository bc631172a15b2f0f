/*
 * Serializable record for one file exchanged with the service: an id, a name, a send date, a
 * document type, a practice type and the file content held as a String. The constructor leaves no
 * field null: the id starts at -1, the date at construction time and every string empty. Setters
 * store whatever they receive, including null. toString reports only the id and the two type
 * fields.
 */
package it.tref.firma.shared;

import java.io.Serializable;
import java.util.Date;

public class RestFile implements Serializable {

	/**
	 * A fixed serialVersionUID lets Java serialization accept streams written by other builds of
	 * this class, provided the fields still match.
	 */
	private static final long serialVersionUID = 560778228734037313L;

    /**
     * Defaults to -1 rather than null, so toString prints the id even before a setter is called.
     */
    private Integer idFile = -1;

    private String nomeFile;

    private Date dataInvio = new Date();

    private String documentiType;

    private String tipoPratica;

    private String file;

    public RestFile() {
        this.nomeFile = "";
        this.documentiType = "";
        this.tipoPratica = "";
        this.setFile("");
    }

    /**
     * Skips any of the three reported fields that is null; the name, the date and the content are
     * never printed. Example: id 5, documentiType "A" and tipoPratica "B" give "Id = 5 Documenti
     * type = A Tipo pratica= B ", with a trailing space.
     */
    @Override
    public String toString() {
        StringBuilder toReturn = new StringBuilder();
        if (this.idFile != null) {
            toReturn.append("Id = ");
            toReturn.append(this.idFile);
            toReturn.append(" ");
        }
        if (this.documentiType != null) {
            toReturn.append("Documenti type = ");
            toReturn.append(this.documentiType);
            toReturn.append(" ");
        }
        if (this.tipoPratica != null) {
            toReturn.append("Tipo pratica= ");
            toReturn.append(this.tipoPratica);
            toReturn.append(" ");
        }
        return toReturn.toString();
    }

    public String getNomeFile() {
        return this.nomeFile;
    }

    public void setNomeFile(String nomeFile) {
        this.nomeFile = nomeFile;
    }

    public Date getDataInvio() {
        return this.dataInvio;
    }

    public void setDataInvio(Date dataInvio) {
        this.dataInvio = dataInvio;
    }

    public String getDocumentiType() {
        return this.documentiType;
    }

    public void setDocumentiType(String documentiType) {
        this.documentiType = documentiType;
    }

    public String getTipoPratica() {
        return this.tipoPratica;
    }

    public void setTipoPratica(String tipoPratica) {
        this.tipoPratica = tipoPratica;
    }

    public Integer getIdFile() {
        return this.idFile;
    }

    public void setIdFile(Integer idFile) {
        this.idFile = idFile;
    }

    public String getFile() {
        return this.file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
