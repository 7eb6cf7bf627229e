package com.prinera.cover.l.event.serializable;

import java.util.List;
import com.google.common.collect.ImmutableList;


public class AppsDisplayedEvent extends BaseEvent {

	@SuppressWarnings("unused")
	public final EventType eventType = EventType.APPS_DISPLAYED;

	public final ImmutableList<String> apps;

	/**
	 * The field holds whatever ImmutableList.copyOf returns for the given list.
	 */
	public AppsDisplayedEvent(List<String> apps) {
		this.apps = ImmutableList.copyOf(apps);
	}
}
