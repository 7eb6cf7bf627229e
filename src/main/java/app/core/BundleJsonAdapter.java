package app.core;

import android.os.Bundle;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Gson adapter for the string extras an event keeps in a {@link Bundle} (ContextChangedEvent):
 * written as a JSON object of key to text. Gson cannot read a Bundle's own fields.
 */
public class BundleJsonAdapter implements JsonSerializer<Bundle>, JsonDeserializer<Bundle> {

    @Override
    public JsonElement serialize(Bundle src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        for (String key : src.keySet()) {
            Object value = src.get(key);
            object.add(key, value == null ? JsonNull.INSTANCE : new JsonPrimitive(String.valueOf(value)));
        }
        return object;
    }

    @Override
    public Bundle deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
        }
        return bundle;
    }
}
