/*
 * Horizontal pager that moves its whole row of children by setting its own translationX instead of
 * scrolling content. The position is kept in offset, which is 0 at the first page and drops by
 * pageWidth for each later page; centerOffset is added on top for alignment. onLayout derives the
 * page width and the bounds, a drag moves offset away from restOffset, and on release the pager
 * either flings or animates to the nearest page. Page changes reach the PageListener through
 * dispatchSelection, which fires only when the nearest index changes.
 */
package app.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

public class CustomPagerLayout extends LinearLayout {

    private static final boolean DEBUG_LAYOUT = false;

    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_START = 1;

    private static final long SETTLE_DURATION_MS = 300;
    private static final long FLING_DURATION_MS = 300;
    private static final float FLING_DISTANCE_FACTOR = 0.25f;
    private static final String TAG = CustomPagerLayout.class.getName();
    /**
     * Guards setting the listener and the onPageSelected call.
     */
    private final Object lock = new Object();
    /**
     * Holds the running settle or fling animation, or null; interruptAnimation and postSettle test
     * it to see whether the pager is still moving on its own.
     */
    ObjectAnimator animator = null;
    /**
     * Current position without centerOffset, stored after banding or clamping.
     */
    float offset = 0;
    /**
     * Position a drag starts from; each move sets offset to restOffset plus the finger's travel.
     */
    float restOffset = 0;
    private VelocityTracker velocityTracker = null;
    private final Handler handler = new Handler();
    private Animator.AnimatorListener animatorListener = new PagerAnimatorListener(this);
    private float touchStartX = 0;
    /**
     * Starts at -1, so the first dispatchSelection made while a listener is set always notifies
     * it.
     */
    private int currentIndex = -1;
    private boolean isTouching = false;
    private boolean isHorizontalDrag = false;
    private PageListener listener = null;
    private int initialChildSelection = 0;
    private int alignment = 0;
    private boolean laidOut = false;
    private float dragDelta = 0;
    private float downX;
    private int minOffset;
    private int pageWidth;
    private int viewWidth;
    private int parentWidth;
    private int maxOffset;
    private int touchSlop;
    private int minFlingVelocity;
    private int centerOffset;

