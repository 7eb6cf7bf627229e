package app.core;

import android.animation.AnimatorSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AnimationTracker
{
    private static Map<Integer, AnimationTracker> animationsByView = MapFactory.create();
    private WeakReference<AnimatorSet> animatorRef;

    public static AnimationTracker register(View forView, AnimatorSet animator)
    {
        Integer viewHash = forView.hashCode();
        if (animationsByView.containsKey(viewHash))
        {
            AnimationTracker tracker = animationsByView.get(viewHash);
            if (tracker != null)
            {
                tracker.cancelPending();
                animationsByView.remove(tracker);
            }
        }
        AnimationTracker result = new AnimationTracker(animator);
        animationsByView.put(forView.hashCode(), result);
        animator.start();
        return result;
    }

    private AnimationTracker(AnimatorSet animatorSet)
    {
        animatorRef = null;
        animatorRef = new WeakReference<>(animatorSet);
    }

    private void cancelPending()
    {
        AnimatorSet animator = animatorRef.get();
        if (animator != null)
        {
            animator.cancel();
            animatorRef = null;
        }
    }
}
