package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PendingTasksTest {

    @Test
    public void cancelAllStopsARunningAnimationAndDropsItsEndTask() {
        View view = new View(RuntimeEnvironment.getApplication());
        AtomicInteger endTaskRuns = new AtomicInteger();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, 500f).setDuration(1000);
        animator.addListener(PendingTasks.onEnd(new Handler(Looper.getMainLooper()), endTaskRuns::incrementAndGet));
        animator.start();
        assertTrue(animator.isRunning());

        PendingTasks.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(animator.isRunning());
        assertEquals(0f, view.getTranslationX(), 0.01f);
        assertEquals(0, endTaskRuns.get());
    }
}
