package app.core;

import java.util.ArrayList;
import java.util.List;

import com.prinera.cover.l.event.serializable.ContextChangedEvent;
import com.prinera.cover.l.event.serializable.SessionEndEvent;
import com.prinera.cover.l.event.serializable.SessionStartEvent;
import com.squareup.otto.Subscribe;

/**
 * Test support: records, in order, the events of the monitors' tests that reach the app's bus
 * while it is registered.
 */
public class BusRecorder {

    public final List<Object> events = new ArrayList<Object>();

    public static BusRecorder register() {
        BusRecorder recorder = new BusRecorder();
        EventBusHelper.getBus().register(recorder);
        return recorder;
    }

    public void unregister() {
        EventBusHelper.getBus().unregister(this);
    }

    /** The recorded events of the given type, in the order they came. */
    public <T> List<T> of(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    @Subscribe public void on(ContextChangedEvent event) { events.add(event); }
    @Subscribe public void on(ScoreSnapshot event) { events.add(event); }
    @Subscribe public void on(EnvironmentChangeEvent event) { events.add(event); }
    @Subscribe public void on(SessionStartEvent event) { events.add(event); }
    @Subscribe public void on(SessionEndEvent event) { events.add(event); }
    @Subscribe public void on(FiveSecondRuleEvent event) { events.add(event); }
    @Subscribe public void on(MessageBase event) { events.add(event); }
    @Subscribe public void on(NamedString event) { events.add(event); }
    @Subscribe public void on(MusicPlaybackStateEvent event) { events.add(event); }
    @Subscribe public void on(MusicTrackChangedEvent event) { events.add(event); }
    @Subscribe public void on(MusicControlsClearedEvent event) { events.add(event); }
}
