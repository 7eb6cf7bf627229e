package app.core;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.monitor.movement.MovementStateTracker;

import java.util.ArrayList;
import com.google.common.collect.EvictingQueue;
import com.google.common.collect.Lists;
import com.google.gson.GsonBuilder;

/**
 * Turns movement state transitions into JSON on a background thread, then stores them in the
 * default shared preferences on the main thread.
 */
public class TransitionSaveTask extends AsyncTask<EvictingQueue<MovementStateTracker.StateTransition>, Void, String> {
   final MovementStateTracker tracker;

   public TransitionSaveTask(MovementStateTracker tracker2) {
      tracker = tracker2;
   }


   @Override
   protected String doInBackground(EvictingQueue<MovementStateTracker.StateTransition>... params) {
      return serializeTransitions(params);
   }

   @Override
   protected void onPostExecute(String result) {
      saveTransitions(result);
   }


   protected String serializeTransitions(
         EvictingQueue<MovementStateTracker.StateTransition>... transitionSets) {
      // Only the first buffer is used. A null buffer yields null, and saveTransitions then writes
      // nothing.
      if (transitionSets[0] == null)
         return null;
      ArrayList<MovementStateTracker.StateTransition> list = Lists.newArrayList(
               transitionSets[0]);

      // The type token carries the list's element type, which erasure removes at runtime.
      String json = new GsonBuilder().create().toJson(
            list, new StateTransitionListToken(this).getType());
      return json;
   }

   protected void saveTransitions(String json) {
      if (json != null) {
         Logger.debug(MovementStateTracker.TAG,
               "Writing " + json.length() + " bytes");
         SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
               LSApplication.context);
         // commit writes synchronously on the main thread and replaces any earlier value under
         // this key.
         sp.edit().putString("pref_movement_state_transitions", json)
               .commit();
      }
   }
}
