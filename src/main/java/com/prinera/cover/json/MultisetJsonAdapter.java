/*
 * Converts a Guava multiset of strings to and from Gson JSON as an array of objects, each with one
 * key holding an element's string form and its count. serialize writes one object per distinct
 * element. deserialize builds a new HashMultiset by adding each key with its count. The two
 * methods share no state.
 */
package com.prinera.cover.json;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

import com.google.common.collect.Multiset;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonDeserializer;
import com.google.common.collect.HashMultiset;


public class MultisetJsonAdapter implements JsonSerializer<Multiset<String>>,
                                            JsonDeserializer<Multiset<String>> {

    public MultisetJsonAdapter() {}

    @Override
    public JsonElement serialize(Multiset<String> src,
                                 Type typeOfSrc,
                                 JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        final JsonArray jarr = new JsonArray();
        // Iterating elementSet visits each distinct element once, so a multiset holding "a", "a",
        // "b" gives the objects {"a":2} and {"b":1}.
        for (final Object elem : src.elementSet()) {
            final JsonObject jobj = new JsonObject();
            jobj.addProperty(elem.toString(), Integer.valueOf(src.count(elem)));
            jarr.add(jobj);
        }
        return jarr;
    }

    @Override
    public Multiset<String> deserialize(JsonElement json,
                                        Type typeOfT,
                                        JsonDeserializationContext context) {
        final Multiset<String> multiset = HashMultiset.create();
        if (json.isJsonArray()) {
            for (final JsonElement elem: json.getAsJsonArray()) {
                final Set<Map.Entry<String, JsonElement>> objSet =
                    elem.getAsJsonObject().entrySet();
                // Objects with zero or several keys are skipped, and input that is not an array
                // gives an empty multiset. An array element that is not an object makes
                // getAsJsonObject throw. A negative count makes Guava's add throw, and a count of
                // zero adds nothing.
                if (objSet.size() == 1) {
                    for (final Map.Entry<String, JsonElement> entry : objSet) {
                        multiset.add(entry.getKey(),
                                     entry.getValue().getAsJsonPrimitive().getAsInt());
                    }
                }
            }
        } return multiset;
    }
}
