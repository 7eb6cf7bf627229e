/*
 * A Runnable that, when run, posts a QueryEvent carrying the captured context info on the shared
 * event bus.
 */
package app.core;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.l.event.serializable.QueryEvent;

class QueryEventPoster implements Runnable {

	final AppRunContextInfo info;
	final AppScoreManager owner;

	QueryEventPoster(AppScoreManager owner, AppRunContextInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public void run() {
		EventBusHelper.getBus().post(new QueryEvent(info));
	}
}
