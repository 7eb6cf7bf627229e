package app.core;

import com.prinera.cover.ui.o.LSOS;

/**
 * Shows the lock screen window of the overlay service in the given start mode: the window is made if
 * needed and attached, and the screen is held in portrait. A preload only makes the window.
 */
public class OverlayShowTask implements Runnable
{
    final LSOS overlay;
    final int startMode;

    public OverlayShowTask(LSOS overlay, int startMode)
    {
        this.overlay = overlay;
        this.startMode = startMode;
    }

    @Override
    public void run()
    {
        overlay.createOverlayWindow();
        if (startMode == LSOS.START_MODE_PRELOAD)
        {
            return;
        }
        LSOS.getOverlayWindow(overlay).attachToWindow(startMode);
        RotationSettingsManager.getInstance().lockRotation();
    }
}
