package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Builds the animations that move an item view by a number of positions and nudge the items it
 * passes.
 *
 * @param <T> item type used to look up edge views
 */
public abstract class ItemDisplacementAnimator<T> {

  private static final String TAG = ItemDisplacementAnimator.class.getName();
  /**
   * Custom property so the pivot can be animated together with the bounce scale and translation.
   */
  private static final Property<View, Float> PIVOT_Y =
      new ViewFloatProperty("pivotY");

  /**
   * Rebuilt on every createAnimations call. The moving view gets its full displacement, each
   * nudged view gets +1 or -1, and any view without an entry reads as 0.
   */
  final Map<View, Integer> displacements;

  private final int[] screenLocation;
  private final List<View> displacedViews;
  /**
   * One instance shared by bounceSet, edgeTopSet and edgeBottomSet. Setting its values for one
   * call changes all three.
   */
  private final PropertyValuesHolder translateYAnimator;
  private final PropertyValuesHolder pivotYAnimator;
  /**
   * One reusable translation set per item, so at most itemCount views can be nudged in a single
   * call.
   */
  private final List<ObjectAnimator> itemSets;
  private final ObjectAnimator leftSlideSet;
  private final ObjectAnimator leftScaleSet;
  private final ObjectAnimator rightSlideSet;
  private final ObjectAnimator displaceInSet;
  private final ObjectAnimator displaceOutSet;
  private final ObjectAnimator settleSet;
  private final ObjectAnimator rightScaleSet;
  final ObjectAnimator bounceSet;
  private final ObjectAnimator edgeAboveSet;
  private final ObjectAnimator edgeBelowSet;
  private final ObjectAnimator edgeTopSet;
  private final ObjectAnimator edgeBottomSet;
  protected final int itemCount;

  /**
   * Largest possible displacement value.
   */
  public static final int MAX_VALUE = Integer.MAX_VALUE;

