/*
 * Wraps one SharedPreferences file opened by name and mode. Each getter returns the given default
 * when the key is missing. Each put opens its own editor and commits with apply(), which updates
 * memory at once and writes to disk asynchronously, so several puts make several separate edits.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {

    public final SharedPreferences preferences;

    public PrefsStore(Context context, String preferenceFileName, int mode) {
        preferences = context.getSharedPreferences(preferenceFileName, mode);
    }


    /**
     * As with SharedPreferences, reading a key stored under another type throws
     * ClassCastException.
     */
    public final boolean getBoolean(String key, boolean default_) {
        return preferences.getBoolean(key, default_);
    }

    public final float getFloat(String key, float default_) {
        return preferences.getFloat(key, default_);
    }

    public final int getInt(String key, int default_) {
        return preferences.getInt(key, default_);
    }

    public final String getString(String key, String default_) {
        return preferences.getString(key, default_);
    }

    public final void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public final void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public final void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public final void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

}
