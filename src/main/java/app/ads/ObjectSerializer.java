package app.ads;

import d.c.e.JsonElement;
import d.c.e.JsonPrimitive;
import d.c.e.JsonSerializationContext;
import d.c.e.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes any value as its toString text; null becomes the string "null".
 */
public final class ObjectSerializer implements JsonSerializer<Object> {
    @Override
    public JsonElement serialize(Object any, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(String.valueOf(any));
    }
}
