package app.core;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.prinera.cover.R;

/**
 * Turns raw touches on the lock overlay into pulls, scrolls, taps and dismissals. A gesture runs
 * from ACTION_DOWN to UP or CANCEL. currentView is that gesture's target, and dismissedView is the
 * target of the last dismiss.
 */
public class TouchController implements LongPressTouchListener
{
    public enum GestureState {
        UNKNOWN,
        PULL_VIEW,
        SCROLL
    }

    private static final long HOLD_TIMEOUT_MS = 2000;

    /**
     * About tan 30°, used as a cone test on velocities. With an x velocity of 1000, a y velocity
     * below 577 keeps the motion within 30° of horizontal.
     */
    private static final float DIAGONAL_RATIO = 0.577f;

    private static final String TAG = TouchController.class.getName();

    /**
     * Holds (-1, -1) when no down point is anchored; prepareTouch re-anchors it on the next MOVE.
     */
    private final PointF downPoint = new PointF();

    private final Point touchPoint = new Point();

    RotationOwner host;

    private View currentView;

    private View dismissedView;

    private int minFlingVelocity;

    private int maxFlingVelocity;

    private int minFlingDistance;

    private int minScrollDistance;

    private GestureState gestureState = GestureState.UNKNOWN;

    private GestureState lastGestureState = GestureState.UNKNOWN;

    private float pullStartX;

    private boolean envTouched = false;

    private long selectOutLength;

    private VelocityTracker velocityTracker;

    private LongTapHandler handler = new DelayHandler(this);

    private View.OnTouchListener touchListener = new PressListener(this);

    private float pinLaunchDistance;

    private final int minAlphaPull;

    /**
     * Distances are pixel offsets from resources; the fling velocity limits come from
     * ViewConfiguration, scaled for the display.
     */
    public TouchController(RotationOwner host) {
        this.host = host;
        Resources res = host.getResources();

        pinLaunchDistance = res.getDimensionPixelOffset(R.dimen.pin_mode_launch_distance);
        minAlphaPull = res.getDimensionPixelOffset(R.dimen.minimum_pull_for_alpha_change);
        selectOutLength = res.getInteger(R.integer.app_select_out_length);

        ViewConfiguration vc = ViewConfiguration.get(host.getContext());
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        minFlingDistance = host.getResources().getDimensionPixelOffset(R.dimen.minimum_fling_distance);
        minScrollDistance = host.getResources().getDimensionPixelOffset(R.dimen.minimum_scroll_distance);
    }

    @Override
    public void cancelPending() {
        // The target gets a cancel before reset() drops it, so it sees its gesture end.
        if (currentView != null) {
            currentView.dispatchTouchEvent(CancelEventFactory.obtainCancelEvent());
        }
        reset();
    }