    public CustomPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            // Only attribute index 0, the alignment, is read, and the array is recycled even if
            // reading throws.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Resources2.Styleable.CustomPagerLayout, 0, 0);
            try {
                alignment = a.getInteger(0, ALIGN_CENTER);
            } finally {
                a.recycle();
            }

        }
        ViewConfiguration config = ViewConfiguration.get(context);
        // Doubling the slop and quadrupling the fling threshold leaves small movements to the
        // children and makes only firm swipes fling.
        touchSlop = config.getScaledTouchSlop() * 2;
        minFlingVelocity = (config.getScaledMinimumFlingVelocity() * 4);
    }

    public void setCustomPagerListener(PageListener listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public void setInitialChildSelection(int initialChildSelection) {
        this.initialChildSelection = initialChildSelection;
    }

    @Override
    protected void onAttachedToWindow() {
        velocityTracker = VelocityTracker.obtain();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.viewWidth = getWidth();
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            // The width of the first child, margins included, is used as the width of every page.
            this.pageWidth = child.getWidth() + lParams.leftMargin + lParams.rightMargin;
            if (this.listener != null) {
                this.listener.onPageWidthChanged(this.pageWidth);
            }
            this.maxOffset = 0;
            View parent = (View) getParent();
            if (parent != null) {
                this.parentWidth = parent.getWidth();
                switch (this.alignment) {
                    case ALIGN_START:
                        this.centerOffset = 0;
                        // Start alignment ends the last page at the parent's right edge, e.g. a
                        // 1080 parent with four 800-wide pages gives 1080 - 3200 = -2120.
                        this.minOffset = this.parentWidth - (getChildCount() * this.pageWidth);
                        break;
                    default:
                        Logger.debug(TAG, "calc centeringoffset from " + this.parentWidth + " and " + this.pageWidth);
                        // Centred, e.g. parent 1080 and page 800 give centerOffset 140, and four
                        // pages give minOffset -2400.
                        this.centerOffset = (this.parentWidth - this.pageWidth) / 2;
                        this.minOffset = -((getChildCount() - 1) * this.pageWidth);
                        break;
                }
            }
            // The initial selection is applied only on the first layout that has children; later
            // passes only recompute the widths and bounds.
            if (!this.laidOut) {
                Logger.debug(TAG, "Done layout - setting initial position for " + getId() + " with centeringOffset " + centerOffset);
                applyScrollOffset((float) offsetForIndex(initialChildSelection));
                restOffset = offset;
                this.laidOut = true;
            } else {
                Logger.debug(TAG, "Did another layout pass for " + getId() + " with centeringOffset " + centerOffset);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.isHorizontalDrag = false;
                this.downX = ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw X is in screen coordinates, so this view's own translation does not change
                // it; returning true takes the gesture away from the child.
                if (StrictMath.abs((int) (ev.getRawX() - this.downX)) > this.touchSlop) {
                    this.isHorizontalDrag = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // An intercepted gesture reaches this method as a MOVE with no DOWN, so touch
                // setup also runs here; isTouching makes repeat calls do nothing.
                startTouch(ev);
                // Adding offset cancels the shift that this view's own translation puts into local
                // X, so x is measured in a frame that stays fixed while the pager moves.
                ev.offsetLocation(this.offset, 0);
                float x = ev.getX();
                this.velocityTracker.addMovement(ev);
                // E.g. a touch started at 500 with the finger now at 380 gives dragDelta -120.
                this.dragDelta = x - this.touchStartX;
                applyScrollOffset(this.restOffset + this.dragDelta);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                ev.offsetLocation(this.offset, 0);
                this.velocityTracker.addMovement(ev);
                // A unit of 1000 gives pixels per second, the same unit as minFlingVelocity.
                this.velocityTracker.computeCurrentVelocity(1000);
                if (StrictMath.abs(this.velocityTracker.getXVelocity()) > ((float) this.minFlingVelocity)) {
                    fling(this.velocityTracker.getXVelocity());
                } else {
                    snapToPage();
                }
                this.isTouching = false;
                break;
        }
        // Every event is consumed so the rest of the gesture keeps arriving here.
        return true;
    }

    private void startTouch(MotionEvent ev) {
        if (!this.isTouching) {
            interruptAnimation();
            ev.offsetLocation(this.offset, 0);
            this.velocityTracker.clear();
            this.velocityTracker.addMovement(ev);
            this.touchStartX = ev.getX();
            // The event is shifted back because the MOVE branch applies the same shift again after
            // this call.
            ev.offsetLocation(-this.offset, 0);
            this.isTouching = true;
        }
    }

    private void interruptAnimation() {
        if (this.animator != null) {
            // The animated value is the full translationX, so centerOffset is taken off, and
            // restOffset follows so a new drag continues from the point where the page was caught.
            this.offset = ((Float) this.animator.getAnimatedValue()) - ((float) this.centerOffset);
            this.restOffset = this.offset;
            Logger.debug(TAG, "Interrupted current animation, reset rest position to " + this.offset);
            this.animator.cancel();
            this.animator.end();
            this.animator = null;
        }
    }

    public void resetScroll() {
        // Jumps to the first page at once, with no animation.
        ObjectAnimator.ofFloat(this, "translationX", centerOffset).setDuration(0).start();
        this.offset = 0;
        this.restOffset = this.offset;
        dispatchSelection(indexForOffset(this.offset));
    }

    private void applyScrollOffset(float pos) {
        float clamped = MathUtils.rubberBand(pos, (float) this.minOffset, (float) this.maxOffset);
        // A zero duration applies the translation at once; this animator is not stored, so
        // interruptAnimation ignores it.
        ObjectAnimator.ofFloat(this, "translationX", this.centerOffset + clamped).setDuration(0).start();
        this.offset = clamped;
        dispatchSelection(indexForOffset(this.offset));
    }

    private void dispatchSelection(int newIndex) {
        if (this.listener != null && newIndex != this.currentIndex) {
            this.currentIndex = newIndex;
            synchronized (this.lock) {
                this.listener.onPageSelected(this.currentIndex);
            }
        }
    }

    private void animateTo(float pos, long duration) {
        // Unlike a drag, the target is hard-clamped into the bounds.
        float dest = MathUtils.clampFloat(pos, (float) this.minOffset, (float) this.maxOffset);
        ObjectAnimator a = ObjectAnimator.ofFloat(this, "translationX", ((float) this.centerOffset) + dest).setDuration(duration);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.addListener(PendingTasks.postOnHandler(this.handler, new FloatSetter(this, dest)));
        a.addListener(this.animatorListener);
        a.start();
        this.animator = a;
    }

    /**
     * Called when a settle or fling animation has ended: once its end task has run, a pager left
     * between pages (after a fling) settles on the nearest one.
     */
    final void postSettle() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (isTouching || animator != null) return;
                int index = indexForOffset(offset);
                // A fling can stop between pages, e.g. at -1100 with 800-wide pages; that snaps to
                // index 1 at -800.
                if (offset != (float) offsetForIndex(index)) {
                    snapToPage();
                } else {
                    dispatchSelection(index);
                }
            }
        });
    }

    private void fling(float velocity) {
        // A release while the pager is banded past either end snaps back instead of flinging.
        if (!(this.offset < ((float) this.minOffset) || this.offset > ((float) this.maxOffset))) {
            // project the current offset along the fling velocity (px/s) over the fling duration
            int destination = (int) MathUtils.rubberBand(this.offset + FLING_DISTANCE_FACTOR * velocity * FLING_DURATION_MS / 1000.0f, (float) this.minOffset, (float) this.maxOffset);
            // E.g. offset -800 and velocity -4000 px/s give -800 + 0.25 × -4000 × 300 / 1000 =
            // -1100 before banding, and the int cast truncates toward zero.
            ObjectAnimator animation = ObjectAnimator.ofFloat(this, "translationX", ((float) this.centerOffset) + ((float) destination)).setDuration(FLING_DURATION_MS);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.addListener(PendingTasks.postOnHandler(this.handler, new FloatSetter(this, destination)));
            animation.addListener(this.animatorListener);
            animation.start();
            this.animator = animation;
            return;
        }
        snapToPage();
    }

    private void snapToPage() {
        int index = indexForOffset(this.offset);
        animateTo((float) offsetForIndex(index), SETTLE_DURATION_MS);
        dispatchSelection(index);
    }

    final int indexForOffset(float offset) {
        int index = 0;
        float deltaToIndex = Float.MAX_VALUE;
        // Ties go to the lower index, e.g. -400 between pages at 0 and -800 picks 0; with no
        // children the result is 0.
        for (int i = 0; i < getChildCount(); i++) {
            float currentDelta = StrictMath.abs(offset - ((float) offsetForIndex(i)));
            if (currentDelta < deltaToIndex) {
                deltaToIndex = currentDelta;
                index = i;
            }
        }
        return index;
    }

    private int offsetForIndex(int index) {
        // E.g. index 2 with 800-wide pages is at -1600.
        return (-this.pageWidth) * index;
    }

    public interface PageListener {
        void onPageSelected(int i);

        void onPageWidthChanged(int i);
    }
}
