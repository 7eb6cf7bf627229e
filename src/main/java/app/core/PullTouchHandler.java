/*
 * Turns the raw touch stream of a RotationOwner host into taps, clicks, horizontal pulls and
 * vertical page scrolls. On each down, a hit test picks the touched view by a fixed priority
 * order, and events go on to that view when it has a forwarding tag. Moves feed a VelocityTracker,
 * and detectPullOrScroll and classifyGesture sort the gesture into a TouchMode. setMode applies
 * the mode and starts the host action for it. On release, the handler either clicks or taps the
 * view, or chooses between unlock, page scroll and return to fullscreen, and clearTouch then
 * resets the state. release() obtains the tracker and loads the fling thresholds that onTouch
 * relies on, so it must run before events arrive, and dispose() recycles the tracker again.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.prinera.cover.R;

public class PullTouchHandler implements LongPressTouchListener
{
    private static final String TAG = PullTouchHandler.class.getName();
    private static final long TIMEOUT_MS            = 2000L;
    /**
     * A gesture counts as horizontal when |xVel| times this ratio exceeds |yVel|, i.e. within
     * about 30 degrees of the axis: xVel 1000, yVel 500 gives 577 > 500, so horizontal.
     */
    private static final float DIRECTION_RATIO = 0.577F; // about tan(30 degrees)
    RotationOwner host = null;
    /**
     * Raw screen position where the gesture began; clearTouch sets it to (-1,-1), which
     * resetDownPoint reads as "no valid down seen".
     */
    private final PointF downPoint = new PointF();
    private final int appSelectOutLength;
    /**
     * Minimum rightward travel before a pull is recognised; it is also subtracted from the slide
     * position so the slide starts near zero at that threshold.
     */
    private final int touchSlop;
    private final Point touchPoint = new Point();
    private View touchedView;
    /**
     * Host rotation offset captured at down; pull positions are applied relative to it.
     */
    private float startOffset;
    private TouchMode touchMode = TouchMode.UNKNOWN;
    /**
     * Last mode other than UNKNOWN; clearTouch does not reset it (only release does), so it biases
     * the next gesture's classification towards scrolling.
     */
    private TouchMode lastTouchMode = TouchMode.UNKNOWN;

    private int minFlingVelocity, maxFlingVelocity, minFlingDistance, minScrollDistance;
    private VelocityTracker velocityTracker;
    /**
     * Set by selectTouchedView for env button hits; a down elsewhere closes an open environment
     * panel.
     */
    private boolean touchedEnvButton = false;
    /**
     * Horizontal travel in pixels a pull needs before other icons start to fade.
     */
    private float minPullForAlphaChange = 0;

    /**
     * Receives every event, together with the touched view, before onTouch's own handling.
     */
    private LongTapHandler gestureHandler = new DelayedCallbacks(this);
    private View.OnTouchListener touchListener = new PressTouchListener(this);

    /**
     * Only resource values are read here; the fling thresholds and the VelocityTracker come from
     * release().
     */
    public PullTouchHandler(RotationOwner host) {
        Resources res = host.getResources();
        this.host = host;

        minPullForAlphaChange =  res.getDimensionPixelOffset(R.dimen.minimum_pull_for_alpha_change);
        appSelectOutLength = res.getInteger(R.integer.app_select_out_length);
        touchSlop = res.getDimensionPixelSize(R.dimen.responsive_touch_slop);
    }

    @Override
    public void cancelPending() {
        // A null new view makes cancelPreviousTouch send a cancel to the current touched view if
        // it has a forwarding tag; clearTouch then drops the gesture.
        cancelPreviousTouch(null, CancelEventFactory.obtainCancelEvent());
        clearTouch();
    }

    @Override
    public void release() {
        touchedView = null;
        touchMode = TouchMode.UNKNOWN;
        lastTouchMode = TouchMode.UNKNOWN;

        // The tracker is obtained lazily, so repeated release calls reuse one instance and only
        // clear it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.clear();

        ViewConfiguration configuration = ViewConfiguration.get(host.getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingDistance = host.getResources().getDimensionPixelOffset(R.dimen.minimum_fling_distance);
        minScrollDistance = host.getResources().getDimensionPixelOffset(R.dimen.minimum_scroll_distance);
    }


    @Override
    public void dispose() {
        // After this the tracker is null, so release must run again before onTouch handles a down.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        gestureHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reset() {
        clearTouch();
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While the boost is showing, every event is swallowed without touching gesture state.
        if (host.isBoostShowing()) {
            return true;
        }

        int action = event.getActionMasked();

        // The hit test runs again on every secondary pointer down, so the touched view follows the
        // newest finger.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            selectTouchedView(event);
        }
        gestureHandler.trackTouch(touchedView, event);

        boolean result;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // We stop any Bounce that may be running
                host.stopBounce();
                // Raw coordinates keep the travel independent of any view offset or rotation.
                downPoint.set(event.getRawX(), event.getRawY());
                startOffset = host.getRotationOffset();
                // Clearing first makes the velocity reflect only the gesture starting now.
                velocityTracker.clear();
                velocityTracker.addMovement(event);
                notifyTouchInteraction();

                if (host.isEnvironmentPanelOpen() && !touchedEnvButton) {
                    host.closeEnvironmentPanel();
                }

                forwardToTouched(event);
                result = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                float xTravel = event.getRawX() - downPoint.x;
                float yTravel = event.getRawY() - downPoint.y;

                // Check if we were on a touchable view with a click() registered
                if (touchedView != null) {
                    View oldView = touchedView;
                    // Hit-tests again at the release point to check whether the finger is still
                    // over the same view.
                    selectTouchedView(event);

                    if (oldView != touchedView) {
                        // We have moved or actually changed the view. Clean up as best as we can
                        forwardEvent(oldView, event);
                        forwardEvent(touchedView, event);
                    } else {
                        forwardToTouched(event);
                        // A click on a rotated screen also returns to fullscreen; that x velocity
                        // is the one last computed during moves, as this event's velocity is
                        // computed only further below.
                        if (host.hasTag(oldView, "clickable")) {
                            Haptics.performHaptic(Haptics.HapticType.TOUCH);
                            oldView.performClick();
                            if (host.getRotationOffset() != 0) {
                                host.returnToFullscreen(velocityTracker.getXVelocity());
                            }

                            clearTouch();
                            return true;

                        } else if (host.hasTag(oldView, "touchable") && isTap(xTravel, yTravel, event.getEventTime() - event.getDownTime())) {
                            if (touchMode != TouchMode.PULL) {
                                performHostAction(getTouchedTarget());
                            }

                            host.animateBounce(oldView);
                            ScreenOffTimer.getInstance().reset();
                            clearTouch();
                            return true;
                        }
                    }
                }
                // Compute velocity before returning to full screen
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                // Only the Peeking and Fullscreen states make a decision; in them a finished pull
                // wins over a scroll, and a scroll over a return to fullscreen.
                switch (RotationOwner.getWindowState()) {
                    case Peeking:
                    case Fullscreen: {
                        if (shouldFinishPull(velocityTracker, host.getRotationOffset(), xTravel)) {
                            // The pull was far or fast enough
                            host.triggerUnlock(velocityTracker.getXVelocity());
                        } else if (isScrolling(velocityTracker, yTravel)) {
                            // Negative y velocity means the finger moved upwards, which scrolls
                            // with true.
                            if (velocityTracker.getYVelocity() < 0) {
                                host.scrollPage(true);
                            } else {
                                host.scrollPage(false);
                            }
                        } else if (touchMode != TouchMode.UNKNOWN) {
                            // A classified gesture that did not complete unlocks to the last
                            // launched package when there is one, then springs back with the fling
                            // velocity; an unclassified one springs back with zero velocity.
                            if (!StringUtils.isEmpty(host.getLastLaunchedPackage())) {
                                host.unlockToPackage(host.getLastLaunchedPackage());
                            }
                            host.returnToFullscreen(velocityTracker.getXVelocity());
                        } else {
                            host.returnToFullscreen(0.f);
                        }
                    } break;
                    default:
                        break;
                }
                clearTouch();
                result = true;
            } break;
            case MotionEvent.ACTION_MOVE: {
                // Restores a starting point when the move comes without a valid down.
                resetDownPoint(event);

                // Clickable views receive moves directly and never take part in pull or scroll
                // tracking.
                if (host.hasTag(touchedView, "clickable")) {
                    forwardToTouched(event);

                } else {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                    switch (touchMode) {
                        case PULL: {
                            float xTravel = event.getRawX() - downPoint.x;

                            // In PULL mode detectPullOrScroll always returns false, so every move
                            // updates the slide.
                            if (!detectPullOrScroll(velocityTracker, xTravel)) {
                                // On previous call, this has switched to PULL
                                host.setSlidePosition(startOffset + xTravel - touchSlop);

                                if (!host.hasPendingRefresh()) {
                                    // Width 1000 and minPull 100 give a range of 600; a travel of
                                    // 400 gives (400-100)/600 = 0.5 and alpha 0.5, a travel up to
                                    // 100 keeps alpha at 1, and a travel of 700 or more reaches 0.
                                    float topAlphaChange = 0.7f * host.getScreenWidth() - minPullForAlphaChange;
                                    float newAlpha = 1.f - MathUtils.clampFloat((xTravel - minPullForAlphaChange) / topAlphaChange, 0.f, 1.f);

                                    // Alpha is applied only below 1, so small pulls leave the
                                    // icons untouched.
                                    if (newAlpha < 1.f) {
                                        // The touched view is passed only when it is touchable,
                                        // otherwise null.
                                        if (host.hasTag(touchedView, "touchable")) {
                                            host.setOtherIconsAlpha(touchedView, newAlpha, false);
                                        } else {
                                            host.setOtherIconsAlpha(null, newAlpha, false);
                                        }
                                    }
                                }
                            }
                            result = true;
                        }
                        break;

                        case SCROLL: {
                            float xTravel = event.getRawX() - downPoint.x;
                            // Checked again on each move so that a fast rightward fling turns the
                            // scroll into a pull; the slide starts moving on the next move.
                            detectPullOrScroll(velocityTracker, xTravel);
                            result = true;
                        }
                        break;

                        default: {
                            float xTravel = event.getRawX() - downPoint.x;
                            // Classifies the gesture; entering PULL here peeks through setMode,
                            // and sliding begins with the next move.
                            detectPullOrScroll(velocityTracker, xTravel);
                            result = true;
                        }
                    }
                }
                result = true;
            }
            break;
            default:
                // If we have touched a subview, forward to all subsequent touch events.
                forwardToTouched(event);
                result = true;
        }

        return result;
    }

    private void resetDownPoint(MotionEvent event) {
        // We haven't seen a valid ACTION_DOWN
        if (downPoint.x < 0 || downPoint.y < 0) {
            selectTouchedView(event);
            startOffset = 0;
            velocityTracker.clear();
            downPoint.set(event.getRawX(), event.getRawY());
        }
    }

    private void forwardToTouched(MotionEvent event) {
        forwardEvent(touchedView, event);
    }

    private void forwardEvent(View view, MotionEvent event) {
        // Only views tagged touchable, homebutton or clickable receive forwarded events.
        if (host.hasTag(view, "touchable") || host.hasTag(view, "homebutton") || host.hasTag(view, "clickable")) {
            Logger.debug(TAG, "Dispatching touch event " + event.getActionMasked());
            view.dispatchTouchEvent(event);
        }
    }

    private void clearTouch() {
        touchedView = null;
        downPoint.set(-1, -1);

        // Going to UNKNOWN is a no-op transition for every mode, so this just resets touchMode and
        // keeps lastTouchMode.
        setMode(TouchMode.UNKNOWN);
    }
    boolean isTap(float xTravel, float yTravel, float deltaTime) {
        // With minScrollDistance 20, a 5 by 3 pixel travel inside the tap timeout counts as a tap.
        return deltaTime < ViewConfiguration.getTapTimeout()
                && StrictMath.abs(xTravel) < minScrollDistance
                && StrictMath.abs(yTravel) < minScrollDistance;
    }

    private boolean isScrolling(VelocityTracker tracker, float xTravel) {
        // Needs SCROLL mode, no positive pull offset, |yVel| of at least minFlingVelocity and
        // |travel| of at least minScrollDistance; onTouch passes its vertical travel as the last
        // argument.
        return touchMode == TouchMode.SCROLL  &&  !(host.getRotationOffset() > 0) /* user has not started pulling yet */
                && !(StrictMath.abs(tracker.getYVelocity()) < minFlingVelocity)
                && !(StrictMath.abs(xTravel) < minScrollDistance);
    }

    private boolean shouldFinishPull(VelocityTracker tracker, float currentOffset, float xTravel) {
        if (touchMode != TouchMode.PULL) return false;
        // A leftward fling faster than the threshold never finishes the pull, however far it went.
        if (tracker.getXVelocity() < -minFlingVelocity) return false;

        // Otherwise the pull finishes on a fast rightward fling past minFlingDistance, or when the
        // offset is past half the screen: on a 1080-wide screen an offset of 541 finishes at any
        // speed.
        return (tracker.getXVelocity() > minFlingVelocity && xTravel > minFlingDistance)
                || currentOffset > (host.getScreenWidth() / 2.0f);
    }


    private void notifyTouchInteraction() {
        // Gives haptic feedback on down only for pull_target, homebutton and touchable views.
        if (host.hasTag(touchedView, "pull_target") ||
                host.hasTag(touchedView, "homebutton") || host.hasTag(touchedView, "touchable")) {
            Haptics.performHaptic(Haptics.HapticType.TOUCH);
        }
    }

    /**
     * Detects whether the given velocity/travel should be interpreted
     * as pull or scroll gesture.
     * @param velocityTracker velocity tracker
     * @param xTravel x travel for the view
     * @return true iff the touch mode has been switched
     */
    private boolean detectPullOrScroll(VelocityTracker velocityTracker, float xTravel) {

        // Only UNKNOWN is classified here; SCROLL can only become PULL, and only on a rightward x
        // velocity, since that test is signed; PULL never changes here.
        if (touchMode == TouchMode.UNKNOWN) {
            TouchMode trace = classifyGesture(velocityTracker.getXVelocity(), velocityTracker.getYVelocity(), xTravel);
            if (trace != TouchMode.UNKNOWN) {
                setMode(trace);
                return true;
            }

        } else if (touchMode == TouchMode.SCROLL
                && velocityTracker.getXVelocity() > minFlingVelocity
                && velocityTracker.getXVelocity() * DIRECTION_RATIO > StrictMath.abs(velocityTracker.getYVelocity())) {
            // A fast, mostly horizontal fling turns a scroll into a pull

            setMode(TouchMode.PULL);
            return true;
        }

        return false;
    }

    private TouchMode classifyGesture(float xVel, float yVel, float xTravel) {
        // A gesture that was a scroll before prefers to stay a scroll

        if (lastTouchMode == TouchMode.SCROLL
                && StrictMath.abs(yVel) > minFlingVelocity
                && StrictMath.abs(yVel) > StrictMath.abs(xVel) * DIRECTION_RATIO) {
            return TouchMode.SCROLL;


        } else if (StrictMath.abs(xVel) > minFlingVelocity  &&  StrictMath.abs(xVel) * DIRECTION_RATIO > StrictMath.abs(yVel)
                && xTravel > touchSlop) {
            return TouchMode.PULL;


        } else if (StrictMath.abs(yVel) > minFlingVelocity  &&  StrictMath.abs(yVel) * DIRECTION_RATIO > StrictMath.abs(xVel)) {
            return TouchMode.SCROLL;
        }

        return TouchMode.UNKNOWN;
    }

    private void setMode(TouchMode newTouchMode) {
        // Entering PULL from UNKNOWN or SCROLL peeks the touched target, and PULL to SCROLL
        // springs back at 1000; the same mode twice (PULL or SCROLL) falls to the error branch and
        // leaves touchMode unchanged.
        if (touchMode == TouchMode.UNKNOWN  &&  newTouchMode == TouchMode.PULL) {
            // switch mode from idle to PULL

            performHostAction(getTouchedTarget());

        } else if ((touchMode == TouchMode.UNKNOWN  &&  newTouchMode == TouchMode.SCROLL)
                || (touchMode == TouchMode.PULL  &&  newTouchMode == TouchMode.UNKNOWN)
                || (touchMode == TouchMode.SCROLL  &&  newTouchMode == TouchMode.UNKNOWN)
                || (touchMode == TouchMode.UNKNOWN  &&  newTouchMode == TouchMode.UNKNOWN)) {
            // no operation

        } else if (touchMode == TouchMode.SCROLL  &&  newTouchMode == TouchMode.PULL) {
            // switch mode from SCROLL to PULL

            performHostAction(getTouchedTarget());

        } else if (touchMode == TouchMode.PULL  &&  newTouchMode == TouchMode.SCROLL) {
            // switch mode from PULL to SCROLL

            host.returnToFullscreen(1000.f);

        } else {
            Logger.error(TAG, "*** Unknown touch mode transition: " + touchMode + " to " + newTouchMode);
            return;
        }
        touchMode = newTouchMode;

        // lastTouchMode only ever records PULL or SCROLL.
        if (touchMode != TouchMode.UNKNOWN) {
            lastTouchMode = touchMode;
        }
    }

    private String getTouchedTarget() {
        // A touchable view has its tag cast to String and used as the target; a home button gives
        // the literal "homebutton", and anything else gives null, which peekPackage then receives.
        if (host.hasTag(touchedView, "touchable")) {
            return (String) touchedView.getTag();

        } else if (host.hasTag(touchedView, "homebutton")) {
            return "homebutton";
        }
        return null;
    }

    void selectTouchedView(MotionEvent event) {
        // Hit tests run in priority order, so the first match wins when areas overlap, and each
        // hit first cancels any touch in progress on a different view.
        touchPoint.set((int) event.getRawX(), (int) event.getRawY());
        touchedEnvButton = false;

        View envReset;

        // These scenarios are checked in order of priority

        if ((envReset = host.findWallpapersTipAt(touchPoint)) != null) {
            Logger.debug(TAG, "Touched set wallpapers popup button");
            touchedEnvButton = false;
            cancelPreviousTouch(envReset, event);
            touchedView = envReset;

        } else if ((envReset = host.findAppIconAt(touchPoint)) != null) {
            cancelPreviousTouch(envReset, event);
            touchedView = envReset;

        } else if ((envReset = host.findEnvButtonAt(touchPoint)) != null) {
            Logger.debug(TAG, "Touched env panel button");
            cancelPreviousTouch(envReset, event);
            touchedView = envReset;
            touchedEnvButton = true;

        } else if ((envReset = host.findEnvPanelButtonAt(touchPoint)) != null) {
            Logger.debug(TAG, "Touched env button");
            touchedEnvButton = true;
            cancelPreviousTouch(envReset, event);
            touchedView = envReset;

        } else if ((envReset = host.findToastCloseButtonAt(touchPoint)) != null) {
            Logger.debug(TAG, "Touched toast close button");
            touchedEnvButton = false;
            cancelPreviousTouch(envReset, event);
            touchedView = envReset;

        } else if ((envReset = host.findBannerAt(touchPoint)) != null) {
            Logger.debug(TAG, "Touched toast layout");
            touchedEnvButton = false;
            cancelPreviousTouch(envReset, event);
            touchedView = envReset;

        } else if ((envReset = host.findCameraAt(touchPoint)) != null) {
            cancelPreviousTouch(envReset, event);
            touchedView = envReset;

        } else if ((envReset = host.findMusicControlAt(touchPoint)) != null) {
            cancelPreviousTouch(envReset, event);
            touchedView = envReset;

        } else if ((envReset = host.findHomeButtonAt(touchPoint)) != null) {
            cancelPreviousTouch(envReset, event);
            touchedView = envReset;

        } else if ((envReset = host.findResetDrivingButtonAt(touchPoint)) != null) {
            Logger.debug(TAG, "Touched reset driving TP button");
            cancelPreviousTouch(envReset, event);
            touchedView = envReset;

        } else if ((envReset = host.findReportDrivingButtonAt(touchPoint)) != null) {
            Logger.debug(TAG, "Touched reset driving FP button");
            cancelPreviousTouch(envReset, event);
            touchedView = envReset;

        } else {
            // No view was selected. Make sure no previous touch lingers
            cancelPreviousTouch(null, event);
            touchedView = null;
        }
    }

    private void cancelPreviousTouch(View newTouchedView, MotionEvent event) {
        // A cancel is sent only when the touch moves to a different forwarding-tagged view and the
        // event is not a release.
        if (touchedView != newTouchedView
                && touchedView != null
                && (host.hasTag(touchedView, "touchable") || host.hasTag(touchedView, "homebutton") || host.hasTag(touchedView, "clickable"))
                && event.getActionMasked() != MotionEvent.ACTION_UP
                && event.getActionMasked() != MotionEvent.ACTION_POINTER_UP) {
            // We have to cancel the previous touch in progress within the Touchable
            event.setAction(MotionEvent.ACTION_CANCEL);
            touchedView.dispatchTouchEvent(event);
        }
    }

    private void performHostAction(String targetTag) {
        // The target is a touchable view's tag, "homebutton" or null, as chosen by
        // getTouchedTarget.
        host.peekPackage(targetTag);
    }

    /**
     * UNKNOWN means the gesture is not yet classified, and is the idle state between gestures.
     */
    public enum TouchMode {
        UNKNOWN, PULL, SCROLL
    };
}
