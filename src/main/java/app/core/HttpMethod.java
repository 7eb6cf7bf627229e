/*
 * Lists the four HTTP request methods GET, POST, PUT and DELETE.
 */
package app.core;

public enum HttpMethod {
	GET, POST, PUT, DELETE
}
