/*
 * Builds string tags that describe a run context. getTags always starts with the environment tag.
 * If that tag is env-Driving it stops there; otherwise it adds dow- and hod- time tags and then
 * bssid-, celltower- and bt- network tags. Time tags are skipped when the environment is
 * overridden, and network tags then include only the values that are present.
 */
package app.core;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.monitor.EnvironmentSupplier;

import java.util.List;

public class ContextTags {
	private static final String TAG = ContextTags.class.getName();
	
	public static List<String> getTags(AppRunContextInfo context) {
		List<String> tags = ListFactory.newList();
		tags.addAll(getEnvironmentTags(context));
		// If we are driving we are only interested in that
		// and not anything else
		if (tags.contains("env-Driving")) {
			return tags;
		}
		// Otherwise Lets pay attention to the time
		// and network
		tags.addAll(getTimeTags(context));
		tags.addAll(getNetworkTags(context));
		return tags;
	}
	
	public static String getEnvironmentTag(AppRunContextInfo context) {
		EnvironmentSupplier.Environment env = context.getOverridableEnvironment();
		// A null environment is logged as an error and returns null, which getEnvironmentTags
		// turns into an empty list.
		if (env == null) {
			Logger.error(TAG, "Environment should never be null", new IllegalStateException());
			return null;
		}
		// An environment that prints as Driving yields env-Driving, the exact string getTags
		// checks for.
		return String.format("env-%s", env.toString());
	}
	
	public static List<String> getEnvironmentTags(AppRunContextInfo context) {
		List<String> toRet = ListFactory.newList();
		String env = getEnvironmentTag(context);
		if (env == null) {
			return toRet;
		}
		toRet.add(env);
		return toRet;
	}
	
	private static List<String> getTimeTags(AppRunContextInfo context) {
		List<String> toRet = ListFactory.newList();
		if (context.isEnvironmentOverriden()) {
			// Bail if we are overriden
			return toRet;
		}
		// The context's day and hour fields go in unchanged, giving tags such as dow-3 and hod-14.
		final int DOW = context.day;
		final int HOD = context.hour;
		toRet.add(String.format("dow-%d", DOW));
		toRet.add(String.format("hod-%d", HOD));
		return toRet;
	}
	
	private static List<String> getNetworkTags(AppRunContextInfo context) {
		List<String> toRet = ListFactory.newList();
		final String celltTower = context.getOverridableCellTower();
		final String bssid = context.getOverridableBssid();
		final String bluetoothDevices = context.getOverridableBluetooth();
		
		// With neither a cell tower nor a BSSID there are no network tags at all, even when
		// Bluetooth devices are known.
		if (StringUtils.isEmpty(celltTower) 
				&& StringUtils.isEmpty(bssid)) {
			return toRet;
		}
		
		String cellTowerTag = celltTower;
		String bssidTag = bssid;
		String btTag = bluetoothDevices;
		// Empty values become the placeholder NONE, so the branches below compare strings without
		// null checks.
		if (StringUtils.isEmpty(celltTower)) {
			cellTowerTag = "NONE";
		}
		if (StringUtils.isEmpty(bssid)) {
			bssidTag = "NONE";
		}
		if (StringUtils.isEmpty(bluetoothDevices)) {
			btTag = "NONE";
		}
		// When overridden, only values that are present are tagged. Otherwise bssid and celltower
		// are always emitted, possibly as bssid-NONE or celltower-NONE, and bt is emitted only
		// when present.
		if (context.isEnvironmentOverriden()) {
			if (!cellTowerTag.equals("NONE")) {
				toRet.add(String.format("celltower-%s", cellTowerTag));
			}
			if (!bssidTag.equals("NONE")) {
				toRet.add(String.format("bssid-%s", bssidTag));
			}		
			if (!btTag.equals("NONE")) {
				toRet.add(String.format("bt-%s", btTag));
			}
		} else {
			toRet.add(String.format("bssid-%s", bssidTag));
			toRet.add(String.format("celltower-%s", cellTowerTag));
			if (!btTag.equals("NONE")) {
				toRet.add(String.format("bt-%s", btTag));
			}
		}
		return toRet;
	}
}
