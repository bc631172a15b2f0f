package com.solritec.dropnsign.agent.download;

import com.solritec.dropnsign.agent.sign.SignaturePosition;

import java.io.File;

/**
 * A temporary file downloaded to the local file system. The original file
 * can be identified with the identifier of the GED object.
 */
public class TempFile {

  protected File file;
  protected String name;
  protected long idGedDocument;
  protected String userName;
  protected SignaturePosition signaturePosition;

  /**
   * Values are stored as given without checks; userName and signaturePosition may be null, as in
   * FileList.Item.
   */
  public TempFile(File file, String name, long idGedDocument, String userName, SignaturePosition signaturePosition) {
    this.file = file;
    this.name = name;
    this.idGedDocument = idGedDocument;
    this.userName = userName;
    this.signaturePosition = signaturePosition;
  }

  public File getFile() {
    return file;
  }

  public String getName() {
    return name;
  }

  public long getIdGedDocument() {
    return idGedDocument;
  }

  public String getUserName() {
    return userName;
  }

  public SignaturePosition getSignaturePosition() {
    return signaturePosition;
  }

}
