package app.core;

import android.os.Build;

public class BuildChecks {
   /**
    * Check if this device is running KitKat or later.
    */
   public static boolean isKitKat() {
      // KitKat and every later release.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
   }
}
