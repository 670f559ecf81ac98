package app.data.zikr;

import kotlin.jvm.internal.Intrinsics;

/**
 * Cloud record for one zikr; all fields are nullable and mutable so the database mapper can fill
 * them.
 */
public final class Zikr {
    public String create_date;
    public String email;
    public String zikr_id;
    public String zikr_name;
    public String update_date;
    public Integer qty;

    /**
     * Mask 63 nulls out all five arguments, giving an all-null record for the mapper.
     */
    public Zikr() {
        this((String)null, (String)null, (String)null, (String)null, null, null, 63);
    }

    public Zikr(String zikr_id, String zikr_name, String create_date, String update_date, Integer qty, String email) {
        super();
        this.zikr_id = zikr_id;
        this.zikr_name = zikr_name;
        this.create_date = create_date;
        this.update_date = update_date;
        this.qty = qty;
        this.email = email;
    }

    // The low five bits of mask null out the matching arguments; email is always left null
    public Zikr(String zikr_id, String zikr_name, String create_date, String update_date, Integer qty, String email, int mask) {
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
            if (!Intrinsics.areEqual(this.zikr_id, other.zikr_id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.zikr_name, other.zikr_name)) {
                return false;
            } else if (!Intrinsics.areEqual(this.create_date, other.create_date)) {
                return false;
            } else if (!Intrinsics.areEqual(this.update_date, other.update_date)) {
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
        int result = (this.zikr_id == null ? 0 : this.zikr_id.hashCode()) * 31;
        result = (result + (this.zikr_name == null ? 0 : this.zikr_name.hashCode())) * 31;
        result = (result + (this.create_date == null ? 0 : this.create_date.hashCode())) * 31;
        result = (result + (this.update_date == null ? 0 : this.update_date.hashCode())) * 31;
        result = (result + (this.qty == null ? 0 : this.qty.hashCode())) * 31;
        return result + (this.email != null ? this.email.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Zikr(zikr_id=");
        builder.append(this.zikr_id);
        builder.append(", zikr_name=");
        builder.append(this.zikr_name);
        builder.append(", create_date=");
        builder.append(this.create_date);
        builder.append(", update_date=");
        builder.append(this.update_date);
        builder.append(", qty=");
        builder.append(this.qty);
        builder.append(", email=");
        builder.append(this.email);
        builder.append(')');
        return builder.toString();
    }
}
