package app.core;

import com.prinera.cover.ui.o.LSOS;

public class OverlayRefreshTask implements Runnable
{
    final LSOS overlay;

    public OverlayRefreshTask(LSOS overlay)
    {
        this.overlay = overlay;
    }

    @Override
    public void run()
    {
        LSOS.getOverlayWindow(overlay).addTouchBlocker();
    }
}