  /**
   * Reads LSApplication.context, so that must be set first. itemCount fixes how many item sets are
   * preallocated.
   */
  public ItemDisplacementAnimator(final int itemCount) {

    // save number of items total
    this.itemCount = itemCount;

    // read resources
    final Context context = LSApplication.context;
    final Resources resources = context.getResources();
    final int iconWidth = DeviceUtils.getIconSize(context);
    final int iconSpace =
        resources.getDimensionPixelOffset(R.dimen.app_icon_left_padding);

    // horizontal displacement
    final PropertyValuesHolder moveLeft = PropertyValuesHolder.ofFloat("translationX",
        new float[] {0, 2 * iconSpace});

    final PropertyValuesHolder moveRight = PropertyValuesHolder.ofFloat("translationX",
        new float[] {2 * iconSpace, 0});

    // scaling and alpha
    final PropertyValuesHolder scaleHDown =
        PropertyValuesHolder.ofFloat("scaleX", new float[] {1f, 0.8f});

    final PropertyValuesHolder scaleVUp =
        PropertyValuesHolder.ofFloat("scaleY", new float[] {1f, 1.2f});

    final PropertyValuesHolder scaleVDown =
        PropertyValuesHolder.ofFloat("scaleY", new float[] {1f, 0.8f});

    final PropertyValuesHolder scaleHUp =
        PropertyValuesHolder.ofFloat("scaleX", new float[] {1f, 1.2f});

    final PropertyValuesHolder scaleHBounce =
        PropertyValuesHolder.ofFloat("scaleX", new float[] {1.2f, 0.5f, 1f});

    final PropertyValuesHolder scaleVBounce =
        PropertyValuesHolder.ofFloat("scaleY", new float[] {0.8f, 1.5f, 1f});

    final PropertyValuesHolder scaleHUpEdge =
        PropertyValuesHolder.ofFloat("scaleX", new float[] {1f, 1.2f});

    final PropertyValuesHolder scaleVDownEdge =
        PropertyValuesHolder.ofFloat("scaleY", new float[] {1f, 0.8f});

    final PropertyValuesHolder fade = PropertyValuesHolder.ofFloat("alpha", new float[] {0f, 1f});

    // vertical displacement is a single view-wide animator instance
    translateYAnimator =
        PropertyValuesHolder.ofFloat("translationY",  new float[] {0f, 0f});

    // pivot animator flips between top and bottom based on direction
    pivotYAnimator = PropertyValuesHolder.ofFloat(PIVOT_Y, new float[] {0f, 0f});

    // left moving
    leftSlideSet = ObjectAnimator.ofPropertyValuesHolder((Object) null, moveLeft);
    leftSlideSet.setDuration(100);
    leftSlideSet.setInterpolator(new AccelerateInterpolator());

    // squash while moving left
    leftScaleSet = ObjectAnimator.ofPropertyValuesHolder((Object) null, scaleHDown, scaleVUp);
    leftScaleSet.setDuration(100);
    leftScaleSet.setInterpolator(new DecelerateInterpolator());
    leftScaleSet.setRepeatMode(ObjectAnimator.REVERSE);
    leftScaleSet.setRepeatCount(1);

    // right movement
    rightSlideSet = ObjectAnimator.ofPropertyValuesHolder((Object) null, moveRight);
    rightSlideSet.setDuration(100);
    rightSlideSet.setInterpolator(new DecelerateInterpolator());

    // horizontal displacement by icon width plus spacing
    displaceInSet = ObjectAnimator.ofFloat(null, "translationX", new float[] {
      0, iconWidth + iconSpace
    });
    displaceInSet.setDuration(200);
    displaceInSet.setInterpolator(new AccelerateDecelerateInterpolator());

    displaceOutSet = ObjectAnimator.ofFloat(null, "translationX", new float[] {
        iconWidth + iconSpace, 0
    });
    displaceOutSet.setDuration(200);
    displaceOutSet.setInterpolator(new AccelerateDecelerateInterpolator());

    settleSet = ObjectAnimator.ofPropertyValuesHolder((Object) null, scaleHUp, scaleVDown);
    settleSet.setDuration(300);

    // this animation is used only for movement within the current range
    rightScaleSet = ObjectAnimator.ofPropertyValuesHolder((Object) null, scaleHUpEdge, scaleVDownEdge);
    rightScaleSet.setDuration(100);
    rightScaleSet.setInterpolator(new DecelerateInterpolator());
    rightScaleSet.setRepeatMode(ObjectAnimator.REVERSE);
    rightScaleSet.setRepeatCount(1);

    // bounce
    // NOTE: the same property animators and a single listener instance are shared by all bounce
    // sets.
    final ViewAnimatorListener listener = new ViewAnimatorListener(this);
    // All three bounce sets hold the same animators and listener, so only one of them should be
    // running at a time.
    edgeTopSet = ObjectAnimator.ofPropertyValuesHolder((Object) null, translateYAnimator, pivotYAnimator,
        scaleHBounce, scaleVBounce);
    edgeTopSet.addListener(listener);

    edgeBottomSet = ObjectAnimator.ofPropertyValuesHolder((Object) null, translateYAnimator, pivotYAnimator,
        scaleHBounce, scaleVBounce);
    edgeBottomSet.addListener(listener);

    bounceSet = ObjectAnimator.ofPropertyValuesHolder((Object) null, translateYAnimator, pivotYAnimator, scaleHBounce,
        scaleVBounce);
    bounceSet.addListener(listener);

    // edge items slide in vertically while fading in
    final PropertyValuesHolder translateYAbove = PropertyValuesHolder.ofFloat("translationY",
        new float[] { -1.5f * iconWidth, 0f });

    final PropertyValuesHolder translateYBelow = PropertyValuesHolder.ofFloat("translationY",
        new float[] { 1.5f * iconWidth, 0f });

    edgeAboveSet = ObjectAnimator.ofPropertyValuesHolder((Object) null, translateYAbove, fade);
    edgeAboveSet.setDuration(100);

    edgeBelowSet = ObjectAnimator.ofPropertyValuesHolder((Object) null, translateYBelow, fade);
    edgeBelowSet.setDuration(100);

    // one vertical translation set per item
    itemSets = ListFactory.createList(itemCount);
    ObjectAnimator itemSet;
    // Each set starts with placeholder values, which are replaced per nudged view in
    // createAnimations.
    for (int i = 0; i < itemCount; i++) {
      itemSet = ObjectAnimator.ofPropertyValuesHolder((Object) null, PropertyValuesHolder.ofFloat("translationY",
          new float[]{ 0f, 0f }));
      itemSet.setDuration(100);
      itemSets.add(itemSet);
    }

    // mappings and temp arrays
    displacements = MapFactory.createMap(itemCount);
    displacedViews = ListFactory.createList(itemCount);
    screenLocation = new int[2];
  }

