/*
 * Pairs a label shown to the user with a separate value; equality and hashing use both strings,
 * and null strings are rejected at construction.
 */
package app.prayer.ui.adapter;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayValuePair {
    public final String display;
    public final String value;

    public DisplayValuePair(String display, String value) {
        Intrinsics.checkNotNullParameter(display, "display");
        Intrinsics.checkNotNullParameter(value, "value");
        this.display = display;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplayValuePair)) {
            return false;
        }
        DisplayValuePair displayValuePair = (DisplayValuePair) obj;
        if (!Intrinsics.areEqual(this.display, displayValuePair.display)) {
            return false;
        }
        return Intrinsics.areEqual(this.value, displayValuePair.value);
    }

    @Override
    public int hashCode() {
        // Computes display.hashCode() * 31 + value.hashCode(), which stays consistent with equals
        // comparing both strings.
        return this.value.hashCode() + (this.display.hashCode() * 31);
    }

    /**
     * Returns only the label, so widgets that render items through toString show the display text
     * and never the value.
     */
    @Override
    public String toString() {
        return this.display;
    }
}
