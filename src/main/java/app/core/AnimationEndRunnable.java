/*
 * Runnable that logs the normal end of the enter animation and clears the host activity's entering
 * flag.
 */
package app.core;

class AnimationEndRunnable implements Runnable {
  final WallpaperChooserActivity host;

  AnimationEndRunnable(WallpaperChooserActivity host) {
    this.host = host;
  }

  @Override
  public void run() {
    Logger.debug(WallpaperChooserActivity.TAG, "enter animation finished normally"); //$NON-NLS-1$
    host.entering = false;
  }
}
