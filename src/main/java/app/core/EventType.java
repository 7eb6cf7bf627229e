/*
 * Event kinds: lifecycle steps from CREATE to DESTROY, then ERROR, CRASH and INSTALL.
 */
package app.core;

enum EventType {
	CREATE,
	START,
	RESUME,
	SAVE_INSTANCE_STATE,
	PAUSE,
	STOP,
	DESTROY,
	ERROR,
	CRASH,
	INSTALL
}
