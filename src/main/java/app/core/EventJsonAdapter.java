package app.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.prinera.cover.l.event.serializable.AppDrawerLaunchEvent;
import com.prinera.cover.l.event.serializable.AppPreviewEvent;
import com.prinera.cover.l.event.serializable.AppRunEvent;
import com.prinera.cover.l.event.serializable.AppsDisplayedEvent;
import com.prinera.cover.l.event.serializable.BaseEvent;
import com.prinera.cover.l.event.serializable.ContextChangedEvent;
import com.prinera.cover.l.event.serializable.DebugDumpEvent;
import com.prinera.cover.l.event.serializable.DebugQueryEvent;
import com.prinera.cover.l.event.serializable.HiddenPackagesChangedEvent;
import com.prinera.cover.l.event.serializable.LauncherRunEvent;
import com.prinera.cover.l.event.serializable.LockScreenDismissEvent;
import com.prinera.cover.l.event.serializable.LockScreenRecoverEvent;
import com.prinera.cover.l.event.serializable.MovementDetectedEvent;
import com.prinera.cover.l.event.serializable.MovementDetectedFeedbackEvent;
import com.prinera.cover.l.event.serializable.NewLsVersionEvent;
import com.prinera.cover.l.event.serializable.PackageChangedEvent;
import com.prinera.cover.l.event.serializable.QueryEvent;
import com.prinera.cover.l.event.serializable.SensorDebugEvent;
import com.prinera.cover.l.event.serializable.SessionEndEvent;
import com.prinera.cover.l.event.serializable.SessionStartEvent;
import com.prinera.cover.l.event.serializable.SharedPreferenceChangedEvent;
import com.prinera.cover.l.event.serializable.UnusualEvent;
import com.prinera.cover.l.event.serializable.WelcomeTourSkippedEvent;
import com.prinera.cover.l.event.serializable.WelcomeTourStartedEvent;
import com.prinera.cover.l.event.serializable.WelcomeTourStepCompleted;

import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.Map;

/**
 * Gson adapter for values declared as {@link BaseEvent}: an event is written with all the fields of
 * its own class, and read back as the class that its "eventType" field names.
 */
public class EventJsonAdapter implements JsonSerializer<BaseEvent>, JsonDeserializer<BaseEvent> {

    private static final String EVENT_TYPE_FIELD = "eventType";
    /**
     * SensorDebugEvent shares MOVEMENT_DEBUG with MovementDetectedEvent; only it has this field.
     */
    private static final String SENSOR_DEBUG_FIELD = "rawGyro";

    private static final Map<BaseEvent.EventType, Class<? extends BaseEvent>> CLASSES =
            new EnumMap<BaseEvent.EventType, Class<? extends BaseEvent>>(BaseEvent.EventType.class);

    static {
        CLASSES.put(BaseEvent.EventType.APP_RUN_EVENT, AppRunEvent.class);
        CLASSES.put(BaseEvent.EventType.APPS_DISPLAYED, AppsDisplayedEvent.class);
        CLASSES.put(BaseEvent.EventType.APP_DRAWER_LAUNCH, AppDrawerLaunchEvent.class);
        CLASSES.put(BaseEvent.EventType.BLUETOOTH_CHANGE, BluetoothEvent.class);
        CLASSES.put(BaseEvent.EventType.DEBUG_DUMP_EVENT, DebugDumpEvent.class);
        CLASSES.put(BaseEvent.EventType.DEBUG_QUERY_EVENT, DebugQueryEvent.class);
        CLASSES.put(BaseEvent.EventType.LAUNCHER_RUN_EVENT, LauncherRunEvent.class);
        CLASSES.put(BaseEvent.EventType.LOCK_SCREEN_DISMISS, LockScreenDismissEvent.class);
        CLASSES.put(BaseEvent.EventType.MOVEMENT_DEBUG, MovementDetectedEvent.class);
        CLASSES.put(BaseEvent.EventType.MOVEMENT_FEEDBACK, MovementDetectedFeedbackEvent.class);
        CLASSES.put(BaseEvent.EventType.NEW_LS_VERSION, NewLsVersionEvent.class);
        CLASSES.put(BaseEvent.EventType.QUERY, QueryEvent.class);
        CLASSES.put(BaseEvent.EventType.SESSION_START, SessionStartEvent.class);
        CLASSES.put(BaseEvent.EventType.SESSION_END, SessionEndEvent.class);
        CLASSES.put(BaseEvent.EventType.SHARED_PREF, SharedPreferenceChangedEvent.class);
        CLASSES.put(BaseEvent.EventType.CONTEXT_CHANGE, ContextChangedEvent.class);
        CLASSES.put(BaseEvent.EventType.APP_PREVIEW, AppPreviewEvent.class);
        CLASSES.put(BaseEvent.EventType.LOCK_SCREEN_RECOVER, LockScreenRecoverEvent.class);
        CLASSES.put(BaseEvent.EventType.WELCOME_TOUR_STARTED, WelcomeTourStartedEvent.class);
        CLASSES.put(BaseEvent.EventType.WELCOME_TOUR_STEP_COMPLETED, WelcomeTourStepCompleted.class);
        CLASSES.put(BaseEvent.EventType.WELCOME_TOUR_SKIPPED, WelcomeTourSkippedEvent.class);
        CLASSES.put(BaseEvent.EventType.UNUSUAL, UnusualEvent.class);
        CLASSES.put(BaseEvent.EventType.PACKAGE_CHANGED_EVENT, PackageChangedEvent.class);
        CLASSES.put(BaseEvent.EventType.HIDDEN_PACKAGES_CHANGED, HiddenPackagesChangedEvent.class);
    }

    @Override
    public JsonElement serialize(BaseEvent src, Type typeOfSrc, JsonSerializationContext context) {
        if (src.getClass() == BaseEvent.class) {
            // A bare BaseEvent holds only its timestamp; serializing it as BaseEvent would call
            // this adapter again.
            JsonObject object = new JsonObject();
            object.addProperty("timestamp", src.timestamp);
            return object;
        }
        return context.serialize(src, src.getClass());
    }

    @Override
    public BaseEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Class<? extends BaseEvent> eventClass = DefaultEvent.class;
        JsonObject object = json.getAsJsonObject();
        if (object.has(EVENT_TYPE_FIELD)) {
            BaseEvent.EventType type;
            try {
                type = BaseEvent.EventType.valueOf(object.get(EVENT_TYPE_FIELD).getAsString());
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("Unknown event type " + object.get(EVENT_TYPE_FIELD), e);
            }
            if (type == BaseEvent.EventType.MOVEMENT_DEBUG && object.has(SENSOR_DEBUG_FIELD)) {
                eventClass = SensorDebugEvent.class;
            } else if (CLASSES.containsKey(type)) {
                eventClass = CLASSES.get(type);
            }
        }
        return context.deserialize(json, eventClass);
    }
}
