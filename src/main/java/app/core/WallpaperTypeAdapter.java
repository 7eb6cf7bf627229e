package app.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.prinera.cover.wallpapers.WallpaperBase;
import com.prinera.cover.wallpapers.WallpaperCustom;
import com.prinera.cover.wallpapers.WallpaperPreset;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Stores a WallpaperBase as its own fields plus a "type" field naming the subclass: a preset
 * keeps its two resource names, a custom wallpaper its file prefix. The load listener is not
 * stored.
 */
public class WallpaperTypeAdapter implements JsonSerializer<WallpaperBase>, JsonDeserializer<WallpaperBase> {

    private static final String TYPE_FIELD = "type";
    private static final String TYPE_PRESET = "preset";
    private static final String TYPE_CUSTOM = "custom";

    /**
     * Reads and writes the private fields of the subclasses; the protected listener is skipped.
     */
    private static final Gson FIELDS = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT, Modifier.PROTECTED)
            .create();

    @Override
    public JsonElement serialize(WallpaperBase src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = FIELDS.toJsonTree(src, src.getClass()).getAsJsonObject();
        json.addProperty(TYPE_FIELD, src instanceof WallpaperCustom ? TYPE_CUSTOM : TYPE_PRESET);
        return json;
    }

    @Override
    public WallpaperBase deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        JsonElement type = object.remove(TYPE_FIELD);
        if (type == null) {
            throw new JsonParseException("Wallpaper without a type: " + json);
        }

        if (TYPE_CUSTOM.equals(type.getAsString())) {
            return FIELDS.fromJson(object, WallpaperCustom.class);
        } else if (TYPE_PRESET.equals(type.getAsString())) {
            return FIELDS.fromJson(object, WallpaperPreset.class);
        }
        throw new JsonParseException("Unknown wallpaper type: " + type);
    }
}
