package com.cz.cgm.tsman.erepository.timestamp;

/**
 * Přihlašovací údaje pro komunikaci s timestamp serverem
 *
 */
public interface ITimestampCredential {

}
