/*
 * Both setters only check that the argument is non-null, throwing otherwise, and the class stores
 * nothing.
 */
package app.prayer.ui.adapter;

import kotlin.jvm.internal.Intrinsics;

public final class SearchFilterState {
    public final void setFilter(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
    }

    public final void setQuery(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
    }
}
