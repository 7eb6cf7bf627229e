package app.core;

import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class ViewAnimations
{
    public static boolean resetViewState(View view)
    {
        boolean needsUpdate = false;
        if (RotationHelper.getScaleX(view) != 1)
        {
            RotationHelper.setScaleX(view, 1);
            needsUpdate = true;
        }
        if (RotationHelper.getTranslationX(view) != 0)
        {
            RotationHelper.setTranslationX(view, 0);
            needsUpdate = true;
        }
        if (RotationHelper.getScaleY(view) != 1)
        {
            RotationHelper.setScaleY(view, 1);
            needsUpdate = true;
        }
        if (RotationHelper.getAlpha(view) != 1)
        {
            RotationHelper.setAlpha(view, 1);
            needsUpdate = true;
        }
        return needsUpdate;
    }

    public static PropertyAnimator createSlideOutAnimator(Handler handler, View view, float finalXTranslation, final Runnable completionTask, long duration)
    {
        PropertyAnimator result = PropertyAnimator.ofFloat(view, "translationX", finalXTranslation).setDuration(duration);
        result.setInterpolator(new DecelerateInterpolator());
        if (completionTask != null)
        {
            result.addListener(PendingTasks.postOnHandler(handler, completionTask));
        }
        return result;
    }

    public static AnimatorSet createSlideOutSet(Handler handler, View view, float finalXTranslation, final Runnable completionTask, long duration)
    {
        PropertyAnimator translateAnimation = PropertyAnimator.ofFloat(view, "translationX", finalXTranslation);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        PropertyAnimator scaleXAnimation = PropertyAnimator.ofFloat(view, "scaleX", 4F);
        PropertyAnimator scaleYAnimation = PropertyAnimator.ofFloat(view, "scaleY", 4F);
        PropertyAnimator alphaAnimation = PropertyAnimator.ofFloat(view, "alpha", 0);
        AnimatorSet result = new AnimatorSet();
        result.play(translateAnimation).with(scaleXAnimation).with(scaleYAnimation).with(alphaAnimation);
        result.setDuration(duration);
        if (completionTask != null)
        {
            result.addListener(PendingTasks.postOnHandler(handler, completionTask));
        }
        return result;
    }
}
