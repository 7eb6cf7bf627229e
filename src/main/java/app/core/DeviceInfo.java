/*
 * Logs the device's brand, device, manufacturer, model, product, release name and SDK level from
 * Build as one debug message, one "NAME: value" line per field, tagged with the class name.
 */
package app.core;

import android.os.Build;

public class DeviceInfo {
	
	private static final String tag = DeviceInfo.class.getName();
	
	public static void logDeviceInfo() {
		String deviceInfo = "";
		deviceInfo += "BRAND: " + Build.BRAND + "\n";
		deviceInfo += "DEVICE: " + Build.DEVICE + "\n";
		deviceInfo += "MANUFACTURER: " + Build.MANUFACTURER + "\n";
		deviceInfo += "MODEL: " + Build.MODEL + "\n";
		deviceInfo += "PRODUCT: " + Build.PRODUCT + "\n";		
		deviceInfo += "VERSION.RELEASE: " + Build.VERSION.RELEASE  + "\n";
		deviceInfo += "VERSION.SDK_INT: " + Build.VERSION.SDK_INT  + "\n";
		
		Logger.debug(tag, "Build Info: " + deviceInfo);
	}	
}
