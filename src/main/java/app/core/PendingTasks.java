package app.core;

import android.animation.Animator;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Animator listeners that post a task to a handler when the animation ends, and the set of
 * animations they are tracking.
 */
public final class PendingTasks {

    /**
     * Animators that have started and not yet ended, added and removed by their LooperTask.
     */
    static final Set<Animator> pendingTasks = Collections.newSetFromMap(new WeakHashMap<Animator, Boolean>());

    private PendingTasks() {
    }

    /**
     * Posts {@code task} to {@code handler} when the animation ends.
     */
    public static Animator.AnimatorListener onEnd(Handler handler, Runnable task) {
        return new LooperTask(handler, task);
    }

    public static Animator.AnimatorListener postOnLooper(Handler handler, Runnable task) {
        return new LooperTask(handler, task);
    }

    public static Animator.AnimatorListener postOnHandler(Handler handler, Runnable task) {
        return new LooperTask(handler, task);
    }

    /**
     * Cancels every tracked animation. Their end tasks are dropped, not posted.
     */
    public static void cancelAll() {
        List<Animator> running = new ArrayList<Animator>(pendingTasks);
        pendingTasks.clear();
        for (Animator animator : running) {
            List<Animator.AnimatorListener> listeners = animator.getListeners();
            if (listeners != null) {
                for (Animator.AnimatorListener listener : new ArrayList<Animator.AnimatorListener>(listeners)) {
                    if (listener instanceof LooperTask) {
                        animator.removeListener(listener);
                    }
                }
            }
            animator.cancel();
        }
    }
}
