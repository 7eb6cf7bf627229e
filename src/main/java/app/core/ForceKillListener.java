/*
 * Click handler that logs a message and posts a ShowDebugTask to run after 5000 ms. The Handler is
 * bound to the current thread's looper. It then finishes the DebugActivity.
 */
package app.core;

import android.os.Handler;
import android.view.View;

import com.prinera.cover.DebugActivity;

public class ForceKillListener implements View.OnClickListener {
    final DebugActivity activity;

    public ForceKillListener(DebugActivity activity) {
       this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.info(DebugActivity.getTag(), "Force killing in 5 seconds");
        Handler h = new Handler();
        h.postDelayed(new ShowDebugTask(this), 5000);
        activity.finish();
    }
}
