package app.core;

import com.prinera.cover.ui.o.LSOS;

public class OverlayReleaseTask implements Runnable
{
    final LSOS overlay;

    public OverlayReleaseTask(LSOS overlay)
    {
        this.overlay = overlay;
    }

    @Override
    public void run()
    {
        if (LSOS.getOverlayWindow(overlay) != null)
        {
            LSOS.getOverlayWindow(overlay).detachFromWindow();
            if (HardwareCheck.isSupported())
            {
                Logger.debug(LSOS.getTag(), "Freeing overlay");
                LSOS.setOverlayWindow(overlay, null);
            }
        }
        if (LSOS.getOverlayController(overlay) != null)
            LSOS.getOverlayController(overlay).destroy();
    }
}
