/*
 * Runs on the given looper and, for a message whose what is 1, cancels the tied loader; any other
 * code is ignored.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Dismisses toast notifications.
 */
class ToastHandler extends Handler {

  // tie this handler to an AsyncLoader reference
  final AsyncLoader loader;

  ToastHandler(final AsyncLoader loaderArg, final Looper looper) {
    super(looper);
    loader = loaderArg;
  }

  @Override
  public void handleMessage(final Message message) {
    switch (message.what) {
      case 1:
        if (!DeviceUtils.isReleaseBuild()) {
          // The toast text is read only to log it in non-release builds.
          Logger.debug(AsyncLoader.TAG, "Dismissing toast message: " + loader.textView.getText());
        }

        loader.cancel();
        break;
    }
  }
}
