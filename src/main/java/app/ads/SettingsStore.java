/*
 * Wraps one named preference store with typed getters and setters, each with its own default. Also
 * works out the language and locale from the device configuration. Building an instance sets the
 * stored language code as the process-wide default locale. Most getters return boxed values and
 * give null when prefs is null, while getNightModeAt and getSensor throw instead. Pray date and
 * time data are kept as JSON text and parsed back with Gson, through the TypeToken subclasses and
 * the DateTime deserializer.
 */
package app.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import app.prayer.ui.adapter.PrayerTime;
import app.prayer.ui.adapter.SearchFilterState;

import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

public final class SettingsStore {
    /**
     * Keys are instance fields, and several values differ from their names: APP_DATE_FORMAT stores
     * under "APP_DATEFORMAT" and APP_SENSOR under "SENSOR". Saved data is therefore tied to the
     * string values, not the field names.
     */
    public final String AZAN_FILE_DOWNLOADED = "AZAN_FILE_DOWNLOADED";
    public final String ACCOUNT_EMAIL = "ACCOUNT_EMAIL";
    public final String ACCOUNT_ID = "ACCOUNT_ID";
    public final String ACCOUNT_DISPLAY = "ACCOUNT_DISPLAY";
    public final String APP_DATE_FORMAT = "APP_DATEFORMAT";
    public final String APP_IS_CHANGE_MASK = "APP_IS_CHANGE_MASK";
    public final String APP_IS_USE_VOLUME = "APP_IS_USE_VOLUME";
    public final String APP_TIME_FORMAT = "APP_TIMEFORMAT";
    public final String APP_VIBRATE_ONTARGET_VALUE = "APP_VIBRATE_ONTARGET_VALUE";
    public final String APP_VIBRATE_ONTOUCH = "APP_VIBRATE_ONTOUCH";
    public final String APP_VIBRATE_ONTOUCH_VALUE = "APP_VIBRATE_ONTOUCH_VALUE";
    public final String APP_SMART_TOUCH = "APP_SMART_TOUCH";
    public final String APP_RUNADJUSMENT = "APP_RUNADJUSMENT";
    public final String APP_TARGET_MAX = "APP_TARGET_MAX";
    public final String APP_TARGET_LONGPRESS_VALUE = "APP_TARGET_LONGPRESS_VALUE";
    public final String APP_TARGETVALUE = "APP_TARGETVALUE";
    public final String ASR_ISPLAY = "ASR_ISPLAY";
    public final String IS_LOCATION_GRANTED = "IS_LOCATION_GRANTED";
    public final String APP_LATITUDE = "APP_LATITUDE";
    public final String APP_LONGITUDE = "APP_LONGITUDE";
    public final String DUHR_ISPLAY = "DUHR_ISPLAY";
    public final String BILLING_PURCHASED = "BILLING_PURCHASED";
    public final String BILLING_TOKEN = "BILLING_TOKEN";
    public final String COMPASS_SHOW_MAP = "COMPASS_SHOW_MAP";
    public final String FAJR_ISPLAY = "FAJR_ISPLAY";
    public final String IMSAK_ISPLAY = "IMSAK_ISPLAY";
    public final String LAST_APP_CITY = "LAST_APP_CITY";
    public final String ISHA_ISPLAY = "ISHA_ISPLAY";
    public final String MAGHRIB_ISPLAY = "MAGHRIB_ISPLAY";
    public final String APP_NIGHTMODEAT = "APP_NIGHTMODEAT";
    public final String APP_PRAY_DATE_CLASS = "APP_PRAY_DATE_CLASS";
    public final String APP_PRAY_TIME_CLASS = "APP_PRAY_TIME_CLASS";
    public final String APP_FULLSCREEN = "APP_FULLSCREEN";
    public final String NORMAL_DEGREE = "NORMAL_DEGREE";
    public final String MAP_ZOOM = "MAP_ZOOM";
    public final String APP_TASBIH_FORMAT = "APP_TASBIH_FORMAT";
    public final String QIBLA_DEGREE = "QIBLA_DEGREE";
    public final String APP_SENSOR = "SENSOR";
    public final String APP_LANG = "APP_LANG";
    public final String APP_LANG_CODE = "APP_LANG_CODE";
    /**
     * Not a key: this is the store name handed to PrefsStore, together with mode 0.
     */
    public final String APP_PREFS_NAME = "APP_SETTING";
    public final String FIREBASE_TOKEN = "FIREBASE_TOKEN";
    public final String GOOGLE_TOKEN = "GOOGLE_TOKEN";
    public final String REQUEST_BATTERY_OPTIMIZATION = "REQUEST_BATTERY_OPTIMIZATION";
    public final String STARTUP_SET = "STARTUP_SET";
    public final String USE_FOREGROUND = "USE_FOREGROUND";
    public final String LAST_CHECK_UPDATE = "LAST_CHECK_UPDATE";
    public final String SKIP_SPLASH = "SKIP_SPLASH";
    public final String PRAY_TIME_URL = "PRAY_TIME_URL";
    public final String AZAN_AUDIO_URL = "AZAN_AUDIO_URL";
    /**
     * Only the language and locale lookups read this. When it is null they treat the system locale
     * as unknown.
     */
    public Context appContext;
    /**
     * Every accessor checks this for null. Getters then return null (the two int getters throw
     * instead) and setters do nothing.
     */
    public PrefsStore prefs;

