package app.core;

import android.util.Base64;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

/**
 * Writes a batch of stored events (see {@link EventStore}) as the JSON text of an upload file:
 * {"events":[{"timestamp":..,"payload":..,"sk":..,"iv":..},..],"attachments":{name:Base64,..}}.
 * payload, sk and iv are the Base64 texts that SessionCrypto made.
 */
public class EventJsonWriter {

    public String serialize(List<ItemMetadata> events, Map<String, byte[]> attachments) throws IOException {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.beginObject();
        writer.name("events").beginArray();
        for (ItemMetadata event : events) {
            writer.beginObject();
            writer.name("timestamp").value(event.getTimestamp());
            writer.name("payload").value(event.getTitle());
            writer.name("sk").value(event.getSubtitle());
            writer.name("iv").value(event.getUrl());
            writer.endObject();
        }
        writer.endArray();
        writer.name("attachments").beginObject();
        for (Map.Entry<String, byte[]> attachment : attachments.entrySet()) {
            writer.name(attachment.getKey()).value(Base64.encodeToString(attachment.getValue(), Base64.NO_WRAP));
        }
        writer.endObject();
        writer.endObject();
        writer.close();
        return out.toString();
    }
}
