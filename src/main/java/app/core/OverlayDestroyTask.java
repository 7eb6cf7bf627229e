package app.core;

import com.prinera.cover.ui.o.LSOS;

public class OverlayDestroyTask implements Runnable
{
    final LSOS overlay;
    final boolean forceRelease;

    public OverlayDestroyTask(LSOS overlay, boolean forceRelease)
    {
        this.overlay = overlay;
        this.forceRelease = forceRelease;
    }

    @Override
    public void run()
    {
        try
        {
            if (LSOS.getOverlayWindow(overlay) != null)
            {
                LSOS.getOverlayWindow(overlay).detachFromWindow();
                if (forceRelease || HardwareCheck.isSupported())
                {
                    Logger.debug(LSOS.getTag(), "Freeing overlay");
                    LSOS.setOverlayWindow(overlay, null);
                }
            }
        }
        catch (IllegalArgumentException ex)
        {
            LSOS.setOverlayWindow(overlay, null); // Release pointer to previous overlay window
        }

        if (LSOS.getOverlayController(overlay) != null)
            LSOS.getOverlayController(overlay).release();
        RotationSettingsManager.getInstance().restoreSettings();
    }
}
