package app.core;

import android.view.View;

class DelayedCallbacks extends LongPressTouchListener.LongTapHandler {
	DelayedCallbacks(PullTouchHandler owner) {
		this.owner = owner;
	}
	
	@Override
	protected boolean canLongTap(View view) {
		// Only allow app touches if it is tagged touchable,
		// its not rotating, and not showing music controls.
		boolean inWhiteList = this.owner.host.hasTag(view, "touchable");
		// Any non-zero rotation offset, however small, counts as moving and blocks the long tap.
		boolean notMoving = this.owner.host.getRotationOffset() == 0 ? true : false;
		boolean isMusic = this.owner.host.isMusicView(view);
		return inWhiteList && notMoving && !isMusic;
	}
	final PullTouchHandler owner;
}
