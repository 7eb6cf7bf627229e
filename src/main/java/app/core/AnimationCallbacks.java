package app.core;

import android.os.Handler;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * View-animation listeners that post tasks to a handler when the animation starts and ends.
 */
public final class AnimationCallbacks implements Animation.AnimationListener {

    /**
     * Every listener made here, so that clearAll can take back what they have posted.
     */
    private static final Set<AnimationCallbacks> created =
            Collections.newSetFromMap(new WeakHashMap<AnimationCallbacks, Boolean>());

    private final Handler handler;
    private final Runnable startTask;
    private final Runnable endTask;

    private AnimationCallbacks(Handler handler, Runnable startTask, Runnable endTask) {
        this.handler = handler;
        this.startTask = startTask;
        this.endTask = endTask;
    }

    /**
     * Posts {@code endTask} to {@code handler} when the animation ends.
     */
    public static Animation.AnimationListener forHandler(Handler handler, Runnable endTask) {
        return forHandler(handler, null, endTask);
    }

    /**
     * Posts {@code startTask} when the animation starts and {@code endTask} when it ends; either
     * may be null.
     */
    public static Animation.AnimationListener forHandler(Handler handler, Runnable startTask, Runnable endTask) {
        AnimationCallbacks callbacks = new AnimationCallbacks(handler, startTask, endTask);
        synchronized (created) {
            created.add(callbacks);
        }
        return callbacks;
    }

    public static Animation.AnimationListener wrap(Handler handler, Runnable endTask) {
        return forHandler(handler, null, endTask);
    }

    /**
     * Removes the tasks of every listener from their handlers' queues.
     */
    public static void clearAll() {
        List<AnimationCallbacks> all;
        synchronized (created) {
            all = new ArrayList<AnimationCallbacks>(created);
        }
        for (AnimationCallbacks callbacks : all) {
            if (callbacks.startTask != null) {
                callbacks.handler.removeCallbacks(callbacks.startTask);
            }
            if (callbacks.endTask != null) {
                callbacks.handler.removeCallbacks(callbacks.endTask);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (startTask != null) {
            handler.post(startTask);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (endTask != null) {
            handler.post(endTask);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
