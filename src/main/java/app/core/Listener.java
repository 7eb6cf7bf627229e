/*
 * Empty package-private marker interface that declares no methods.
 */
package app.core;

interface Listener {
}
