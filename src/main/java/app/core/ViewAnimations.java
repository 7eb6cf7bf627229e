package app.core;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class ViewAnimations
{
    public static boolean resetViewState(View view)
    {
        boolean needsUpdate = false;
        if (ViewProps.getScaleX(view) != 1)
        {
            ViewProps.setScaleX(view, 1);
            needsUpdate = true;
        }
        if (ViewProps.getTranslationX(view) != 0)
        {
            ViewProps.setTranslationX(view, 0);
            needsUpdate = true;
        }
        if (ViewProps.getScaleY(view) != 1)
        {
            ViewProps.setScaleY(view, 1);
            needsUpdate = true;
        }
        if (ViewProps.getAlpha(view) != 1)
        {
            ViewProps.setAlpha(view, 1);
            needsUpdate = true;
        }
        return needsUpdate;
    }

    public static ObjectAnimator slideTo(Handler handler, View view, float finalXTranslation, final Runnable completionTask, long duration)
    {
        ObjectAnimator result = ObjectAnimator.ofFloat(view, "translationX", finalXTranslation).setDuration(duration);
        result.setInterpolator(new DecelerateInterpolator());
        if (completionTask != null)
        {
            result.addListener(PendingTasks.postOnHandler(handler, completionTask));
        }
        return result;
    }

    public static AnimatorSet slideOut(Handler handler, View view, float finalXTranslation, final Runnable completionTask, long duration)
    {
        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(view, "translationX", finalXTranslation);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(view, "scaleX", 4F);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(view, "scaleY", 4F);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 0);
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
