package app.core;

import com.prinera.cover.boost.BoostRequest;
import com.prinera.cover.l.event.serializable.ContextChangedEvent;

/**
 * Boost and drop from the long-press popup: a context change for the boost request is posted.
 */
class BoostPopupListener implements BoostPopup.BoostActionListener {
    final RotationOwner owner;

    BoostPopupListener(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onBoost(int viewId, String key) {
        post(viewId, key, BoostRequest.Direction.UP);
    }

    @Override
    public void onDrop(int viewId, String key) {
        post(viewId, key, BoostRequest.Direction.DOWN);
    }

    private void post(int viewId, String key, BoostRequest.Direction direction) {
        EventBusHelper.getBus().post(new ContextChangedEvent(
                new BoostRequest(key, direction, RotationOwner.viewIdToPosition(viewId))));
    }
}
