package app.core;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prinera.cover.LSApplication;

public interface LongPressTouchListener extends View.OnTouchListener
{
    public View.OnTouchListener getTouchListener();

    public void reset();

    public void release();

    public void cancelPending();

    public void dispose();

    public abstract class LongTapHandler extends Handler
    {
        private static final String TAG = LongTapHandler.class.getName();
        private static final int LONG_PRESS_TIMEOUT_MS = 750;
        private static final int MSG_LONG_TAP = 1;
        private final int[] viewLocation;
        private final PointF downPoint;
        private final Rect slopBounds;
        private final int touchSlop;

        public LongTapHandler()
        {
            super(Looper.getMainLooper());
            this.viewLocation = new int[2];
            this.downPoint = new PointF();
            this.slopBounds = new Rect();
            resetDownPoint();
            ViewConfiguration config = ViewConfiguration.get(LSApplication.context);
            this.touchSlop = config.getScaledTouchSlop();
        }

        public void trackTouch(View view, MotionEvent event)
        {
            final float x = event.getRawX();
            final float y = event.getRawY();
            int action = event.getActionMasked();

            if (view == null || !view.isLongClickable())
            {
                // ignore this event
                resetDownPoint();
                this.removeMessages(MSG_LONG_TAP);
            }
            else
            {
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
                {
                    // remember the touch area and cancel the pending long click (if it was set previously)
                    downPoint.set(x, y);
                    view.getLocationOnScreen(viewLocation);
                    slopBounds.set(
                            viewLocation[0] - touchSlop,
                            viewLocation[1] - touchSlop,
                            viewLocation[0] + view.getWidth() + touchSlop,
                            viewLocation[1] + view.getHeight() + touchSlop
                    );
                    this.removeMessages(MSG_LONG_TAP);
                }

                if (!canLongTap(view))
                {
                    // long tap is not handled for this view
                    resetDownPoint();
                    this.removeMessages(MSG_LONG_TAP);
                }
                else
                {
                    // action handling.
                    switch (action)
                    {
                        default:
                            break;

                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_POINTER_DOWN:
                            Message pending = Message.obtain();
                            pending.what = MSG_LONG_TAP;
                            pending.obj = view;
                            sendMessageDelayed(pending, LONG_PRESS_TIMEOUT_MS);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (downPoint.x < 0 || downPoint.y < 0)
                            {
                                downPoint.set(x, y);
                            }
                            if (!slopBounds.contains((int)x, (int)y))
                            {
                                // We've moved outside our reasonable slop area, discard this touch seq
                                this.removeMessages(MSG_LONG_TAP);
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_POINTER_UP:
                            resetDownPoint();
                            this.removeMessages(MSG_LONG_TAP);
                            break;
                    }
                }
            }
        }

        protected abstract boolean canLongTap(View view);

        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case MSG_LONG_TAP:
                    try
                    {
                        Object obj = message.obj;
                        if (obj == null || !(obj instanceof View))
                        {
                            Logger.error(TAG, "Message payload does not contain a view: " + obj);
                        }
                        else
                        {
                            // the view may have been detached since the message was posted
                            View view = (View) obj;
                            if (!DeviceUtils.isViewAttached(view))
                            {
                                Logger.debug(TAG, "Long tapped view is no longer attached to window: " + view);
                            }
                            else if (!canLongTap(view))
                            {
                                Logger.debug(TAG, "Long tap behavior is not handled for this view: " + view);
                            }
                            else
                            {
                                view.performLongClick();
                            }
                        }
                    }
                    finally
                    {
                        // always cleanup.
                        resetDownPoint();
                    }
                    break;

            }
        }

        private void resetDownPoint()
        {
            downPoint.set(-1, -1);
        }
    }

    public class CancelEventFactory
    {
        static MotionEvent obtainCancelEvent()
        {
            return MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_CANCEL,
                    0,  // x
                    0,  // y
                    0   // meta
            );
        }
    }
}
