/*
 * Parses a JSON string primitive back into a Joda DateTime. Input that is not a primitive fails in
 * getAsJsonPrimitive.
 */
package app.ads;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;

// Restores the values written by ObjectSerializer
public final class DateTimeDeserializer implements JsonDeserializer<Object> {
    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        Intrinsics.checkNotNullParameter(jsonElement, "json");
        // The DateTime string constructor parses ISO-8601 text, which is the form
        // DateTime.toString produces.
        return new org.joda.time.DateTime(jsonElement.getAsJsonPrimitive().getAsString());
    }
}
