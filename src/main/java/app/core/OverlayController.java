package app.core;

import android.content.Context;
import android.preference.PreferenceManager;

import com.prinera.cover.R;
import com.prinera.cover.ui.o.LSOS;

/**
 * Carries out the overlay service's requests that go beyond showing and hiding the window: showing
 * the lock screen at once, orientation changes, the settings screens' requests and events sent to
 * the overlay.
 */
public class OverlayController
{
    private static final String TAG = OverlayController.class.getName();

    /**
     * Events for {@link #dispatchEvent(int, Callback)}; they carry the values of the service's start
     * modes.
     */
    public static final int EVENT_SHOW = LSOS.START_MODE_SHOW;
    public static final int EVENT_HIDE = LSOS.START_MODE_HIDE;

    private final Context context;

    public OverlayController(Context context)
    {
        this.context = context;
    }

    /**
     * Shows the lock screen now, making its window first if the service has none.
     */
    public void showLockScreen()
    {
        final LSOS service = LSOS.getInstance();
        if (service == null)
        {
            Logger.warn(TAG, "No overlay service to show the lock screen in");
            return;
        }
        service.createOverlayWindow();
        LSOS.getOverlayWindow(service).attachToWindow(LSOS.START_MODE_SHOW);
        RotationSettingsManager.getInstance().lockRotation();
    }

    /**
     * With the rotation locked, a landscape configuration comes from an app that forces it; the
     * overlay window, which the service tells as well, hides itself for such an app.
     */
    public void onOrientationChanged(int orientation)
    {
        Logger.debug(TAG, "Orientation changed to " + orientation);
    }

    /**
     * Told by the user-preferences screen when it comes to the front (true) and when it leaves
     * (false). On leaving, a lock screen that the user has just turned off is stopped; the
     * service only reads the preference when it starts.
     */
    public void setPrebird(boolean enabled)
    {
        if (!enabled)
        {
            final boolean prebirdEnabled = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean(context.getString(R.string.PREF_PREBIRD_ENABLED), true);
            if (!prebirdEnabled)
            {
                Logger.debug(TAG, "Lock screen turned off in the settings, stopping the overlay service");
                LSOS.applyPrebirdState(false);
            }
        }
    }

    /**
     * Lays the lock screen window out again, after a setting that changes its layout.
     */
    public void refreshLayout(boolean force)
    {
        final LSOS service = LSOS.getInstance();
        final RotationOwner window = service != null ? LSOS.getOverlayWindow(service) : null;
        if (window != null && (force || LSOS.isOverlayShown()))
        {
            window.requestLayout();
        }
    }

    /**
     * Carries out an event (EVENT_SHOW or EVENT_HIDE) and tells the callback whether it was handled.
     */
    public void dispatchEvent(int event, Callback callback)
    {
        final LSOS service = LSOS.getInstance();
        boolean handled = false;
        if (service != null)
        {
            if (event == EVENT_SHOW)
            {
                service.showOverlay(LSOS.START_MODE_SHOW);
                handled = true;
            }
            else if (event == EVENT_HIDE)
            {
                service.hideOverlay(false);
                handled = true;
            }
        }
        if (!handled)
        {
            Logger.warn(TAG, "Overlay event not handled: " + event);
        }
        if (callback != null)
        {
            callback.onEventDispatched(event, handled);
        }
    }

    /**
     * Called once the overlay window has been hidden.
     */
    public void release()
    {
        Logger.debug(TAG, "Overlay window released");
    }

    /**
     * Called when the overlay service goes away.
     */
    public void destroy()
    {
        Logger.debug(TAG, "Overlay controller destroyed");
    }

    public interface Callback
    {
        void onEventDispatched(int event, boolean handled);
    }
}
