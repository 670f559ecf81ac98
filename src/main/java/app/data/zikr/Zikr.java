/*
 * Plain record for a zikr counter entry as stored in Firebase Realtime Database: id, name, create
 * and update dates, quantity and email, all nullable and publicly writable. The no-argument
 * constructor lets the database mapper build an instance before filling its fields, and the
 * annotated fields map to snake_case keys. equals, hashCode and toString cover all six fields,
 * with two nulls counted as equal.
 */
package app.data.zikr;

import com.google.firebase.database.PropertyName;

import kotlin.jvm.internal.Intrinsics;

public final class Zikr {
    @PropertyName("create_date")
    public String createDate;
    public String email;
    @PropertyName("zikr_id")
    public String zikrId;
    @PropertyName("zikr_name")
    public String zikrName;
    @PropertyName("update_date")
    public String updateDate;
    public Integer qty;

    public Zikr() {
        // 63 sets all five low mask bits, so every field starts null.
        this((String)null, (String)null, (String)null, (String)null, null, null, 63);
    }

    public Zikr(String zikr_id, String zikr_name, String create_date, String update_date, Integer qty, String email) {
        super();
        this.zikrId = zikr_id;
        this.zikrName = zikr_name;
        this.createDate = create_date;
        this.updateDate = update_date;
        this.qty = qty;
        this.email = email;
    }

    public Zikr(String zikr_id, String zikr_name, String create_date, String update_date, Integer qty) {
        // Leaves email null; a caller that needs it must use the six-argument constructor or set
        // the field.
        this(zikr_id, zikr_name, create_date, update_date, qty, null);
    }

    // The low five bits of mask null out the matching arguments; email is always left null
    public Zikr(String zikr_id, String zikr_name, String create_date, String update_date, Integer qty, String email, int mask) {
        // Example: mask 6 (2 | 4) keeps zikr_id, update_date and qty but nulls zikr_name and
        // create_date.
        this((mask & 1) != 0 ? null : zikr_id, (mask & 2) != 0 ? null : zikr_name, (mask & 4) != 0 ? null : create_date,
                (mask & 8) != 0 ? null : update_date, (mask & 0x10) != 0 ? null : qty, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Zikr)) {
            return false;
        } else {
            Zikr other = (Zikr)obj;
            if (!Intrinsics.areEqual(this.zikrId, other.zikrId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.zikrName, other.zikrName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.createDate, other.createDate)) {
                return false;
            } else if (!Intrinsics.areEqual(this.updateDate, other.updateDate)) {
                return false;
            } else if (!Intrinsics.areEqual(this.qty, other.qty)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.email, other.email);
            }
        }
    }

    @Override
    public int hashCode() {
        // Each null field contributes 0, and the running total is multiplied by 31 before the next
        // field. A record with only qty = 5 therefore hashes to 5 * 31 = 155.
        int result = (this.zikrId == null ? 0 : this.zikrId.hashCode()) * 31;
        result = (result + (this.zikrName == null ? 0 : this.zikrName.hashCode())) * 31;
        result = (result + (this.createDate == null ? 0 : this.createDate.hashCode())) * 31;
        result = (result + (this.updateDate == null ? 0 : this.updateDate.hashCode())) * 31;
        result = (result + (this.qty == null ? 0 : this.qty.hashCode())) * 31;
        return result + (this.email != null ? this.email.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Zikr(zikr_id=");
        builder.append(this.zikrId);
        builder.append(", zikr_name=");
        builder.append(this.zikrName);
        builder.append(", create_date=");
        builder.append(this.createDate);
        builder.append(", update_date=");
        builder.append(this.updateDate);
        builder.append(", qty=");
        builder.append(this.qty);
        builder.append(", email=");
        builder.append(this.email);
        builder.append(')');
        return builder.toString();
    }
}
