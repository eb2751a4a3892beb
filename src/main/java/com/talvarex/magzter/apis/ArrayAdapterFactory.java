/*
 * When registered with gson, the factory answers only for List types, and wraps gson's own list
 * adapter in ArrayAdapter. ArrayAdapter first reads the whole value as a JsonElement tree so it
 * can choose a path by the JSON's kind. It writes through the wrapped list adapter unchanged.
 */
package com.talvarex.magzter.apis;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets a List type read an array as usual, a single object as a one-element list, and anything
 * else (an empty object, a string, null) as an empty list.
 */
public class ArrayAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (!List.class.isAssignableFrom(type.getRawType())) {
            // Returning null tells gson this factory doesn't handle the type, so gson tries its
            // other factories.
            return null;
        }
        // A raw List has no type argument, so its elements are read as Object.
        Type elementType = type.getType() instanceof ParameterizedType
                ? ((ParameterizedType) type.getType()).getActualTypeArguments()[0] : Object.class;
        // getDelegateAdapter skips this factory, giving the list adapter gson would otherwise use
        // without recursing back here.
        return (TypeAdapter<T>) new ArrayAdapter((TypeAdapter<Object>) gson.getDelegateAdapter(this, type),
                (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(elementType)), gson.getAdapter(JsonElement.class));
    }

    private static class ArrayAdapter extends TypeAdapter<Object> {

        private final TypeAdapter<Object> listAdapter;
        private final TypeAdapter<Object> elementAdapter;
        private final TypeAdapter<JsonElement> jsonAdapter;

        ArrayAdapter(TypeAdapter<Object> listAdapter, TypeAdapter<Object> elementAdapter, TypeAdapter<JsonElement> jsonAdapter) {
            this.listAdapter = listAdapter;
            this.elementAdapter = elementAdapter;
            this.jsonAdapter = jsonAdapter;
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            listAdapter.write(out, value);
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            // A JSON null reads as JsonNull, which falls through to the empty list.
            JsonElement json = jsonAdapter.read(in);
            if (json.isJsonArray()) {
                return listAdapter.fromJsonTree(json);
            }
            List<Object> list = new ArrayList<Object>();
            // Example: {"id":"7"} becomes a one-element list, while {} or "abc" becomes an empty
            // one.
            if (json.isJsonObject() && json.getAsJsonObject().size() > 0) {
                list.add(elementAdapter.fromJsonTree(json));
            }
            return list;
        }
    }
}
