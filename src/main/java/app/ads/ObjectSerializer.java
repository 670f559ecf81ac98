/*
 * Writes any value as a JSON string primitive holding its String.valueOf text. For a Joda DateTime
 * that is the ISO text DateTimeDeserializer parses back.
 */
package app.ads;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class ObjectSerializer implements JsonSerializer<Object> {
    @Override
    public JsonElement serialize(Object any, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(String.valueOf(any));
    }
}
