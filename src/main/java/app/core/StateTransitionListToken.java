package app.core;

import com.prinera.cover.monitor.movement.MovementStateTracker;

import java.util.List;
import com.google.gson.reflect.TypeToken;

/**
 * A Gson TypeToken that keeps List<MovementStateTracker.StateTransition> as an element type
 * despite erasure, and holds a reference to its owning TransitionSaveTask.
 */
class StateTransitionListToken extends TypeToken<List<MovementStateTracker.StateTransition>> {

        final TransitionSaveTask owner;

        StateTransitionListToken(TransitionSaveTask owner) {
            super();
            this.owner = owner;
        }
    }
