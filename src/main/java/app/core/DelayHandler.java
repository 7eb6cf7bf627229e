package app.core;

import android.view.View;

/**
 * Long-tap rules of the PIN-mode touch handler: the same as those of {@link DelayedCallbacks}.
 */
class DelayHandler extends LongPressTouchListener.LongTapHandler {
	final TouchController owner;

	DelayHandler(TouchController owner) {
		this.owner = owner;
	}

	@Override
	protected boolean canLongTap(View view) {
		// Only icons tagged touchable, with the lock screen at rest and not the music app.
		boolean inWhiteList = this.owner.host.hasTag(view, "touchable");
		boolean notMoving = this.owner.host.getRotationOffset() == 0;
		boolean isMusic = this.owner.host.isMusicView(view);
		return inWhiteList && notMoving && !isMusic;
	}
}
