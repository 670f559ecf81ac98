package app.prayer.ui.adapter;

import e.l.b.Intrinsics;

/**
 * A label shown to the user paired with the value it stands for; both must be non-null.
 */
public final class DisplayValuePair {
    public final String display;
    public final String value;

    public DisplayValuePair(String display, String value) {
        Intrinsics.d(display, "display");
        Intrinsics.d(value, "value");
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
        if (!Intrinsics.a(this.display, displayValuePair.display)) {
            return false;
        }
        return Intrinsics.a(this.value, displayValuePair.value);
    }

    @Override
    public int hashCode() {
        // Matches equals: two pairs with equal display and value give the same hash.
        return this.value.hashCode() + (this.display.hashCode() * 31);
    }

    @Override
    public String toString() {
        // Only the label is returned, so a list that renders items by toString shows the display
        // text.
        return this.display;
    }
}
