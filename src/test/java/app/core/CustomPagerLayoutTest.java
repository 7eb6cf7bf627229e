package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomPagerLayoutTest {

    private static final int PAGE = 200;

    private int selectedPage = -1;

    @Test
    public void flingSettlesOnThePageNearestWhereItStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        CustomPagerLayout pager = new CustomPagerLayout(activity, null);
        for (int i = 0; i < 5; i++) {
            pager.addView(new View(activity), new LinearLayout.LayoutParams(PAGE, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        pager.setCustomPagerListener(new CustomPagerLayout.PageListener() {
            @Override
            public void onPageSelected(int i) {
                selectedPage = i;
            }

            @Override
            public void onPageWidthChanged(int i) {
            }
        });
        parent.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        float centerOffset = (parent.getWidth() - PAGE) / 2f;
        assertEquals(centerOffset, pager.getTranslationX(), 0.01f);

        // A steady leftward drag of 100 px at 2000 px/s: the fling carries it 150 px further, to
        // -250, between pages 1 (-200) and 2 (-400).
        long down = SystemClock.uptimeMillis();
        touch(parent, down, 0, MotionEvent.ACTION_DOWN, 250);
        for (int i = 1; i <= 5; i++) {
            touch(parent, down, i * 10, MotionEvent.ACTION_MOVE, 250 - 20 * i);
        }
        touch(parent, down, 60, MotionEvent.ACTION_UP, 130);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, selectedPage);
        assertEquals(centerOffset - PAGE, pager.getTranslationX(), 0.01f);
    }

    private static void touch(ViewGroup parent, long down, long at, int action, float x) {
        MotionEvent event = MotionEvent.obtain(down, down + at, action, x, 100, 0);
        parent.dispatchTouchEvent(event);
        event.recycle();
    }
}