  /**
   * Return the displacement recorded for {@code view}, or 0 if none is recorded.
   */
  public int getDisplacement(final View view) {
    // A missing entry means the view was not part of the most recent call, since the map is
    // cleared each time.
    final Integer i = displacements.get(view);
    return (i != null ? i.intValue() : 0);
  }

  /**
   * Create the animation that moves {@code view} by {@code displacement} items and nudges the
   * items it passes.
   */
  public Animator createAnimations(
      final View view, final int displacement, final T edgeItem) {

    // Debug logging runs only in non-release builds.
    if (!DeviceUtils.isReleaseBuild()) {
      Logger.debug(TAG, "createAnimations(): child = " + view +
          ", displacement = " + displacement);
    }

    // zero all displacement values; we inject values per view as needed below
    displacements.clear();

    // views attached to this item move along with it
    final Collection<View> itemAttachedViews = getAttachedViews(view);

    // Zero displacement only wiggles the view: slide left, squash, slide right, in that order.
    // Nothing is recorded in displacements.
    if (displacement == 0) {

      Logger.warn(TAG, "No vertical movement required. Performing no-op animation.");

      // The pivot sits at the right edge and half height, so the squash collapses toward the
      // right.
      ViewProps.setPivotX(view, view.getWidth());
      ViewProps.setPivotY(view, view.getHeight() / 2);

      // target this item view
      leftSlideSet.setTarget(view);
      leftScaleSet.setTarget(view);
      rightSlideSet.setTarget(view);

      // add leaf nodes to the plan
      final AnimatorSet planA = new AnimatorSet();
      // The chain runs leftSlide, then leftScale, then rightSlide.
      final AnimatorSet.Builder stepLSv = planA.play(leftSlideSet).before(leftScaleSet);
      final AnimatorSet.Builder stepLSc = planA.play(leftScaleSet).before(rightSlideSet);

      // target any attached views
      if (itemAttachedViews != null) {
        for (final View attachedView : itemAttachedViews) {

          // create animator leaf nodes for the view they'll target
          final Animator aLSv = leftSlideSet.clone();
          aLSv.setTarget(attachedView);

          final Animator aLSc = leftScaleSet.clone();
          aLSc.setTarget(attachedView);

          final Animator aRSv = rightSlideSet.clone();
          aRSv.setTarget(attachedView);

          // add animator leaf nodes to the plan
          stepLSv.with(aLSv).before(aLSc);
          stepLSc.with(aLSc).before(aRSv);
        }
      }

      return planA;

    } else {
      // record this view's displacement
      displacements.put(view, displacement);

      // A negative displacement moves the view up and a positive one moves it down.
      final boolean moveUp = (displacement < 0);

      // set pivot and directional update values
      ViewProps.setPivotX(view, view.getWidth() / 2);
      // The pivot starts at the bottom edge when moving up and at the top edge when moving down,
      // and the bounce animates it to the opposite edge. For example, a 100px view moving up goes
      // from pivot 100 to 0.
      ViewProps.setPivotY(view, (moveUp ? view.getHeight() : 0));
      pivotYAnimator.setFloatValues((moveUp ? view.getHeight() : 0),
          (moveUp ? 0f : view.getHeight()));

      // begin animation
      final AnimatorSet planA = new AnimatorSet();

      // target this item view
      displaceInSet.setTarget(view);
      // The item first shifts sideways, then settles, and every later step is chained after the
      // settle step.
      final AnimatorSet.Builder stepDISv =
          planA.play(displaceInSet);

      settleSet.setTarget(view);
      stepDISv.before(settleSet);
      final AnimatorSet.Builder stepSv = planA.play(settleSet);

      // target any attached views
      if (itemAttachedViews != null) {
        for (final View attachedView : itemAttachedViews) {

          // create animator leaf nodes for the view they'll target
          final Animator aDISv = displaceInSet.clone();
          aDISv.setTarget(attachedView);
          stepDISv.with(aDISv);

          final Animator aDS = settleSet.clone();
          aDS.setTarget(attachedView);
          stepDISv.before(aDS);
        }
      }

      // collect views between the current one and the destination
      final boolean withinRange = collectViews(view, displacement, displacedViews);
      displace(view, displacement, withinRange);

      // regardless of measured range, collect heights for vertical translation adjustment
      int childHeight, totalHeight = 0;
      float y, newY;

      final int displacedViewCount = displacedViews.size();
      // Bounded by both lists, so collected views beyond itemCount get no translation set.
      for (int i = 0, l = itemSets.size();
          (i < displacedViewCount) && (i < l);
          i++) {

        final View child = displacedViews.get(i);
        y = ViewProps.getTranslationY(child);

        childHeight = getViewHeight(child);
        totalHeight += childHeight;

        // displaced views move opposite to the moving view
        if (moveUp) {
          // Nudged views move against the moving view by their own height. For example, a view at
          // 0 with height 100 moves to 100 when the mover goes up.
          newY = y + childHeight;
          displacements.put(child, 1);
        } else {
          newY = y - childHeight;
          displacements.put(child, -1);
        }
        displace(child, displacements.get(child), withinRange);

        if (!DeviceUtils.isReleaseBuild()) {
          Logger.debug(TAG, "View " + Integer.toHexString(child.getId()) +
              " nudged from " + y + " to " + newY);
        }

        // one translation set per displaced item
        final ObjectAnimator set = itemSets.get(i);
        set.setTarget(child);
        set.setFloatValues(new float[] { y, newY });
        stepSv.before(set);

        // target any attached views
        final Collection<View> childAttachedViews = getAttachedViews(child);
        if (childAttachedViews != null) {
          for (final View attachedView : childAttachedViews) {

            final Animator childSetVertical = set.clone();
            childSetVertical.setTarget(attachedView);

            stepSv.before(childSetVertical);
          }
        }
      }

      // reset list of displaced views
      displacedViews.clear();

      // return animation
      if (withinRange) {

        // simple case, movement is within current range
        Logger.debug(TAG, "Movement is within the current page's range of items");

        // calculate vertical translation
        y = ViewProps.getTranslationY(view);
        // The view travels the summed height of the views it passes. For example, three 100px
        // views moving up from 0 give -300.
        final float translation = (moveUp ? y - totalHeight : y + totalHeight);

        translateYAnimator.setFloatValues(y, translation);

        // calculate duration of bounce based on number of displaces and total number of items
        final int displaceMaxCount = getItemCount() - 1;
        // Bounce duration scales with the share of items passed. For example, with 5 items the max
        // is 4, so 2 passed gives 0.5 * 200 = 100ms. With one item or fewer it is 200ms.
        final float percent = (displaceMaxCount > 0 ? (float) displacedViewCount / displaceMaxCount
            : 1);
        final int duration = (int) (percent * 200);
        bounceSet.setDuration(duration);
        bounceSet.setTarget(view);

        // The order is settle, bounce, right scale, then displace out to undo the sideways shift.
        stepSv.before(bounceSet);

        rightScaleSet.setTarget(view);
        displaceOutSet.setTarget(view);

        final AnimatorSet.Builder stepBv = planA.play(bounceSet).before(rightScaleSet);
        final AnimatorSet.Builder stepDOvs =
            planA.play(rightScaleSet).before(displaceOutSet);

        // target any attached views
        if (itemAttachedViews != null) {
          for (final View attachedView : itemAttachedViews) {

            final Animator aBv = bounceSet.clone();
            aBv.setTarget(attachedView);

            stepBv.with(aBv);

            final Animator aBvs = rightScaleSet.clone();
            aBvs.setTarget(attachedView);
            stepBv.before(aBvs);

            final Animator aDOs = displaceOutSet.clone();
            aDOs.setTarget(attachedView);
            stepDOvs.before(aDOs);
          }
        }
      } else {

        // complex case; the destination lies beyond the current range, so the view bounces off
        // the screen edge
        Logger.debug(TAG, "Movement is beyond the current page's range of items");

        // get the on-screen position of the current view
        view.getLocationOnScreen(screenLocation);

        // calculate vertical translation
        final float y2 = ViewProps.getTranslationY(view);
        int edgeDisplacement;
        float translation;

        View edgeChild = null;
        Animator inSet, outSet;

        if (moveUp) {
          // Moving up travels the view's screen top plus its height, taking it fully past the top
          // edge. For example, y=300 and height 100 gives 400.
          edgeDisplacement = screenLocation[1] + getViewHeight(view);
          translation = y2 - edgeDisplacement;

          if (edgeItem != null) {
            edgeChild = getEdgeItem(edgeItem, true);
          }

          // mark displacement for the top edge view
          displacements.put(edgeChild, 1);

          // the edge view enters from above
          inSet = edgeAboveSet;
          outSet = edgeTopSet;

          if (edgeChild != null) {
            Logger.debug(TAG, "Animating edge item above");
          } else {
            Logger.debug(TAG, "No edge item above to animate");
          }

        } else {
          // Moving down travels from the view's screen top to the bottom of the display.
          edgeDisplacement = DeviceUtils.getDisplayHeight() - screenLocation[1];
          translation = y2 + edgeDisplacement;

          if (edgeItem != null) {
            edgeChild = getEdgeItem(edgeItem, false);
          }

          // mark displacement for the bottom edge view
          displacements.put(edgeChild, (moveUp ? 1 : -1));

          // the edge view enters from below
          inSet = edgeBelowSet;
          outSet = edgeBottomSet;

          if (edgeChild != null) {
            Logger.debug(TAG, "Animating edge item below");
          } else {
            Logger.debug(TAG, "No edge item below to animate");
          }
        }

        if (edgeChild != null) {
          inSet.setTarget(edgeChild);

          stepSv.before(inSet);

          // target any attached views for the edge item
          final Collection<View> edgeChildAttachedViews = getAttachedViews(edgeChild);
          if (edgeChildAttachedViews != null) {
            for (final View attachedView : edgeChildAttachedViews) {

              final Animator edgeChildSetIn = inSet.clone();
              edgeChildSetIn.setTarget(attachedView);

              stepSv.before(edgeChildSetIn);
            }
          }
        }

        // bounce the current view off the screen edge; duration scales with the distance
        final float percent = (float) edgeDisplacement / DeviceUtils.getDisplayHeight();
        // The translation target is twice the edge distance. For example, -400 becomes -800.
        translateYAnimator.setFloatValues(y2, 2 * translation);
        outSet.setTarget(view);
        outSet.setDuration((int) (percent * 600));
        stepSv.before(outSet);

        // target any attached views
        if (itemAttachedViews != null) {
          for (final View attachedView : itemAttachedViews) {

            final Animator bounceSetEdge = outSet.clone();
            bounceSetEdge.setTarget(attachedView);

            stepSv.before(bounceSetEdge);
          }
        }
      }

      return planA;
    }
  }

