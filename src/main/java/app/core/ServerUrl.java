/*
 * Immutable server address built from a label, a scheme and a host.
 */
package app.core;

public class ServerUrl implements Addressable {

	private final String label;
	private final String scheme;
	private final String host;

	public ServerUrl(String label, String scheme, String host) {
		this.label = label;
		this.scheme = scheme;
		this.host = host;
	}

	public String getUrl() {
		return scheme + "://" + host;
	}
	
	public String getHost() {
		return host;
	}

	public String getLabel() {
		return label;
	}
}
