/*
 * Gson type token for a list of movement state transitions; it also keeps a reference to the
 * tracker passed in.
 */
package app.core;

import com.prinera.cover.monitor.movement.MovementStateTracker;

import java.util.List;
import com.google.gson.reflect.TypeToken;

public class StateTransitionLoader extends TypeToken<List<MovementStateTracker.StateTransition>> {
	final MovementStateTracker tracker;

	public StateTransitionLoader(MovementStateTracker tracker) {
		this.tracker = tracker;
	}
}