    /**
     * Starts a fresh session and also clears lastGestureState, which reset() keeps. onTouch uses
     * velocityTracker without a null check, so this must run before touches arrive and again after
     * dispose().
     */
    @Override
    public void release() {
        currentView = null;
        dismissedView = null;
        gestureState = GestureState.UNKNOWN;
        lastGestureState = GestureState.UNKNOWN;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.clear();
        }
    }

    /**
     * After this, release() must obtain a new tracker before any more touches are handled.
     */
    @Override
    public void dispose() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!DeviceUtils.isReleaseBuild())
            Logger.verbose(TAG, "Touch event: " + event);

        boolean processed = true;

        // Non-down events on a dismissed target that is still translated out are consumed with no
        // effect.
        if (isStaleTouch(event)) {
            Logger.debug(TAG, "Ignored attempt to move returning touch target from an earlier uncover.");
            processed = true;
        } else if (host.isBoostShowing()) {
            processed = true;
        } else {
            int action = event.getActionMasked();
            // if we get a touch, cancel out of any dismiss animation in progress
            if (action != MotionEvent.ACTION_DOWN) {
                // Only a DOWN keeps dismissedView, so the check in the DOWN branch sees only a
                // dismiss from the previous gesture.
                dismissedView = null;
            }

            // acquire the touch target on down
            if (action == MotionEvent.ACTION_DOWN) {
                // find out what we've touched
                findTouchTarget(event);
            }
            // hand every touch event to the handler
            handler.trackTouch(currentView, event);

            // OK, switch on event type
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    dispatchToCurrent(event);
                    // downPoint anchors dx and dy for this gesture. pullStartX keeps the target's
                    // current translation so a pull continues from where the view already sits.
                    downPoint.set(event.getRawX(), event.getRawY());
                    pullStartX = host.getTranslation(currentView);
                    velocityTracker.clear();
                    velocityTracker.addMovement(event);
                    // start a pull if touching a touchable view or the home button
                    startHover();
                    // envTouched was just set by findTouchTarget, so the panel closes on any DOWN
                    // outside the env controls.
                    if (host.isEnvironmentPanelOpen() && !envTouched) {
                        host.closeEnvironmentPanel();
                    }
                    // if we touched and there was a dismiss animation in progress,
                    // trigger an event to reset the dismiss animator, and reset our start point.
                    if (dismissedView != null) {
                        // Invalidating the anchor makes prepareTouch re-anchor on the first MOVE,
                        // so motion is measured from there rather than from this DOWN.
                        host.animateTouchReset(dismissedView);
                        downPoint.set(-1, -1);
                        pullStartX = 0;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // if the view we pressed was removed, re-acquire on the first MOVE
                    prepareTouch(event);

                    velocityTracker.addMovement(event);
                    // Velocities are in pixels per second and capped at maxFlingVelocity in either
                    // direction.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float dx = event.getRawX() - downPoint.x;

                    switch (gestureState) {
                        // In PULL_VIEW, resolveGesture changes nothing and returns false, so the
                        // alpha update runs on every MOVE.
                        case PULL_VIEW: {
                            // change the alpha of the other icons as the view is pulled.
                            if (!resolveGesture(velocityTracker)) {
                                // update the alpha if the target is pullable.
                                if (host.hasTag(currentView, "touchable") ||
                                    host.hasTag(currentView, "homebutton") ||
                                    host.hasTag(currentView, "pull_target")) {
                                    host.translateTarget(currentView, pullStartX + dx);
                                    // fade over 70% of the screen width, past the minimum pull.
                                    final float distance = (host.getScreenWidth() * 0.7f - minAlphaPull);
                                    // With a 1080 px screen and minAlphaPull of 100, the span is
                                    // 656. A dx of 428 gives eased 0.5 and alpha 0.5, a dx up to
                                    // 100 keeps alpha 1, and a dx from 756 gives 0.
                                    float eased = MathUtils.clampFloat((dx - minAlphaPull) / distance, 0.0f, 1.0f);
                                    final float alpha = 1.0f - eased;
                                    if (currentView != null && host.hasTag(currentView, "touchable")) {
                                        host.setOtherIconsAlpha(currentView, alpha, false);
                                    } else {
                                        host.setOtherIconsAlpha(null, alpha, false);
                                    }
                                }
                            }
                        }
                            break;
                        // A scroll can only turn into PULL_VIEW, on a strong rightward fling.
                        // Nothing turns a pull back into a scroll within the gesture.
                        case SCROLL: {
                            // detect reversals in scroll gestures
                            resolveGesture(velocityTracker);
                            break;
                        }
                        default: {
                            resolveGesture(velocityTracker);
                            break;
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (currentView != null) {
                        View target = currentView;
                        // Re-hit-tests at the release point. When no control is hit, the fallback
                        // keeps the existing view, so a release off every control still counts as
                        // the same target.
                        findTouchTarget(event);
                        // if we haven't changed our view... continue processing this as a pull gesture
                        if (currentView == target) {
                            dispatchToCurrent(event);

                            // map gestures to actions
                            float x = event.getRawX() - downPoint.x;
                            float y = event.getRawY() - downPoint.y;
                            // calculate how long the touch lasted
                            long deltaTime = event.getEventTime() - event.getDownTime();

                            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                            // clickable is checked before any movement test, so a clickable target
                            // is clicked however far the finger travelled.
                            if (host.hasTag(target, "clickable")) {
                                target.performClick();
                                Haptics.performHaptic(Haptics.HapticType.TOUCH);
                            } else if (host.hasTag(target, "touchable")
                                || host.hasTag(target, "pull_target")
                                || host.hasTag(target, "homebutton")) {
                                // process pull vs tap gesture
                                if (isVerticalScroll(velocityTracker, y)) {
                                    // Screen y grows downward, so a negative y velocity is an
                                    // upward fling and calls scrollPage(true).
                                    if (velocityTracker.getYVelocity() < 0) {
                                        host.scrollPage(true);
                                    } else {
                                        host.scrollPage(false);
                                    }
                                } else if (isPullDismiss(velocityTracker, x)) { // swipe
                                    // we have a swipe / fling
                                    if (host.hasTag(target, "touchable") ||
                                        host.hasTag(target, "homebutton")) {
                                        // Both dismiss paths record dismissedView, which the next
                                        // DOWN resets and isStaleTouch checks.
                                        dismissTarget();
                                    } else {
                                        dismissWithOverlay();
                                    }
                                } else if (isTap(x, y, deltaTime)) {// tap
                                    Logger.debug(TAG, "Tap processing");
                                    // Reached only when neither scroll nor dismiss applied. Those
                                    // need SCROLL and PULL_VIEW respectively, so at most one of
                                    // them can ever match.
                                    host.animateSnapBack(currentView);
                                    host.fadeOtherIcons(currentView, 1.0f, selectOutLength);
                                } else {
                                    // return the icons to their original position
                                    Logger.debug(TAG, "All other processin§g - return to original position");
                                    host.resetTargetTranslation(currentView, false);
                                    host.fadeOtherIcons(currentView, 1.0f, selectOutLength);
                                }
                            }
                        } else {
                            // dispatch the event to both the old and the new target
                            dispatchTo(target, event);
                            // The old target also receives the release. dispatchTo filters by tag,
                            // so untagged views get nothing.
                            dispatchTo(currentView, event);
                            // return the old target's icons
                            if (host.hasTag(target, "touchable")) {
                                host.resetTargetTranslation(target, false);
                                host.fadeOtherIcons(target, 1.0f, selectOutLength);
                            } else {
                                host.resetTargetTranslation(target, false);
                                host.fadeOtherIcons(null, 1.0f, selectOutLength);
                            }
                        }
                    }
                    // release the touch target
                    reset();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // do nothing special
                    break;
            }
        }
        return processed;
    }

    /**
     * Runs on every MOVE. A negative anchor, left by reset() or by a DOWN on a dismissing view, is
     * replaced with this MOVE's position and the tracker restarts, so travel and velocity start
     * here.
     */
    private void prepareTouch(MotionEvent event) {
        // if the view we pressed was removed, this is our first OK move, so trigger down
        if (downPoint.x < 0 || downPoint.y < 0) {
            downPoint.set(event.getRawX(), event.getRawY());
            velocityTracker.clear();
        }
        // if our target was removed, re-acquire
        if (currentView == null) {
            findTouchTarget(event);
        }
    }

    /**
     * checks for a return touch on an actively-returning touch target
     */
    private boolean isStaleTouch(MotionEvent event) {
        // A DOWN is never stale, so a new gesture always starts. A positive translation means the
        // dismissed view is still out.
        return event.getActionMasked() != MotionEvent.ACTION_DOWN &&
            dismissedView != null && dismissedView == currentView
            && host.getTranslation(currentView) > 0;
    }

    // dispatch the event to the current target.
    private void dispatchToCurrent(MotionEvent event) {
        dispatchTo(currentView, event);
    }

    // dispatch the event to the view if it is touchable, the home button or clickable.
    private void dispatchTo(View targetView, MotionEvent event) {
        // Views without one of these tags never receive forwarded events.
        if (host.hasTag(targetView, "touchable") ||
            host.hasTag(targetView, "homebutton") ||
            host.hasTag(targetView, "clickable")) {
                Logger.debug(TAG, "Dispatching touch event " + event.getActionMasked());
            targetView.dispatchTouchEvent(event);
        }
    }

    /**
     * Keeps lastGestureState for the next gesture. setGestureState runs after currentView is
     * nulled and refills it, so after a reset the target is the swipe-to-unlock view, not null.
     */
    public void reset() {
        currentView = null;
        downPoint.set(-1, -1);
        setGestureState(GestureState.UNKNOWN);
    }

    /**
     * Package-visible because PressListener also uses it. A tap lasts less than the system tap
     * timeout in milliseconds and moves less than minScrollDistance on both axes.
     */
    final boolean isTap(float x, float y, float timeDelta) {
        return timeDelta < ViewConfiguration.getTapTimeout()
            && StrictMath.abs(x) < minScrollDistance
            && StrictMath.abs(y) < minScrollDistance;
    }

    /**
     * Needs all of: the SCROLL state, a target not translated rightward, a y speed of at least
     * minFlingVelocity, and a y travel of at least minScrollDistance.
     */
    private boolean isVerticalScroll(VelocityTracker tracker, float delta) {
        if (currentView == null) {
            return false;
        } else {
            return (gestureState == GestureState.SCROLL &&
                !(host.getTranslation(currentView) > 0) && // do not process over swipe translation.
                !(StrictMath.abs(tracker.getYVelocity()) < minFlingVelocity) &&
                !(StrictMath.abs(delta) < minScrollDistance));
        }
    }

    /**
     * The checks run in order. A leftward fling faster than minFlingVelocity never dismisses. A
     * rightward fling needs only minFlingDistance of travel. Otherwise the drag must pass 30% of
     * the screen width, e.g. 324 px on a 1080 px screen.
     */
    private boolean isPullDismiss(VelocityTracker tracker, float delta) {
        if (gestureState != GestureState.PULL_VIEW) {
            return false;
        } else {
            if (tracker.getXVelocity() < -minFlingVelocity) {
                return false; // no dismiss on a backward fling
            }
            if (tracker.getXVelocity() > minFlingVelocity && delta > minFlingDistance) {
                return true;
            }
            return delta > host.getScreenWidth() * 0.3f;
        }
    }

    /**
     * Only touchable and homebutton targets enter PULL_VIEW on DOWN. Other targets stay UNKNOWN
     * until MOVE velocities pick a state.
     */
    private void startHover() {
        if (host.hasTag(currentView, "touchable") ||
            host.hasTag(currentView, "homebutton")) {
            Haptics.performHaptic(Haptics.HapticType.HOVER);
            setGestureState(GestureState.PULL_VIEW);
        }
    }

    /**
     * Returns true only when this call changed the state. UNKNOWN may become PULL_VIEW or SCROLL.
     * SCROLL becomes PULL_VIEW on an x velocity above minFlingVelocity within 30° of horizontal,
     * e.g. x 1000 needs |y| under 577. PULL_VIEW is never left.
     */
    private boolean resolveGesture(VelocityTracker tracker) {
        boolean resolved = false;
        if (gestureState == GestureState.UNKNOWN) {
            GestureState newState = detectGesture(tracker.getXVelocity(), tracker.getYVelocity());
            if (newState != GestureState.UNKNOWN) {
                setGestureState(newState);
                resolved = true;
            }
            // if we are already detecting the gesture type
        } else if (gestureState == GestureState.SCROLL) {
            // switch a scroll to a pull on a strong horizontal fling
            if (tracker.getXVelocity() > minFlingVelocity &&
                tracker.getXVelocity() * DIAGONAL_RATIO
                    > StrictMath.abs(tracker.getYVelocity())) {
                setGestureState(GestureState.PULL_VIEW);
                resolved = true;
            }
        }
        return resolved;
    }

    /**
     * The parameters are velocities, and the first matching branch wins. After an earlier scroll,
     * vertical wins within about 60° of vertical. Otherwise a rightward x within 60° of horizontal
     * is a pull, and a new scroll needs motion within 30° of vertical. Example: x 1000 with y 1500
     * is a pull unless the last gesture was a scroll. Leftward motion never yields a pull.
     */
    private GestureState detectGesture(float dx, float dy) {
        GestureState newState;
        // if a scroll has started, keep treating vertical movement as a scroll
        if (lastGestureState == GestureState.SCROLL &&
            StrictMath.abs(dy) > minFlingVelocity &&
            StrictMath.abs(dy) > StrictMath.abs(dx) * DIAGONAL_RATIO) {
            newState = GestureState.SCROLL;
            // weight towards horizontal gestures
        } else if (dx > minFlingVelocity && dx > StrictMath.abs(dy) * DIAGONAL_RATIO) {
            newState = GestureState.PULL_VIEW;
        } else if (StrictMath.abs(dy) > minFlingVelocity &&
            StrictMath.abs(dy) * DIAGONAL_RATIO > StrictMath.abs(dx)) {
            newState = GestureState.SCROLL;
        } else {
            newState = GestureState.UNKNOWN;
        }
        return newState;
    }

    /**
     * lastGestureState records only non-UNKNOWN states, so it survives reset() and biases
     * detectGesture. Any call, including the one from reset(), refills a null currentView.
     */
    private void setGestureState(GestureState newState) {
        gestureState = newState;

        // re-acquire touch here if we need to...
        if (currentView == null) {
            currentView = host.getSwipeToUnlockView();
        }
        // remember the last known gesture.
        if (gestureState != GestureState.UNKNOWN) {
            lastGestureState = gestureState;
        }
    }

    private String getTargetName() {
        String name = null;
        if (host.hasTag(currentView, "touchable")) {
            name = (String) currentView.getTag();
        } else if (host.hasTag(currentView, "homebutton")) {
            name = "homebutton";
        }
        return name;
    }

    // ************** HIT DETECTION ***************

    /**
     * Finds the view under the touch and makes it the current touch target.
     */
    void findTouchTarget(MotionEvent event) {
        // get a screen location from the event
        touchPoint.set((int) event.getRawX(), (int) event.getRawY());
        // Hit tests run in a fixed order and the first hit wins, so overlapping controls resolve
        // to the earlier one. envTouched ends up true only for the env panel button and the env
        // toggle.
        envTouched = false;

        View wallpaperView = host.findWallpapersTipAt(touchPoint);
        if (wallpaperView != null) {
            Logger.debug(TAG, "Touched set wallpapers popup button");
            envTouched = false;
            // cancel previous view if it is touchable, homebutton or clickable
            cancelPrevious(wallpaperView, event);
            currentView = wallpaperView;
            return;
        }
        View overlayView = host.findAppIconAt(touchPoint);
        if (overlayView != null) {
            cancelPrevious(overlayView, event);
            currentView = overlayView;
            return;
        }

        // the env panel button
        View envButtonView = host.findEnvButtonAt(touchPoint);
        if (envButtonView != null) {
            Logger.debug(TAG, "Touched env panel button");
            cancelPrevious(envButtonView, event);
            currentView = envButtonView;
            envTouched = true;
            return;
        }

        // the env button
        View envToggleView = host.findEnvPanelButtonAt(touchPoint);
        if (envToggleView != null) {
            Logger.debug(TAG, "Touched env button ");
            envTouched = true;
            // cancel the previous view if it has gestures
            cancelPrevious(envToggleView, event);
            currentView = envToggleView;
            return;
        }

        // the toast close button
        View bannerView = host.findToastCloseButtonAt(touchPoint);
        if (bannerView != null) {
            Logger.debug(TAG, "Touched toast close button");
            envTouched = false;
            // cancel the previous view if it has gestures
            cancelPrevious(bannerView, event);
            currentView = bannerView;
            return;
        }

        View bannerClose = host.findBannerAt(touchPoint);
        if (bannerClose != null) {
            Logger.debug(TAG, "Touched toast layout");
            envTouched = false;
            // cancel the previous view if it has gestures
            cancelPrevious(bannerClose, event);
            currentView = bannerClose;
            return;
        }

        View fpView = host.findCameraAt(touchPoint);
        if (fpView != null) {
            cancelPrevious(fpView, event);
            currentView = fpView;
            return;
        }

        View pageView = host.findMusicControlAt(touchPoint);
        if (pageView != null) {
            cancelPrevious(pageView, event);
            currentView = pageView;
            return;
        }

        View homeView = host.findHomeButtonAt(touchPoint);
        if (homeView != null) {
            cancelPrevious(homeView, event);
            currentView = homeView;
            return;
        }
        // if the touch is in the reset button, touch the reset driving TP button
        View resetTp = host.findResetDrivingButtonAt(touchPoint);
        if (resetTp != null) {
            Logger.debug(TAG, "Touched reset driving TP button");
            // cancel the previous view if it has gestures
            cancelPrevious(currentView, event);
            currentView = resetTp;
            return;
        }
        // if the touch is in the reset button, touch the reset driving FP button
        View reportTp = host.findReportDrivingButtonAt(touchPoint);
        if (reportTp != null) {
            Logger.debug(TAG, "Touched reset driving FP button");
            // cancel the previous view if it has gestures
            cancelPrevious(currentView, event);
            currentView = reportTp; // make this view the current view
            return;
        }

        // if none of the above controls are hit, default to the swipe-to-unlock view
        cancelPrevious(null, event);
        // A miss keeps the existing target; only a null target falls back to the swipe-to-unlock
        // view.
        if (currentView == null) {
            currentView = host.getSwipeToUnlockView();
        }
    }

    /**
     * send cancel event to previous view if it is touchable, homebutton or clickable,
     * unless the event is an up event
     */
    private void cancelPrevious(View newView, MotionEvent event) {
        // if transitioning from touchable, homebutton or clickable
        if (currentView != newView && currentView != null &&
            (host.hasTag(currentView, "touchable") ||
                host.hasTag(currentView, "homebutton") ||
                host.hasTag(currentView, "clickable")) &&
            (event.getActionMasked() != MotionEvent.ACTION_UP &&
                event.getActionMasked() != MotionEvent.ACTION_POINTER_UP)) {
            // Rewrites the caller's event in place, so anything later handed the same event sees
            // ACTION_CANCEL. onTouch's switch still holds the original action it read earlier.
            event.setAction(MotionEvent.ACTION_CANCEL);
            currentView.dispatchTouchEvent(event);
        }
    }

    // ************** PERFORM ACTIONS ***************

    private void dismissTarget() {
        // dismissedView lets the next DOWN reset this animation and lets isStaleTouch ignore
        // events on the view while it is still translated.
        dismissedView = currentView;
        host.fadeOtherIcons(currentView, 0, 200);
        host.animateLaunch(currentView);
    }

    private void dismissWithOverlay() {
        dismissedView = currentView;
        host.fadeOtherIcons(currentView, 0, 200);
        host.animateUnlock(currentView);
    }

}
