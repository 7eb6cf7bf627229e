package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prinera.cover.l.event.serializable.UnusualEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's event bus, which services and receivers post to from their own threads. */
@RunWith(RobolectricTestRunner.class)
public class EventBusHelperTest {

    public static class Subscriber {
        final List<Thread> threads = new ArrayList<>();

        @Subscribe
        public void onUnusual(UnusualEvent event) {
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void anEventPostedOnAnotherThreadReachesItsSubscriberOnTheMainThread() throws Exception {
        Subscriber subscriber = new Subscriber();
        EventBusHelper.register(subscriber);
        try {
            Thread worker = new Thread(() -> EventBusHelper.postUnusual(new UnusualEvent("test", "off the main thread")));
            worker.start();
            worker.join();
            assertTrue(subscriber.threads.isEmpty());

            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, subscriber.threads.size());
            assertSame(Looper.getMainLooper().getThread(), subscriber.threads.get(0));
        } finally {
            EventBusHelper.unregister(subscriber);
        }
    }
}
