/*
 * Lists five configuration types; SERVER matches getAppType's default.
 */
package pl.com.dorlalor.secapp.websocket.commandArgs;

public enum AppConfigType {
	SERVER, CERTSIGN, WORKSHOP, DESKTOP, OPIN
}
