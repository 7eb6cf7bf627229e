package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The displacement animation that the lock screen's boost runs: a column of items where one item
 * moves and the items it passes shift by one slot.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemDisplacementAnimatorTest {

    private static final int SLOT = 100;

    /** A column of views, one slot high each. */
    static class Column extends ItemDisplacementAnimator<View> {
        final List<View> items;
        final List<String> displaced = new ArrayList<>();

        Column(List<View> items) {
            super(items.size());
            this.items = items;
        }

        @Override
        protected int getViewHeight(View view) {
            return SLOT;
        }

        @Override
        protected View getNextItem(View view) {
            int i = items.indexOf(view) + 1;
            return i < items.size() ? items.get(i) : null;
        }

        @Override
        protected View getPreviousItem(View view) {
            int i = items.indexOf(view) - 1;
            return i >= 0 ? items.get(i) : null;
        }

        @Override
        protected int getItemCount() {
            return items.size();
        }

        @Override
        protected View getEdgeItem(View edgeItem, boolean above) {
            return edgeItem;
        }

        @Override
        protected Collection<View> getAttachedViews(View view) {
            return null;
        }

        @Override
        protected void displace(View view, int displacement, boolean withinRange) {
            displaced.add(items.indexOf(view) + ":" + displacement + ":" + withinRange);
        }
    }

    @Test
    public void movingAnItemToTheEndShiftsEachItemAfterItUpOneSlot() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            views.add(new View(RuntimeEnvironment.getApplication()));
        }
        Column column = new Column(views);

        Animator animation = column.createAnimations(views.get(1), 3, null);
        animation.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(Arrays.asList("1:3:true", "2:-1:true", "3:-1:true", "4:-1:true"), column.displaced);
        assertEquals(0f, views.get(0).getTranslationY(), 0.01f);
        assertEquals(3 * SLOT, views.get(1).getTranslationY(), 0.01f);
        for (int i = 2; i < 5; i++) {
            assertEquals("item " + i, -SLOT, views.get(i).getTranslationY(), 0.01f);
        }
        // The sideways shift of the moving item is undone at the end.
        assertEquals(0f, views.get(1).getTranslationX(), 0.01f);
    }
}
