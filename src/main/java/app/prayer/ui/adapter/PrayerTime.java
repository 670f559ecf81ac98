/*
 * Models one prayer time row: a fixed id, display time and Joda date, plus a mutable title and
 * flags for showing, notifying, playing, azan and marking the next prayer. Click listeners change
 * these flags in place and pass the object on. All nine fields feed equals and hashCode, and the
 * constructors reject a null title, time or date.
 */
package app.prayer.ui.adapter;

import kotlin.jvm.internal.Intrinsics;
import org.joda.time.DateTime;

public final class PrayerTime {
    public final DateTime fullDate;
    public final int prayerId;
    /**
     * show, notify, play, azan, next and title can change after construction, and each change
     * alters equals and hashCode; an instance kept in a hash-based set must not be updated while
     * it is there.
     */
    public boolean show;
    public String title;
    public final String time;
    public boolean notify;
    public boolean play;
    public boolean azan;
    public boolean next;

    public PrayerTime(int prayerId, String title, String time, DateTime fullDate, boolean show, boolean notify, boolean play, boolean azan) {
        // Mask 0x100 only defaults next, so this constructor takes the other flags as given and
        // always starts with next false.
        this(prayerId, title, time, fullDate, show, notify, play, azan, false, 0x100);
    }

    // Bits 0x10..0x100 of mask select the default value of show (true) and the other flags (false)
    public PrayerTime(int prayerId, String title, String time, DateTime fullDate, boolean show, boolean notify, boolean play, boolean azan, boolean next, int mask) {
        Intrinsics.checkNotNullParameter(title, "TITLE");
        Intrinsics.checkNotNullParameter(time, "TIME");
        Intrinsics.checkNotNullParameter(fullDate, "FULLDATE");
        this.prayerId = prayerId;
        this.title = title;
        this.time = time;
        this.fullDate = fullDate;
        // Example: mask 0x30 forces show to true and notify to false whatever was passed, while
        // play, azan and next keep their arguments.
        this.show = (mask & 0x10) != 0 ? true : show;
        this.notify = (mask & 0x20) != 0 ? false : notify;
        this.play = (mask & 0x40) != 0 ? false : play;
        this.azan = (mask & 0x80) != 0 ? false : azan;
        this.next = (mask & 0x100) != 0 ? false : next;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrayerTime)) {
            return false;
        }
        PrayerTime prayerTime = (PrayerTime) obj;
        if (this.prayerId != prayerTime.prayerId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, prayerTime.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.time, prayerTime.time)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fullDate, prayerTime.fullDate)) {
            return false;
        }
        if (this.show != prayerTime.show) {
            return false;
        }
        if (this.notify != prayerTime.notify) {
            return false;
        }
        if (this.play != prayerTime.play) {
            return false;
        }
        if (this.azan != prayerTime.azan) {
            return false;
        }
        return this.next == prayerTime.next;
    }

    @Override
    public int hashCode() {
        // Expands to (((prayerId * 31 + title) * 31 + time) * 31 + fullDate) * 31, using each
        // field's hash. After that, each boolean adds 1 or 0 before the next multiply.
        int result = (this.fullDate.hashCode() + ((this.prayerId * 31 + this.title.hashCode()) * 31 + this.time.hashCode()) * 31) * 31;
        result = (result + (this.show ? 1 : 0)) * 31;
        result = (result + (this.notify ? 1 : 0)) * 31;
        result = (result + (this.play ? 1 : 0)) * 31;
        result = (result + (this.azan ? 1 : 0)) * 31;
        return result + (this.next ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PrayerTimeClass(ID=");
        builder.append(this.prayerId);
        builder.append(", TITLE=");
        builder.append(this.title);
        builder.append(", TIME=");
        builder.append(this.time);
        builder.append(", FULLDATE=");
        builder.append(this.fullDate);
        builder.append(", SHOW=");
        builder.append(this.show);
        builder.append(", NOTIFY=");
        builder.append(this.notify);
        builder.append(", PLAY=");
        builder.append(this.play);
        builder.append(", AZAN=");
        builder.append(this.azan);
        builder.append(", NEXT=");
        builder.append(this.next);
        builder.append(')');
        return builder.toString();
    }
}
