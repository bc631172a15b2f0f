/*
 * Pairs a driver's display name, which toString returns, with the library path that getLib
 * returns. Both are fixed at construction.
 */
package it.tref.firma;

/**
 * A smart card's PKCS#11 driver: its name and library.
 */
public class PcscDriver {

	private final String nome;
	private final String lib;

	public PcscDriver(String nome, String lib) {
		this.nome = nome;
		this.lib = lib;
	}

	public String getLib() {
		return lib;
	}

	@Override
	public String toString() {
		return nome;
	}
}
