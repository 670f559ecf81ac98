package app.ads;

import d.c.e.JsonDeserializationContext;
import d.c.e.JsonDeserializer;
import d.c.e.JsonElement;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;

// Restores the values written by ObjectSerializer
public final class ResponseDeserializer implements JsonDeserializer<Object> {
    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        Intrinsics.checkNotNullParameter(jsonElement, "json");
        // Expects a JSON primitive string and throws on objects or arrays.
        return new g.a.a.b_2(jsonElement.d().o());
    }
}
