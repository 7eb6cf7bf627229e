package app.core;

import android.view.View;
import android.widget.RelativeLayout;

import com.prinera.cover.R;

import java.util.Collection;

/** Private: Task for refreshing the app layout */
class LayoutRefresher implements Runnable {
    /**
     * Supplies the item count, move offsets, attached views and removal queue for each pass.
     */
    final RotationOwner.BoostMover layoutState;

    LayoutRefresher(RotationOwner.BoostMover layoutState) {
        this.layoutState = layoutState;
    }

    @Override
    public void run() {
        if (!DeviceUtils.isReleaseBuild()) {
            Logger.debug(layoutState.tag, "App layout BEFORE:\n" + describeLayout());
        }

        // With no items this is -1, so every moved view falls out of bounds and is removed.
        final int maxIndex = layoutState.getItemCount() - 1;

        // Shift the rules of in-bounds elements, so their order changes
        for (int index = 0; index < layoutState.owner.appLayout.getChildCount(); ++index) {
            View child = layoutState.owner.appLayout.getChildAt(index);
            // Only views tagged touchable are moved; their attached views follow them further
            // down.
            if (!layoutState.owner.hasTag(child, "touchable")) continue;

            final int offset = layoutState.getDisplacement(child);
            // Views that don't move keep their ID and alignment rules.
            if (offset == 0) continue;

            final String appInfoTag = (String) child.getTag();
            final int oldId = child.getId();
            final int oldPosition = RotationOwner.viewIdToPosition(oldId);
            int newPosition = oldPosition + offset;

            // The edge icon wraps around to the other end
            if (oldId == R.id.app_icon_edge) {
                // Any nonzero offset sends the edge icon to one end: backward to maxIndex, forward
                // to 0.
                newPosition = offset < 0 ? maxIndex : 0;
            }

            // Prevent moving out-of-bounds
            if (newPosition < 0 || newPosition > maxIndex) {
                // Queue the out-of-bounds view for removal.
                layoutState.viewsToRemove.add(child);
                if (!DeviceUtils.isReleaseBuild()) {
                    Logger.debug(layoutState.tag,
                            "Icon is out-of-bounds from visibility. Removing from layout: " +
                                    appInfoTag);
                }
                // Not removed here: removing inside this index loop would shift later children
                // down and skip one.
                continue;
            }

            // Fade out until we're done shifting the view; the new position replaces the
            // displacement's translation.
            ViewProps.setAlpha(child, 0.0f);
            ViewProps.setTranslationY(child, 0.0f);

            // Set its alignment rules
            final int newId = RotationOwner.positionToViewId(newPosition);
            // Other views align BELOW by this ID, so the ID must match the new position.
            child.setId(newId);
            RelativeLayout.LayoutParams alignedParams =
                    (RelativeLayout.LayoutParams) child.getLayoutParams();
            // Position 0 anchors to the parent's top-left; every other position stacks below the
            // ID for position - 1, e.g. moving to 3 aligns below the ID for 2.
            if (newPosition > 0) {
                // ALIGN_PARENT_LEFT and ALIGN_PARENT_TOP are boolean style rules; a value of 0
                // removes them, so only BELOW applies.
                alignedParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                alignedParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                alignedParams.addRule(RelativeLayout.BELOW,
                        RotationOwner.positionToViewId(newPosition - 1));
            } else {
                // -1 is RelativeLayout's TRUE for boolean rules; BELOW 0 clears the anchor.
                alignedParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                alignedParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                alignedParams.addRule(RelativeLayout.BELOW, 0);
            }
            // Update children that depend on us
            Collection<View> children = layoutState.getAttachedViews(child);
            if (null != children) {
                for (View neighbor : children) {
                    // Every attached view is hidden with its icon, but only badges are realigned
                    // to the new ID.
                    ViewProps.setAlpha(neighbor, 0.0f);
                    ViewProps.setTranslationY(neighbor, 0.0f);
                    if ("app_badge_tag".equals(neighbor.getTag())) {
                        RelativeLayout.LayoutParams neighborParams =
                                (RelativeLayout.LayoutParams) neighbor.getLayoutParams();
                        neighborParams.addRule(RelativeLayout.ALIGN_TOP, newId);
                        neighborParams.addRule(RelativeLayout.ALIGN_RIGHT, newId);
                    }
                }
            }

            if (!DeviceUtils.isReleaseBuild()) {
                Logger.debug(layoutState.tag, "Re-positioning app icon in layout from " +
                        oldPosition + " to " + newPosition + ": " + appInfoTag);
            }
        }

        // Remove out of bounds views.
        for (View view : layoutState.viewsToRemove) {
            final String appInfoTag = (String) view.getTag();
            Collection<View> children = layoutState.getAttachedViews(view);
            // Badge and tag map entries are dropped only when the view has attached views.
            if (null != children && !children.isEmpty()) {
                layoutState.owner.badgeViews.remove(appInfoTag);
                layoutState.owner.appViewsByTag.remove(appInfoTag);
                for (View neighbor : children) {
                    layoutState.owner.appLayout.removeView(neighbor);
                }
            }
            layoutState.owner.appLayout.removeView(view);
        }
        // Emptied so the next pass starts with no queued views.
        layoutState.viewsToRemove.clear();

        // Update the layout, since alignment relies on RelativeLayout. The icons are shown
        // again once it has been laid out.
        layoutState.owner.appLayout.requestLayout();
        layoutState.owner.appLayout.post(layoutState.owner.refreshRunnable);

        if (!DeviceUtils.isReleaseBuild()) {
            // Debug output
            Logger.debug(layoutState.tag, "App layout AFTER:\n" + describeLayout());
        }
    }

    private String describeLayout() {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < layoutState.owner.appLayout.getChildCount(); ++index) {
            View child = layoutState.owner.appLayout.getChildAt(index);
            if (!layoutState.owner.hasTag(child, "touchable")) continue;
            final String tag = (String) child.getTag();
            builder.append(tag).append(": ");
            final int viewId = child.getId();
            final String idStr;
            // IDs of 0 or below are not resource IDs, and getResourceName throws for them.
            if (viewId > 0) {
                idStr = layoutState.owner.getResources().getResourceName(viewId);
            } else {
                idStr = "0";
            }
            builder.append("id=").append(idStr).append(", ");

            final RelativeLayout.LayoutParams alignedParams =
                    (RelativeLayout.LayoutParams) child.getLayoutParams();
            final boolean alignedLeft =
                    alignedParams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] == -1;
            builder.append("alignParentLeft=").append(alignedLeft).append(", ");

            final boolean alignedTop =
                    alignedParams.getRules()[RelativeLayout.ALIGN_PARENT_TOP] == -1;
            builder.append("alignParentTop=").append(alignedTop).append(", ");

            final int belowId = alignedParams.getRules()[RelativeLayout.BELOW];
            final String belowIdStr;
            if (belowId > 0) {
                belowIdStr = layoutState.owner.getResources().getResourceName(belowId);
            } else {
                belowIdStr = "0";
            }
            builder.append("below=").append(belowIdStr);
            builder.append('\n');
        }
        return builder.toString();
    }
}