  /**
   * Collect the views passed when moving {@code view} by {@code displacement} items.
   *
   * @return {@code true} if all views to be displaced by {@code displacement} are within the
   *            current range
   */
  private boolean collectViews(final View view, final int displacement,
      final List<View> displacedViews) {
    // Zero displacement collects nothing and counts as in range.
    if (displacement == 0) {
      return true;
    }

    boolean withinRange = true;

    // collect all visible displaced views in a list; subsequent code will determine vertical
    // animation value
    final int absDisplacement = Math.abs(displacement);
    final boolean moveUp = (displacement < 0);

    // Walks one item at a time from view. On the first null it stops and returns false, keeping
    // the views found so far in the list.
    View displacedView = view;
    if (moveUp) {

      // moving up
      for (int i = 0; i < absDisplacement; i++) {
        displacedView = getPreviousItem(displacedView);

        if (displacedView != null) {
          displacedViews.add(displacedView);
        } else {
          withinRange = false;
          break;
        }
      }
    } else {

      // moving down
      for (int i = 0; i < absDisplacement; i++) {
        displacedView = getNextItem(displacedView);

        if (displacedView != null) {
          displacedViews.add(displacedView);
        } else {
          withinRange = false;
          break;
        }
      }
    }

    return withinRange;
  }

  /**
   * Return the height by which a displaced {@code view} is moved.
   */
  protected abstract int getViewHeight(final View view);

  /**
   * Return the item after {@code view}, or {@code null} if there is none.
   */
  protected abstract View getNextItem(final View view);

  /**
   * Return the item before {@code view}, or {@code null} if there is none.
   */
  protected abstract View getPreviousItem(final View view);

  /**
   * Return the number of items.
   */
  protected abstract int getItemCount();

  /**
   * Return the view for {@code edgeItem} at the top edge if {@code above}, else at the bottom edge.
   */
  protected abstract View getEdgeItem(final T edgeItem, final boolean above);

  /**
   * Collect all attached views associated with item {@code view}; may return {@code null}.
   */
  protected abstract Collection<View> getAttachedViews(final View view);

  /**
   * Called by createAnimations for the moving view and for each view it nudges, with the number of
   * positions the view moves and whether the move stays within the current range.
   */
  protected abstract void displace(final View view, final int displacement, final boolean withinRange);
}
