package app.core;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Immutable set of identifiers describing the app, build and device for a crash report.
 */
class CrashReportMetadata {
   public final String sessionId;
   public final String appId;
   public final String deviceId;
   public final String versionName;
   public final String buildId;
   public final String installUuid;
   public final int platform;
   public final String deviceModel;
   public final String osVersion;
   public final DeviceInfo deviceInfo;

   /**
    * Deletes files from the front of the comparator's order until maxSize remain. For example, 7
    * matching files with maxSize 5 lose the first 2. Nothing happens when listing returns null or
    * the count is already within the limit.
    */
   public static void removeOldestFiles(File dir, FilenameFilter filter, int maxSize, Comparator<File> comparator) {
      File[] files = dir.listFiles(filter);
      if (files != null && files.length > maxSize) {
         Arrays.sort(files, comparator);
         int len = files.length;
         for (File file : files) {
            if (len > maxSize) {
               file.delete();
               --len;
            } else {
               return;
            }
         }
      }
   }

   public CrashReportMetadata(String sessionId,
         String appId, String deviceId,
         String versionName, String buildId,
         String installUuid, int platform,
         String deviceModel, String osVersion,
         DeviceInfo deviceInfo) {
      this.sessionId = sessionId;
      this.appId = appId;
      this.deviceId = deviceId;
      this.versionName = versionName;
      this.buildId = buildId;
      this.installUuid = installUuid;
      this.platform = platform;
      this.deviceModel = deviceModel;
      this.osVersion = osVersion;
      this.deviceInfo = deviceInfo;
   }
}
