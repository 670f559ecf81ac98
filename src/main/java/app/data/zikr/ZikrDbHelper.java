/*
 * Stores zikr entries in a local SQLite table and, when the user counts as purchased, mirrors
 * inserts and updates to the cloud through ZikrCloudSync. Inserts and updates write the row first,
 * then read it back, so the returned Zikr carries the stored id and dates and only that read-back
 * copy goes to the cloud. The purchased flag is computed once in the constructor and stays fixed
 * for the helper's lifetime. The single-row lookup returns null and the full listing returns an
 * empty list when no rows match.
 */
package app.data.zikr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.ads.PrefsStore;
import app.ads.SettingsStore;

import com.google.firebase.database.FirebaseDatabase;
import org.joda.time.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

// To create a new database, simply create a database instance
public final class ZikrDbHelper extends SQLiteOpenHelper {

    // DATABASE
    public final String tableName = "list_zikr";
    public SettingsStore settings;
    public ZikrCloudSync cloudSync;

    // FIREBASE
    public final String cloudNodeName = "tasbih_list_zikr";
    public final String logTag = "FirebaseZikrData";
    public final boolean purchased;

    public ZikrDbHelper(Context _context) {
        // Database file name and schema version; raising the version number makes SQLite call
        // onUpgrade on existing installs.
        super(_context, "TASBIHDIGITAL", null, 2);
        Objects.requireNonNull(_context);
        settings = new SettingsStore(_context);
        // ZikrCloudSync requires an account id in its own constructor, so building this helper
        // fails the same way when no prefs are present.
        cloudSync = new ZikrCloudSync(_context);

        // Purchased when either billing value is present
        String billingToken = settings.getBillingToken();
        // The token is checked first and the purchased value only when the token is null or empty;
        // for example, token "" with purchased value "yes" gives true, and both null gives false.
        if (billingToken == null || billingToken.length() == 0) {
            String billingPurchased = settings.getBillingPurchased();
            purchased = !(billingPurchased == null || billingPurchased.length() == 0);
        } else {
            purchased = true;
        }

        // The account id must be present
        PrefsStore prefs = settings.prefs;
        String accountId = prefs != null ? prefs.getString(settings.ACCOUNT_ID, "") : null;
        // Throws when settings have no prefs, since accountId is then null; a present prefs store
        // with no stored id still passes.
        Objects.requireNonNull(accountId);
        FirebaseDatabase.getInstance().getReference().child(cloudNodeName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ZIKR_ID as integer primary key is SQLite's rowid alias, so an insert that omits it gets
        // the next id automatically, and both date columns default to local time when omitted.
        ArrayList<String> createTable = new ArrayList<String>();
        createTable.add("CREATE TABLE IF NOT EXISTS list_zikr " +
                "(ZIKR_ID integer primary key, " +
                "ZIKR_NAME text, " +
                "QTY integer, " +
                "CREATE_DATE datetime default (datetime('now','localtime')), " +
                "UPDATE_DATE datetime default (datetime('now','localtime')));");
        // A null database is skipped silently, so no table is created and no error is raised.
        for (String sql : createTable)
            if (db != null) {
                db.execSQL(sql);
            }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because the statement uses IF NOT EXISTS, an upgrade leaves an existing list_zikr table
        // and its rows exactly as they are.
        onCreate(db);
    }

    /**
     * Returns the stored row as read back, or null when anything in the insert or the read-back
     * throws. pushToCloud only takes effect when purchased is true.
     */
    public final Zikr insertZikr(Zikr data, boolean pushToCloud) {
        try {
            // Insert
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            // Missing dates are filled with the current local time in the same yyyy-MM-dd HH:mm:ss
            // form the column defaults produce, and the values are written back into the caller's
            // object.
            if (data.createDate == null || data.createDate.length() == 0) {
                DateTime cd = new DateTime();
                data.createDate = cd.toString("yyyy-MM-dd HH:mm:ss");
            }
            if (data.updateDate == null || data.updateDate.length() == 0) {
                DateTime cd = new DateTime();
                data.updateDate = cd.toString("yyyy-MM-dd HH:mm:ss");
            }

            // Let the Auto Incrementer does it job
            if (Integer.parseInt(data.zikrId) > 0) {
                contentValues.put("ZIKR_ID", data.zikrId != null ? Integer.parseInt(data.zikrId) : null);
            }
            contentValues.put("ZIKR_NAME", data.zikrName);
            contentValues.put("CREATE_DATE", data.createDate);
            contentValues.put("UPDATE_DATE", data.updateDate);
            contentValues.put("QTY", data.qty);

            // Stays -1 if the insert itself throws, which makes the read-back below find no row.
            long rowId = -1;
            try {
                // CONFLICT_IGNORE means an existing ZIKR_ID is left untouched and -1 is returned.
                rowId = db.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
            } catch (Exception e) {

            }

            // Get the latest data
            SQLiteDatabase read = this.getReadableDatabase();
            // Reads back the row just inserted; when nothing was inserted, moveToLast fails and
            // the outer catch returns null.
            Cursor res = read.rawQuery("SELECT * FROM " + tableName + " WHERE ZIKR_ID=?", new String[]{String.valueOf(rowId)});
            res.moveToLast();
            Zikr result = new Zikr(String.valueOf(res.getInt(res.getColumnIndex("ZIKR_ID"))),
                    res.getString(res.getColumnIndex("ZIKR_NAME")),
                    res.getString(res.getColumnIndex("CREATE_DATE")),
                    res.getString(res.getColumnIndex("UPDATE_DATE")),
                    res.getInt(res.getColumnIndex("QTY")));
            res.close();

            // Add to Firebase
            if (purchased) {
                if (pushToCloud) {
                    result.email = settings.getAccountEmail();
                    cloudSync.pushZikr(result);
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes name, qty and a fresh update time for the row, then returns the re-read row. It
     * throws rather than returning null: NullPointerException for a null id, NumberFormatException
     * for a non-numeric one, and NullPointerException when no row has that id.
     */
    public final Zikr updateZikr(Zikr data) {
        // Variable
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        int id = Integer.parseInt(Objects.requireNonNull(data.zikrId));

        // Uses the same yyyy-MM-dd HH:mm:ss pattern as insertZikr, so dates stored by either path
        // compare and sort as text.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String updateDate = s.format(new Date());

        contentValues.put("ZIKR_NAME", data.zikrName);
        contentValues.put("QTY", data.qty);
        contentValues.put("UPDATE_DATE", updateDate);
        db.update(tableName, contentValues, "ZIKR_ID=?", new String[]{String.valueOf(id)});

        // Re-reading gives the row's stored CREATE_DATE, which the cloud update then sends
        // unchanged.
        Zikr zikr = getZikrById(data.zikrId);
        Objects.requireNonNull(zikr);

        // Add to Firebase
        Log.d(logTag, "isPurchased: " + purchased);
        if (purchased) {
            zikr.email = settings.getAccountEmail();
            // The numeric id is passed back as a string and used as the zikr_id value that the
            // cloud query matches.
            cloudSync.updateZikrOnline(String.valueOf(id), zikr);
        }
        return zikr;
    }

    /**
     * Returns null for a null or empty id and for an id with no row; the cursor is closed on both
     * the found and not-found paths.
     */
    public final Zikr getZikrById(String id) {
        if (!(id == null || id.length() == 0)) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor rs = db.rawQuery("SELECT * FROM " + tableName + " WHERE ZIKR_ID=?", new String[]{id});

            Log.d(logTag, "Rows count: " + rs.getCount());
            if (rs.getCount() > 0) {
                rs.moveToFirst();
                Zikr zikr = new Zikr(String.valueOf(rs.getInt(rs.getColumnIndex("ZIKR_ID"))),
                        rs.getString(rs.getColumnIndex("ZIKR_NAME")),
                        rs.getString(rs.getColumnIndex("CREATE_DATE")),
                        rs.getString(rs.getColumnIndex("UPDATE_DATE")),
                        rs.getInt(rs.getColumnIndex("QTY")));
                rs.close();
                return zikr;
            }
            rs.close();
        }
        return null;
    }

    /**
     * Builds the list row by row from the cursor; zero rows, or any exception while reading, both
     * yield a new empty list rather than null.
     */
    public final ArrayList<Zikr> getAllZikr() {
        try {
            ArrayList<Zikr> zikr = new ArrayList<>();

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor rs = db.rawQuery("SELECT * FROM " + tableName, null);
            Log.d(logTag, "Rows count: " + rs.getCount());
            if (rs.getCount() > 0) {
                rs.moveToFirst();
                while (!rs.isAfterLast()) {
                    zikr.add(new Zikr(String.valueOf(rs.getInt(rs.getColumnIndex("ZIKR_ID"))),
                            rs.getString(rs.getColumnIndex("ZIKR_NAME")),
                            rs.getString(rs.getColumnIndex("CREATE_DATE")),
                            rs.getString(rs.getColumnIndex("UPDATE_DATE")),
                            rs.getInt(rs.getColumnIndex("QTY"))));
                    rs.moveToNext();
                }
                rs.close();
                return zikr;
            }
            rs.close();
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }
}
