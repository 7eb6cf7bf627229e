/*
 * Main-thread handler that installs a freshly computed ContentResult, carried in msg.obj, into the
 * shared fields of RotationOwner. Messages with arg1 2 pass the result to the boost mover and stop
 * there. Others replace launchIcons, appPositions and pageCount, then either run the out-animation
 * (arg1 1) or refresh the page in place. In both of those cases the handler ends by dropping the
 * preloader and replaying any scores buffered while the content was pending.
 */
package app.core;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.prinera.cover.AppScore;

class ContentHandler extends Handler {
    final RotationOwner controller;

    ContentHandler(RotationOwner controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Logger.debug(RotationOwner.TAG, "New content arrived");
        final ContentResult result = (ContentResult) msg.obj;
        // arg1: 2 = package boosted, 1 = animate normally
        if (msg.arg1 == 2) {
            Logger.debug(RotationOwner.TAG, "Handling PACKAGE_BOOSTED content");
            // The boost path leaves launchIcons, appPositions and pageCount untouched; only the
            // mover receives the new icons and positions.
            controller.getBoostMover().moveForBoost(result.snapshot.changeEvent.boostRequest, result.icons, result.positions);

            controller.appPreloader = null;
            return;
        }
        Logger.debug(RotationOwner.TAG, "Switching to new content");
        // Both indices are computed before the null and size checks of the next condition.
        final int oldMusicIndex = RotationOwner.lastPageIndex(controller.launchIcons);
        final int newMusicIndex = RotationOwner.lastPageIndex(result.icons);
        // When the outgoing and incoming lists both hold a MUSIC_APP entry at their lastPageIndex,
        // musicControlsAnimating is set so the music fade-out further down is skipped; the flag is
        // not cleared in this method.
        if (controller.launchIcons != null && result.icons != null && controller.launchIcons.size() > 0 && result.icons.size() > 0
                && controller.launchIcons.get(oldMusicIndex).resultType == AppScore.ResultType.MUSIC_APP &&
                result.icons.get(newMusicIndex).resultType == AppScore.ResultType.MUSIC_APP) {
            Logger.debug(RotationOwner.TAG, "Music app in both old and new results - will skip animation.");
            controller.musicControlsAnimating = true;
        }
        controller.launchIcons = result.icons;
        controller.appPositions = result.positions;
        if (controller.launchIcons.size() == 0) {
            controller.pageCount = 0;
        } else {
            // pageCount holds the zero-based index of the last page of six icons: 7 icons give
            // ceil(7/6) - 1 = 1, 6 icons give 0, and an empty list is set to 0 above.
            controller.pageCount = (int) Math.ceil(((float) controller.launchIcons.size()) / 6f) - 1;
        }
        final StringBuilder logContents = new StringBuilder();
        for (LaunchIcon icon : controller.launchIcons) {
            logContents.append("Package: ").append(icon.packageName).append("\n");
        }
        if (msg.arg1 == 1) {
            // Pending layout animations are cancelled and the shared out-animation is reset so it
            // starts again from its first frame.
            controller.cancelLayoutAnimations();
            controller.newContentOutAnim.reset();
            // The animation controller is reattached only when the layout has none, and is then
            // given the out-animation before it starts.
            if (controller.appLayout.getLayoutAnimation() == null) {
                controller.appLayout.setLayoutAnimation(controller.appLayoutAnimController);
            }


            controller.appLayoutAnimController.setAnimation(controller.newContentOutAnim);
            controller.appLayout.startLayoutAnimation();
            controller.appLayout.invalidate();
            if (controller.musicSlotOnPage && !controller.musicControlsAnimating) {
                controller.musicControls.fadeOut(controller.uiHandler);
            }
            // Removing first keeps a single pending envPanelRunnable, which fires once the
            // out-animation's duration has elapsed.
            controller.uiHandler.removeCallbacks(controller.envPanelRunnable);
            controller.uiHandler.postDelayed(controller.envPanelRunnable, controller.newContentOutAnim.getDuration());
        } else {
            // Without animation: with the screen off the whole page is rebuilt, and with it on
            // only the badges update and visible music controls are repositioned at once.
            if (!ScreenPowerReceiver.getInstance().isScreenOn()) {
                Logger.debug(RotationOwner.TAG, "Repopulating apps in layout from query result because screen is off");
                controller.resetPage();
            } else {
                controller.updateBadges();
                if (controller.musicSlotOnPage && controller.musicControls.getVisibility() == View.VISIBLE) {
                    Logger.debug(RotationOwner.TAG, "Repositioning music controls on buildPage without waiting for animation");
                    controller.positionMusicControls(true);
                }
            }
        }
        // Obsolete contents.
        controller.appPreloader = null;
        // Scores that arrived while this content was in flight are applied now against the new
        // icons, then cleared so they are not replayed.
        if (controller.bufferedScores != null) {
            controller.onAppScoresChanged(controller.bufferedScores);
            controller.bufferedScores = null;
        }
    }
}
