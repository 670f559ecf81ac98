/*
 * Wraps a base Context with no overrides, so every call goes straight to the base.
 */
package app.ads;

import android.content.Context;
import android.content.ContextWrapper;

import kotlin.jvm.internal.Intrinsics;

public final class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "base");
    }
}
