/*
 * Logs an account creation with the email, plus app and device key-value details added after
 * construction, tagged ACCOUNT_CREATE.
 */
package com.prinera.cover.l.event.serializable;

import java.util.Map;
import com.google.common.collect.Maps;


/**
 *Use to log a NewAccountEvent event
 */
public class NewAccountEvent extends BaseEvent {

	private final BaseEvent.EventType eventType = EventType.ACCOUNT_CREATE;

	public final String email;
	Map<String, String> appInfo;
	Map<String, String> deviceInfo;


	public NewAccountEvent( String email) {
		super();
		this.email = email;

		appInfo = Maps.newHashMap();
		deviceInfo = Maps.newHashMap();
	}

	/**
	 * Both maps are HashMaps, so a repeated key replaces its earlier value and insertion order is
	 * not kept.
	 */
	public void addAppInfo(String key, String value) {
		appInfo.put(key,  value);
	}
	public void addDeviceInfo(String key, String value) {
		deviceInfo.put(key,  value);
	}

}
