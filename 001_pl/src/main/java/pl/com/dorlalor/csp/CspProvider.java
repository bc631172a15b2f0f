/*
 * Immutable pair of a provider name and its numeric type. toString gives only the name, which is
 * what a JList shows for each entry.
 */
package pl.com.dorlalor.csp;

/**
 * A Windows cryptographic service provider (CSP): its name and type.
 */
public class CspProvider {

	private final String name;
	private final int type;

	public CspProvider(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return name;
	}
}
