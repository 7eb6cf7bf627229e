/*
 * Keeps a process-wide history of the last eight movement changes, built from
 * MovementDetectedEvent messages on the event bus. start clears the queue, reloads the JSON stored
 * under a preferences key and only then registers for events, while stop unregisters. Each event
 * appends a StateTransition and drops the oldest one when the queue is full. On debug or alpha
 * builds the whole queue is then handed to a TransitionSaveTask. toString formats the history for
 * display, and sendDebugEvents uploads any sensor debug data attached to it.
 */
package com.prinera.cover.monitor.movement;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.l.event.serializable.MovementDetectedEvent;
import com.prinera.cover.l.event.serializable.SensorDebugEvent;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.core.EventBusHelper;
import app.core.Logger;
import app.core.StateTransitionLoader;
import app.core.DeviceUtils;
import app.core.TransitionSaveTask;
import com.squareup.otto.Subscribe;
import com.google.common.collect.EvictingQueue;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.common.collect.Lists;
import com.google.gson.annotations.Expose;

public class MovementStateTracker {
    public static final String TAG = MovementStateTracker.class.getName();

    /**
     * Built eagerly, and the private constructor makes getInstance the only way to reach it.
     */
    private static final MovementStateTracker instance = new MovementStateTracker();
    /**
     * With a capacity of 8, adding a ninth transition evicts the oldest one, so the history never
     * holds more than eight entries.
     */
    private static final int MAX_TRANSITIONS = 8;
    private final EvictingQueue<StateTransition> transitions;

    private MovementStateTracker() {
        this.transitions = EvictingQueue.create(MAX_TRANSITIONS);
    }

    public static MovementStateTracker getInstance() {
        return instance;
    }

    public void start() {
        // Restoring before registering puts persisted transitions ahead of any event delivered by
        // the bus. The stored record replaces what is held, so a restart keeps each one once.
        transitions.clear();
        restoreTransitions();
        EventBusHelper.register(this);
    }

    /**
     * The queue is kept here, and a later start clears it and reloads it from preferences.
     */
    public void stop() {
        EventBusHelper.unregister(this);
    }

    private void restoreTransitions() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
        final String json = sharedPreferences.getString("pref_movement_state_transitions", null);
        Logger.debug(TAG, "Got back " + json);
        // A missing or empty record skips restoring and leaves the queue empty.
        if (json != null && !Strings.isNullOrEmpty(json)) {
            Gson gson = new Gson();
            // The loader supplies the generic list Type that Gson needs to build StateTransition
            // elements.
            StateTransitionLoader stateTransitionLoader = new StateTransitionLoader(this);
            Type type = stateTransitionLoader.getType();

            // Starts as an empty list, so when decoding fails nothing is added and the loop below
            // runs zero times.
            List<StateTransition> sourceCollection = Lists.newArrayList();

            try {
                sourceCollection = gson.fromJson(json, type);
            } catch (AssertionError | JsonParseException err) {
                // The stored record could not be decoded, so drop it
                PreferenceManager.getDefaultSharedPreferences(LSApplication.context).edit().remove("pref_movement_state_transitions").commit();
            }

            Logger.debug(TAG, "Gson decoded " + sourceCollection.size() + " events");

            // Adding through the evicting queue means that a stored list longer than eight keeps
            // only its last eight entries.
            for (final StateTransition event : sourceCollection) {
                transitions.add(event);
            }
            Logger.debug(TAG, "Restored " + transitions.size() + " events");
        }
    }

    /**
     * A new task is made for each save, because an AsyncTask instance can execute only once.
     */
    private AsyncTask<EvictingQueue<StateTransition>, Void, String> createPersistTask() {
        return new TransitionSaveTask(this);
    }

    @Subscribe
    public void onMovementDetectedEvent(MovementDetectedEvent currentMovementEvent) {
        Logger.debug(TAG, "Creating transition record");
        // Don't include the sensor debug event if this is a release build not on alpha channel
        SensorDebugEvent sensorDebugEvent = (DeviceUtils.isReleaseBuild() && !DeviceUtils.isAlphaBuild()) ? null : currentMovementEvent.sensorDebugEvent;
        final StateTransition transition = new StateTransition(currentMovementEvent.timestamp, currentMovementEvent.movement, sensorDebugEvent);
        transitions.add(transition);

        // Do not persist on prod builds unless it's currently being run on the alpha channel
        if (!DeviceUtils.isReleaseBuild() || DeviceUtils.isAlphaBuild()) {
            // Runs on every event in debug and alpha builds, while release builds outside alpha
            // keep transitions in memory only.
            createPersistTask().execute(transitions);
        }
    }

    @Override
    public String toString() {
        // An empty history gives a fixed message instead of an empty string.
        if (transitions.size() == 0) {
            return "No events have occurred yet.";
        }

        // Dates are formatted in the default locale and time zone, one line per transition, for
        // example "<date time>: WALKING +SD".
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        dateFormat.setTimeZone(TimeZone.getDefault());

        final StringBuilder stringBuilder = new StringBuilder();
        for (final StateTransition transition : transitions) {
            stringBuilder.append(dateFormat.format(new Date(transition.timestampMsec)));
            stringBuilder.append(": ");
            // toState can be null for records decoded from JSON that lack the field, in which case
            // it is printed as "null".
            if (transition.toState != null) {
                stringBuilder.append(transition.toState.toString());
            } else {
                stringBuilder.append("null");
            }

            if (transition.sensorDebugEvent != null) {
                stringBuilder.append(" +SD");
            }
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    public void sendDebugEvents() {
        for (final StateTransition transition : transitions) {
            if (transition.sensorDebugEvent != null) {
                transition.sensorDebugEvent.postToServer();
            }
        }
    }

    /**
     * A single recorded change: the epoch time in milliseconds, the state that was entered and
     * optional sensor debug data.
     */
    public static class StateTransition {
        @Expose
        public final long timestampMsec;

        @Expose
        public final MovementMonitor.Movement toState;
        /**
         * Null on release builds outside alpha.
         */
        public final SensorDebugEvent sensorDebugEvent;

        public StateTransition(final long timestampMsec, final MovementMonitor.Movement toState, SensorDebugEvent sensorDebugEvent) {
            this.timestampMsec = timestampMsec;
            this.toState = toState;
            this.sensorDebugEvent = sensorDebugEvent;
        }
    }
}
