package app.core;

import android.animation.Animator;
import android.os.Handler;

/**
 * Tracks an animator in the pending set and posts the action to the handler once it finishes or is
 * cancelled (a cancelled animator also ends).
 */
final class LooperTask implements Animator.AnimatorListener {
	final Handler handler;
	final Runnable action;

	LooperTask(Handler handler, Runnable action) {
		this.handler = handler;
		this.action = action;
	}

	@Override
	public void onAnimationStart(Animator animator) {
		PendingTasks.pendingTasks.add(animator);
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		PendingTasks.pendingTasks.remove(animator);
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		PendingTasks.pendingTasks.remove(animator);
		this.handler.post(this.action);
	}
	
	@Override
	public void onAnimationRepeat(Animator animator) {
	}
}
