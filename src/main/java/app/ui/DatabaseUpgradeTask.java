/*
 * Runnable that, while the activity's showSplash flag is set, sizes the main counter and then
 * moves old data. It grows a string of zeros in the counter text until the view reports ellipsis
 * and derives a digit count from the result. It writes that count, a zero-padded format and a
 * cleared adjustment flag to the activity's SettingsStore. It then resets the static counter and
 * copies every row of the old activity table into the ZikrDbHelper table, all in the last pass of
 * one loop.
 */
package app.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.ads.PrefsStore;
import app.ads.SettingsStore;
import app.data.zikr.ZikrDbHelper;

import com.lorriza.tasbihdigital.MainActivity;

/**
 * Measures how many digits fit into the counter text, stores the counter format,
 * then copies the rows of the old activity table into the zikr table.
 */
public final class DatabaseUpgradeTask implements Runnable {
    public final MainActivity activity;

    public DatabaseUpgradeTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity this$0 = this.activity;
        boolean recreatePending = MainActivity.recreatePending;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        // When showSplash is false the whole run does nothing. The flag is cleared below once the
        // format is stored, so a later run neither measures nor copies again.
        if (this$0.showSplash) {
            String txtLg = "";
            int inc = 1;
            // inc starts at 1, so n takes the values 1 to 9. The ninth pass reaches both the n ==
            // 9 block and the inc > 9 exit, so the body runs nine times.
            while (true) {
                int n = inc;
                inc++;
                String testString = "0";
                // append a digit only while the text is not ellipsized yet
                boolean notEllipsized = !this$0.isTextEllipsized(this$0.getCounterText());
                // The check measures the text set on the previous pass. A pass that sees ellipsis
                // adds nothing and sets the same text again, so txtLg stops at the last length
                // that still fit.
                if (notEllipsized) { txtLg = kotlin.jvm.internal.Intrinsics.stringPlus(txtLg, testString); }
                Log.d("notEllipsed", notEllipsized + " Step " + n + " Result: " + txtLg);
                // Setting the text after the append lets the next pass measure the new length.
                this$0.getCounterText().setText(txtLg);
                if (n == 9) {
                    CharSequence tmp = this$0.getCounterText().getText();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(tmp, "textCounter.text");
                    // Two characters are dropped from the measured length. For example, nine zeros
                    // give a targetCount of 7.
                    int targetCount = this$0.getCounterText().getText().length() - 2;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tmp, "$this$take");
                    boolean valid = targetCount >= 0;
                    // If the text holds fewer than two characters, targetCount is negative and
                    // this exception escapes run. showSplash then stays set and no rows are
                    // copied.
                    if (!valid) throw new IllegalArgumentException("Requested character count " + targetCount + " is less than zero.".toString());
                    int length = tmp.length();
                    if (targetCount > length) targetCount = length;
                    CharSequence resultString = tmp.subSequence(0, targetCount);
                    // The digit count is at least 5: a targetCount of 3 becomes 5, while 7 stays
                    // 7.
                    int maxChar = resultString.length() >= 5 ? resultString.length() : 5;
                    SettingsStore ss = this$0.getAppSettings();
                    PrefsStore ps = ss.prefs;
                    if (ps != null) ps.putInt(ss.APP_TARGET_MAX, maxChar);
                    SettingsStore ss2 = this$0.getAppSettings();
                    // A maxChar of 7 gives "%07d", which pads 42 to "0000042".
                    String fmt = "%0" + maxChar + "d";
                    PrefsStore ps2 = ss2.prefs;
                    // Each of these writes is skipped without error when prefs is null.
                    if (ps2 != null) ps2.putString(ss2.APP_TASBIH_FORMAT, fmt);
                    SettingsStore ss3 = this$0.getAppSettings();
                    PrefsStore ps3 = ss3.prefs;
                    if (ps3 != null) ps3.putBoolean(ss3.APP_RUNADJUSMENT, false);
                    this$0.showSplash = false;
                    // The test zeros are replaced by the activity's formatted zero.
                    this$0.getCounterText().setText(this$0.formatCounter(0));
                    Log.d("notEllipsed", "LAST " + this$0.isTextEllipsized(this$0.getCounterText()) + ". Result: " + resultString);
                }
                if (inc > 9) {
                    // counter is static, so the reset reaches every MainActivity instance before
                    // the copy starts.
                    MainActivity.counter = 0;
                    ZikrDbHelper zikData = this$0.getZikrData();
                    // Any exception in the copy is caught and logged. Inserts are not wrapped in a
                    // transaction, so rows inserted before the failure remain.
                    try {
                        Log.d("ZIKR_DATA", "Upgrade is Running");
                        SQLiteDatabase readable = zikData.getReadableDatabase();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(readable, "this.readableDatabase");
                        // For an empty table, moveToFirst returns false and isAfterLast is true,
                        // so no rows are inserted.
                        Cursor res = readable.rawQuery("SELECT * FROM activity", null);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(res, "read.rawQuery(\"SELECT * FROM activity\", null)");
                        res.moveToFirst();
                        while (!res.isAfterLast()) {
                            // SQLiteOpenHelper keeps its open database, so asking for it on every
                            // row returns the same connection rather than reopening it.
                            SQLiteDatabase write = zikData.getWritableDatabase();
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(write, "this.writableDatabase");
                            ContentValues initialValues = new ContentValues();
                            // getColumnIndex gives -1 for a missing column, and the getter then
                            // throws. That ends the copy through the catch below.
                            initialValues.put("ZIKR_NAME", res.getString(res.getColumnIndex("activity_desc")));
                            initialValues.put("QTY", Integer.valueOf(res.getInt(res.getColumnIndex("activity_value"))));
                            // Each source row adds a new row, with no check against existing rows.
                            // SQLiteDatabase.insert reports a failed row by returning -1, not by
                            // throwing.
                            write.insert(zikData.tableName, null, initialValues);
                            res.moveToNext();
                        }
                        res.close();
                        Log.d("ZIKR_DATA", "Upgrade is finished");
                    } catch (Exception exception) {
                        Log.d("ZIKR_DATA", kotlin.jvm.internal.Intrinsics.stringPlus("Upgrade exception:", exception.getMessage()));
                    }
                    // run returns after this single copy, so the loop never goes past nine passes.
                    return;
                }
            }
        }
    }
}
