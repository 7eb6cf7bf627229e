/*
 * Immutable record of identifying and display strings, a place given as city and country, an
 * integer version and a source, all set once in the constructor.
 */
package app.core;

public final class Info {

	public Info(String id, String title, String subtitle, String city, String country, int version, String source) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.city = city;
		this.country = country;
		this.version = version;
		this.source = source;
	}

	public final String id;
	public final String title;
	public final String subtitle;
	public final String city;
	public final String country;
	public final int version;
	public final String source;
}