    /**
     * Order matters here. prefs must be assigned before getLanguageCode runs, because it returns
     * null without prefs and the checkNotNull that follows would then throw.
     */
    public SettingsStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.appContext = context;
        this.prefs = new PrefsStore(context, APP_PREFS_NAME, 0);
        String languageCode = getLanguageCode();
        Intrinsics.checkNotNull(languageCode);
        // Locale.setDefault changes the default locale for the whole process, so later formatting
        // follows the stored code. When nothing is stored, the code is "en".
        Locale.setDefault(new Locale(languageCode));
        Log.d("LANGUAGE", String.valueOf(getLanguageCode()));
    }

    /**
     * Stores raw JSON that getPrayDay later parses, so the text must be readable by Gson as a
     * SearchFilterState.
     */
    public final void setPrayDateClass(String data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (prefs != null) {
            prefs.putString(APP_PRAY_DATE_CLASS, data);
        }
    }

    /**
     * Stores raw JSON that getPrayTimeList later parses as a list of PrayerTime.
     */
    public final void setPrayTimeClass(String data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (prefs != null) {
            prefs.putString(APP_PRAY_TIME_CLASS, data);
        }
    }

    /**
     * Below API 21 this answers false whatever is stored. Otherwise it returns the stored flag,
     * which defaults to true.
     */
    public final Boolean getSmartTouch() {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        if (prefs == null) {
            return null;
        }
        return prefs.getBoolean(APP_SMART_TOUCH, true);
    }

    public final String getAccountEmail() {
        if (prefs == null) {
            return null;
        }
        return prefs.getString(ACCOUNT_EMAIL, "");
    }

    public final Boolean getAsrDisplay() {
        if (prefs == null) {
            return null;
        }
        return prefs.getBoolean(ASR_ISPLAY, true);
    }

    public final Integer getTargetValue() {
        if (prefs == null) {
            return null;
        }
        return prefs.getInt(APP_TARGETVALUE, 33);
    }

    public final Float getTargetLongPressValue() {
        if (prefs == null) {
            return null;
        }
        // The float settings default to 900 here and to 1500 and 80 in the vibrate getters below.
        // Callers get these values until the keys are first written.
        return prefs.getFloat(APP_TARGET_LONGPRESS_VALUE, 900.0f);
    }

    public final String getTimeFormat() {
        if (prefs == null) {
            return null;
        }
        return prefs.getString(APP_TIME_FORMAT, "HH:mm:ss");
    }

    public final Boolean getUseForeground() {
        if (prefs == null) {
            return null;
        }
        return prefs.getBoolean(USE_FOREGROUND, true);
    }

    public final Boolean getVibrateOnTouch() {
        if (prefs == null) {
            return null;
        }
        return prefs.getBoolean(APP_VIBRATE_ONTOUCH, true);
    }

    public final Float getVibrateOnTargetValue() {
        if (prefs == null) {
            return null;
        }
        return prefs.getFloat(APP_VIBRATE_ONTARGET_VALUE, 1500.0f);
    }

    public final Float getVibrateOnTouchValue() {
        if (prefs == null) {
            return null;
        }
        return prefs.getFloat(APP_VIBRATE_ONTOUCH_VALUE, 80.0f);
    }

    public final void setAzanFileDownloaded(boolean downloaded) {
        if (prefs != null) {
            prefs.putBoolean(AZAN_FILE_DOWNLOADED, downloaded);
        }

    }

    public final void setFullscreen(boolean fullscreen) {
        if (prefs != null) {
            prefs.putBoolean(APP_FULLSCREEN, fullscreen);
        }
    }

    /**
     * A null str is accepted silently when prefs is null, but throws NullPointerException
     * otherwise.
     */
    public final void setLanguageCode(String str) {
        if (prefs != null) {
            Intrinsics.checkNotNull(str);
            prefs.putString(APP_LANG_CODE, str);
        }
    }

    public final void setBatteryOptimizationRequested(boolean requested) {
        if (prefs != null) {
            prefs.putBoolean(REQUEST_BATTERY_OPTIMIZATION, requested);

        }
    }

    public final void setStartupSet(boolean startupSet) {
        if (prefs != null) {
            prefs.putBoolean(STARTUP_SET, startupSet);
        }
    }

    /**
     * Starts from the context's first configured locale, then lets the stored or derived language
     * name override it. "indonesian" gives Locale("in"), "arabic" gives "ar" and "english" gives
     * Locale.US. Any other name keeps the context locale.
     */
    public final Locale getLocale(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Configuration configuration = context.getResources().getConfiguration();
        Locale localeToSwitchTo = Build.VERSION.SDK_INT >= 24 ? configuration.getLocales().get(0) : configuration.locale;

        String language = getDefaultLanguage();
        if (language != null) {
            int hashCode = language.hashCode();
            // The hash comparisons only choose a branch; each branch confirms with equals, so a
            // colliding hash cannot pick the wrong locale.
            if (hashCode != -1603757456) {
                if (hashCode != -1409670996) {
                    if (hashCode == 751470506 && language.equals("indonesian")) {
                        localeToSwitchTo = new Locale("in");
                    }
                } else if (language.equals("arabic")) {
                    localeToSwitchTo = new Locale("ar");
                }
            } else if (language.equals("english")){
                localeToSwitchTo = Locale.US;
            }
        }
        // Throws when the configuration had no locale and the language name matched none of the
        // three cases.
        Intrinsics.checkNotNullExpressionValue(localeToSwitchTo, "localeToSwitchTo");
        return localeToSwitchTo;
    }

    public final Boolean getAzanFileDownloaded() {
        if (prefs == null) {
            return null;
        }
        return prefs.getBoolean(AZAN_FILE_DOWNLOADED, false);
    }

    public final String getBillingPurchased() {
        if (prefs == null) {
            return null;
        }
        // A null default lets callers tell a purchase that was never stored apart from an empty
        // stored value.
        return prefs.getString(BILLING_PURCHASED, null);
    }

    public final String getBillingToken() {
        if (prefs == null) {
            return null;
        }
        return prefs.getString(BILLING_TOKEN, null);
    }

    public final String getTasbihFormat() {
        if (prefs == null) {
            return null;
        }
        return prefs.getString(APP_TASBIH_FORMAT, "%06d");
    }

    public final String getDateFormat() {
        if (prefs == null) {
            return null;
        }

        // This default differs from the one getDateTimeFormat uses for the same key.
        return prefs.getString(APP_DATE_FORMAT, "EEEE, dd MMM yyyy");
    }

    /**
     * Joins the date and time formats with a space. With nothing stored it yields "yyyy-MM-dd
     * HH:mm:ss".
     */
    public final String getDateTimeFormat() {
        StringBuilder sb = new StringBuilder();
        sb.append(prefs == null ? null : prefs.getString(APP_DATE_FORMAT, "yyyy-MM-dd"));
        sb.append(' ');
        sb.append(prefs == null ? null : prefs.getString(APP_TIME_FORMAT, "HH:mm:ss"));
        return sb.toString();
    }

    public final Boolean getDuhrDisplay() {
        if (prefs == null) {
            return null;
        }
        return prefs.getBoolean(DUHR_ISPLAY, true);
    }

    public final Boolean getCompassShowMap() {
        if (prefs == null) {
            return null;
        }
        return prefs.getBoolean(COMPASS_SHOW_MAP, true);
    }

    public final Boolean getFajrDisplay() {
        if (prefs == null) {
            return null;
        }
        return prefs.getBoolean(FAJR_ISPLAY, true);
    }

    public final Boolean getFullscreen() {
        if (prefs == null) {
            return null;
        }
        return prefs.getBoolean(APP_FULLSCREEN, false);
    }

    public final Boolean getImsakDisplay() {
        if (prefs == null) {
            return null;
        }
        return prefs.getBoolean(IMSAK_ISPLAY, false);
    }

    public final Boolean getUseVolume() {
        if (prefs == null) {
            return null;
        }
        return prefs.getBoolean(APP_IS_USE_VOLUME, true);
    }

    public final Boolean getIshaDisplay() {
        if (prefs == null) {
            return null;
        }
        return prefs.getBoolean(ISHA_ISPLAY, true);
    }

    /**
     * Returns the stored language name. When none is stored, it falls back to a name derived from
     * the system locale: "indonesian" for language code "in" and "english" for anything else.
     */
    public final String getDefaultLanguage() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= 24) {
            Context context = appContext;
            Resources resources;
            Configuration configuration = (context == null || (resources = context.getResources()) == null) ? null : resources.getConfiguration();
            LocaleList locales;
            if (configuration != null && (locales = configuration.getLocales()) != null) {
                locale = locales.get(0);
            }
        } else {
            Context context = appContext;
            Resources resources;
            Configuration configuration = (context == null || (resources = context.getResources()) == null) ? null : resources.getConfiguration();
            if (configuration != null) {
                locale = configuration.locale;
            }
        }
        Log.d("DEFAULT", String.valueOf(locale == null ? null : locale.getLanguage()));
        // String.valueOf turns a missing locale into "null", which also maps to "english". A
        // device set to "in" gives "indonesian"; one set to "de" gives "english".
        String lang = Intrinsics.areEqual(String.valueOf(locale == null ? null : locale.getLanguage()), "in") ? "indonesian" : "english";
        if (prefs == null) {
            return null;
        }
        return prefs.getString(APP_LANG, lang);
    }

    /**
     * Reads the first system locale only to require that it has a language. The result always
     * comes from the stored APP_LANG_CODE value, or "en".
     */
    public final String getLanguageCode() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= 24) {
            Context context = appContext;
            Resources resources;
            Configuration configuration = (context == null || (resources = context.getResources()) == null) ? null : resources.getConfiguration();
            LocaleList locales;
            if (configuration != null && (locales = configuration.getLocales()) != null) {
                locale = locales.get(0);
            }
        } else {
            Context context = appContext;
            Resources resources;
            Configuration configuration = (context == null || (resources = context.getResources()) == null) ? null : resources.getConfiguration();
            if (configuration != null) {
                locale = configuration.locale;
            }
        }
        // Throws NullPointerException before prefs is consulted whenever no system locale or
        // language can be read.
        Intrinsics.checkNotNull(locale == null ? null : locale.getLanguage());
        if (prefs == null) {
            return null;
        }
        return prefs.getString(APP_LANG_CODE, "en");
    }

    public final String getLastCity() {
        if (prefs == null) {
            return null;
        }
        return prefs.getString(LAST_APP_CITY, "");
    }

    public final String getLatitude() {
        if (prefs == null) {
            return null;
        }
        // Coordinates are kept as strings. These defaults are returned until a location is saved.
        return prefs.getString(APP_LATITUDE, "-6.1753871");
    }

    public final String getLongitude() {
        if (prefs == null) {
            return null;
        }
        return prefs.getString(APP_LONGITUDE, "106.8249641");
    }

    public final Boolean getMaghribDisplay() {
        if (prefs == null) {
            return null;
        }
        return prefs.getBoolean(MAGHRIB_ISPLAY, true);
    }

    /**
     * Unlike most getters this unboxes, so a null prefs throws at checkNotNull instead of
     * returning null. The value is -1 when never set.
     */
    public final int getNightModeAt() {
        Integer value;
        if (prefs == null) {
            value = null;
        } else {
            value = prefs.getInt(APP_NIGHTMODEAT, -1);
        }
        Intrinsics.checkNotNull(value);
        return value;
    }

    /**
     * Returns null when nothing is stored under APP_PRAY_DATE_CLASS. Otherwise it builds a new
     * Gson on each call and parses the stored text.
     */
    public final SearchFilterState getPrayDay() {
        String json = (prefs == null) ? null : prefs.getString(APP_PRAY_DATE_CLASS, null);
        if (json == null) {
            return null;
        }
        // The TypeToken subclass carries the full target type to fromJson.
        Type type = new PrayDayTypeToken().getType();
        GsonBuilder builder = new GsonBuilder();
        // A second registration for the same type is added after the first; serialization uses
        // ObjectSerializer and parsing uses DateTimeDeserializer.
        builder.registerTypeAdapter(DateTime.class, new ObjectSerializer());
        builder.registerTypeAdapter(DateTime.class, new DateTimeDeserializer());
        // Any DateTime fields inside SearchFilterState are read from their string form by
        // DateTimeDeserializer.
        return (SearchFilterState) builder.create().fromJson(json, type);
    }

    /**
     * Returns null when nothing is stored. Otherwise it parses the stored JSON array into
     * PrayerTime objects, reading DateTime fields from strings.
     */
    public final List<PrayerTime> getPrayTimeList() {
        String json = (prefs == null) ? null : prefs.getString(APP_PRAY_TIME_CLASS, null);

        if (json == null) {
            return null;
        }
        // Without the subclass, erasure would leave Gson only the raw List and it could not build
        // PrayerTime elements.
        Type type = new PrayListTypeToken().getType();
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(DateTime.class, new ObjectSerializer());
        builder.registerTypeAdapter(DateTime.class, new DateTimeDeserializer());
        return (List<PrayerTime>) builder.create().fromJson(json, type);
    }

    /**
     * Defaults to 0. Like getNightModeAt, it throws rather than returning null when prefs is null.
     */
    public final int getSensor() {
        Integer value;
        if (prefs == null) {
            value = null;
        } else {
            value = prefs.getInt(APP_SENSOR, 0);
        }
        Intrinsics.checkNotNull(value);
        return value;
    }

    /**
     * Reads through prefs.preferences directly rather than the PrefsStore helpers, and gives 0
     * when never written.
     */
    public final Long getLastCheck() {
        if (prefs == null) {
            return null;
        }
        return prefs.preferences.getLong(LAST_CHECK_UPDATE, 0L);
    }

    /**
     * Writes straight to prefs.preferences under the key that getLastCheck reads.
     */
    public final void setLastCheck(long nextCheck) {
        if (prefs != null) {
            prefs.preferences.edit().putLong(LAST_CHECK_UPDATE, nextCheck).apply();
        }
    }

    /**
     * Reads the APP_RUNADJUSMENT key, not SKIP_SPLASH, with a default of true.
     */
    public final Boolean getShowSplash() {
        if (prefs == null) {
            return null;
        }
        return prefs.getBoolean(APP_RUNADJUSMENT, true);
    }

    public final Boolean getSkipSplash() {
        if (prefs == null) {
            return null;
        }
        return prefs.getBoolean(SKIP_SPLASH, false);
    }

    public final void setSkipSplash(boolean skipSplash) {
        if (prefs != null) {
            prefs.putBoolean(SKIP_SPLASH, skipSplash);
        }
    }

    /**
     * This default endpoint is returned until another one is stored under PRAY_TIME_URL.
     */
    public final String getPrayTimeUrl() {
        if (prefs == null) {
            return null;
        }
        return prefs.getString(PRAY_TIME_URL, "https://api.pray.zone/v2/times/day.json");
    }

    public final String getAzanAudioUrl() {
        if (prefs == null) {
            return null;
        }
        // This default base address is returned until another one is stored under AZAN_AUDIO_URL.
        return prefs.getString(AZAN_AUDIO_URL, "https://cdn.azan-audio.example/");
    }
}
