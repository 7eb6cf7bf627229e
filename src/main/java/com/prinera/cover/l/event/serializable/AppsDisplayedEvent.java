package com.prinera.cover.l.event.serializable;

import java.util.List;

import app.core.jC;

public class AppsDisplayedEvent extends BaseEvent {

	@SuppressWarnings("unused")
	public final EventType eventType = EventType.APPS_DISPLAYED;

	public final jC<String> apps;

	/**
	 * The field holds whatever jC.鷭 returns for the given list.
	 */
	public AppsDisplayedEvent(List<String> apps) {
		this.apps = jC.鷭(apps);
	}
}
