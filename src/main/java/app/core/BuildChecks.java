package app.core;

import android.os.Build;

public class BuildChecks {
   /**
    * Check if this device is running KitKat.
    */
   public static boolean isKitKat() {
      // True only for API level 19 exactly. Later releases return false.
      return Build.VERSION.SDK_INT == 19;
   }
}
