/*
 * Callback contract for a session: success with SessionData or an error with a message, plus
 * start, stop, pause and resume events.
 */
package app.core;

interface LifecycleListener {

	public void onError(ErrorInfo errorInfo, String s);

	public void onSuccess(SessionData sessionData);

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onPause();

	public abstract void onResume();
}
